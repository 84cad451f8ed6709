/*
 * Shows each ScheduleInfo as a list row and lets the user open, toggle or delete a schedule from
 * it. getView binds a row and attaches three listeners: a click that opens the edit screen, a
 * touch on the switch area that flips the on/off bit and sends an update, and a swipe that reveals
 * a delete button whose click sends a delete request. Two lazily created Handlers take the outcome
 * as Message codes 0, 1 and 5. They share delindex and index with the listeners: a listener sets
 * delindex to its row and index to -100 before sending, and a handler acts only while the two
 * differ, then makes them equal.
 */
package com.mitaro.greecloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.ui.AddScheduleActivity;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.util.SetTimeOutTool;
import com.mitaro.greecloud.wifisocket.DealDataRunnable;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.SendSockUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 定时任务适配器
 */

public class ScheduleAdapter extends BaseAdapter{

	private Context context = null;
	private List<ScheduleInfo> mScheduleInfoList = null;
	private Handler mHandler = null;
	private int currentPosition=-1;
	
	//设置当前listview选中项
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * Row of the pending toggle or delete request; both handlers read and change the list entry at
	 * this position.
	 */
	private int delindex=0;
	/**
	 * Equals delindex once a reply for the pending request has been handled. Setting it to -100,
	 * which no row position can match, arms the handlers; setting it back to delindex makes them
	 * ignore later messages, e.g. a timeout code 5 arriving after a success code 0.
	 */
	private int index=-2;
	
	/**
	 * Created on the first delete by initDelHandler and reused afterwards.
	 */
	private Handler delhandler=null;
	private boolean is_timeout=false;
	public ScheduleAdapter(Context mContext, List<ScheduleInfo> mScheduleInfoList, Handler mHandler) {
		this.context = mContext;
		this.mScheduleInfoList = mScheduleInfoList;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return mScheduleInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mScheduleInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_item, null);
			mHoldView = new HoldView();
			mHoldView.showTitle = (TextView) convertView.findViewById(R.id.show_schedule_name);
			mHoldView.scheduleInfo =(TextView)convertView.findViewById(R.id.tv_schedulep_info);
			mHoldView.btnSwitcer = (ImageView) convertView.findViewById(R.id.btn_switcher);
			mHoldView.listview_click=(LinearLayout)convertView.findViewById(R.id.ListView_Click);
			mHoldView.layout_huadong_lyt=(LinearLayout)convertView.findViewById(R.id.layout_huadong_lyt);
			mHoldView.schedule_itemmain_laytttttt=(LinearLayout)convertView.findViewById(R.id.schedule_itemmain_laytttttt);
			mHoldView.schedule_delbt=(Button)convertView.findViewById(R.id.schedule_delbt);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		String name="";
		try {
			 // Names are kept as raw bytes; Java's UTF-16 decoder honours a byte-order mark and
			 // otherwise reads big-endian. If decoding throws, name stays empty and the
			 // placeholder title is shown.
			 name = new String(mScheduleInfoList.get(position).getName(),"UTF-16");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!"".equals(name)){
			mHoldView.showTitle.setText(name);
		} else {
			mHoldView.showTitle.setText("没有名称");
		}
		// Element 0 of the expanded looperDay decides the switch image, with 0 shown as open;
		// MyOnTouchLS and the update handler test the same element.
		if(DataSwitcher.getBooleanArray(mScheduleInfoList.get(position).looperDay)[0]==0){
			mHoldView.btnSwitcer.setImageResource(R.drawable.btn_switcher_open);
		}else{
			mHoldView.btnSwitcer.setImageResource(R.drawable.btn_switcher_close);
		}
		mHoldView.scheduleInfo.setText(mScheduleInfoList.get(position).getSchudleInfo());
		// Listeners are rebuilt on every bind because a recycled row would otherwise keep the
		// position of the item it showed before.
		mHoldView.layout_huadong_lyt.setOnTouchListener(new MyOnTouchLS(mHoldView.btnSwitcer,position));//切换定时开关
		mHoldView.listview_click.setOnClickListener(new MyLinearLayoutClickLs(position));//添加监听器，监听点击事件
		mHoldView.listview_click.setOnTouchListener(new MyLinearLyoutTouchLs(position,convertView,mHoldView.listview_click,mHoldView.schedule_itemmain_laytttttt,mHoldView.schedule_delbt,mHoldView.layout_huadong_lyt,mHoldView.btnSwitcer));
		return convertView;
	}

	static class HoldView {
		TextView showTitle;
		TextView scheduleInfo;
		ImageView btnSwitcer;
		Button schedule_delbt;
		LinearLayout schedule_itemmain_laytttttt;
		LinearLayout listview_click;
		LinearLayout layout_huadong_lyt;
	}
	
	
	/**
	 * Swipe handler for a row: a leftward drag reveals the delete button and a rightward drag
	 * hides it again. Returning false leaves each event to the layout's own handling, so its click
	 * listener can still fire; this is why a leftward swipe detaches that listener first.
	 */
	class MyLinearLyoutTouchLs implements View.OnTouchListener{
		int position;
		View rowView;
		LinearLayout clickLayout;
		LinearLayout slidingLayout;
		Button delbt;
		LinearLayout layout_huadong_lyt;
		ImageView btnSwitcer;
		
		public MyLinearLyoutTouchLs(int posi,View view,LinearLayout layouts,LinearLayout huadong,Button del_button,LinearLayout layout_huadong_lyt,ImageView btnSwitcer){
			position=posi;
			rowView=view;
			clickLayout=layouts;
			slidingLayout=huadong;
			delbt=del_button;
			this.layout_huadong_lyt=layout_huadong_lyt;
			this.btnSwitcer=btnSwitcer;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			   	case MotionEvent.ACTION_DOWN:
			   		startX=event.getX();
			   		startY=event.getY();
			   		// The button is fetched from the row itself on each press, so the checks below
			   		// test the button of the view currently bound.
			   		delbt=(Button)rowView.findViewById(R.id.schedule_delbt);
	   				break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					endX=event.getX();
					endY=event.getY();
					
					// The threshold is 5 pixels along X: with start 100 and end 90 the difference
					// is -10, a leftward swipe, acted on only while the button is still hidden.
					// The switch area's touch listener is also removed so the drag cannot flip the
					// schedule.
					if( Math.abs(endX-startX)>5 && endX-startX<0&& delbt.getVisibility()==View.INVISIBLE){
						clickLayout.setOnClickListener(null);
						layout_huadong_lyt.setOnTouchListener(null);
						restoreClickListenersLater();
						delbt.setVisibility(View.VISIBLE);
						delbt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									// Records the row in delindex and arms the handler with
									// index=-100 before sending, so the first reply for this
									// delete is handled once.
									ScheduleInfo schdu=mScheduleInfoList.get(position);
									delindex=position;
									index=-100;
									startSlideAnimation(slidingLayout, 0.0f,0.0f);
									delbt.setVisibility(View.INVISIBLE);
									showDialog();
									//发送请求
									if(delhandler==null){
										initDelHandler();
									}
									SendSockUtil.getInstance().delSchdulemet(schdu, delhandler);
							}
						});
						// Slides the row left by a tenth of its own width to uncover the button.
						startSlideAnimation(slidingLayout,0.0f,-0.1f);
						break;
					}else if(Math.abs(endX-startX)>5 && endX-startX>0 && delbt.getVisibility()==View.VISIBLE){
						clickLayout.setOnClickListener(new MyLinearLayoutClickLs(position));
						layout_huadong_lyt.setOnTouchListener(new MyOnTouchLS(btnSwitcer,position));
						startSlideAnimation(slidingLayout,0.0f,0.0f);
						delbt.setVisibility(View.INVISIBLE);
						break;
					}
					//手指在view上移动的时候一直触发
					break;
			}
			return false;
		}
		
		/**
		 * X offsets are fractions of the layout's own width: 0 to -0.1 moves it left by 10%, and 0
		 * to 0 returns it to its resting place.
		 */
		public void startSlideAnimation(LinearLayout linn,float start_pos,float back_pos){
			TranslateAnimation showAnimation = new TranslateAnimation(
		            Animation.RELATIVE_TO_SELF, start_pos, Animation.RELATIVE_TO_SELF,back_pos, //起始和结束X
		              Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f); //起始和结束Y
			showAnimation.setDuration(100); //动画时间
			showAnimation.setFillAfter(true); //保持最终状态
			showAnimation.setFillBefore(false); //不保持初始状态
			slidingLayout.startAnimation(showAnimation);
		}
		
		private float startX;
		private float startY;
		private float endX;
		private float endY;
		
		/**
		 * Reattaches the row click listener 500 ms later on a separate thread, so the swipe
		 * gesture ends before clicks work again. Only the click listener comes back here; the
		 * switch area's touch listener returns on a rightward swipe or the next getView.
		 */
		public void restoreClickListenersLater(){
			new Thread(){
				@Override
				public void run() {
					try {
						this.sleep(500);
						clickLayout.setOnClickListener(new MyLinearLayoutClickLs(position));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	
	/**
	 * Converts the hex MAC to bytes, has InteractiveImp build a frame from it, the host MAC, the
	 * id and 0x02, and sends that frame through the given socket on a new thread. The id is
	 * narrowed to a byte, so ids above 127 wrap, e.g. 200 becomes -56.
	 */
	public void sendDelSchdule(String mac,byte[] hostmac,int schduleid,final WifiHostScoket hostSocket){
		final byte[] macBytes =DataSwitcher.hexStringToBytes(mac);
		final byte[] senddata=InteractiveImp.getInstance().deleteWifiHoshSchedule(macBytes, hostmac, (byte)schduleid,(byte)0x02);
		System.out.println("scmds  senddata"+DataSwitcher.bytesToString(senddata));
		new Thread(){
			@Override
			public void run()
			{
				System.out.println("yyy=========="+""+hostSocket.mWifiInfo.ip+hostSocket.mWifiInfo.port);
				hostSocket.sendData(senddata);
			}
		}.start();
	}
	
	/**
	 * Handles the delete outcome: 0 removes the delindex entry and refreshes the list, 1 and 5
	 * only report failure or timeout. closeDialog runs for any code while a request is pending,
	 * but only codes 0, 1 and 5 mark the request handled.
	 */
	public void initDelHandler(){
		delhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				 if(index!=delindex){
					 closeDialog();
					switch(msg.what){
						case 0:
							Toast.makeText(context,"删除成功",4000).show();
							index=delindex;
							// Removal by position relies on delindex still pointing at the deleted
							// row; notifyDataSetChanged then rebinds rows with their shifted
							// positions.
							mScheduleInfoList.remove(delindex);
							notifyDataSetChanged();
							break;
						case 1:
							index=delindex;
							Toast.makeText(context, "删除失败", 4000).show();
							break;
						case 5:
							index=delindex;
							Toast.makeText(context,"请求超时",4000).show();
							break;
					}
				 }
			};
		};
	}
	
	/**
	 * Lazily created on the first switch touch and then reused.
	 */
	private Handler updateHandler;
	
	/**
	 * Touch handler for the switch area: it flips the schedule's on/off state locally, arms the
	 * update handler for this row and sends the changed schedule.
	 */
	class MyOnTouchLS implements View.OnTouchListener{
		ImageView imgview=null;
		int posi;
		public MyOnTouchLS(ImageView img,int pos){
			imgview=img;
			posi=pos;
			
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if(updateHandler==null){
				initUpdateHandler();
			}
			// The update request below receives only the context, so this static field is the one
			// place updateHandler is handed over.
			DealDataRunnable.handler=updateHandler;
			
			delindex=posi;
			index=-100;
			ScheduleInfo schedule=null;
			schedule=mScheduleInfoList.get(posi);
			byte[] bba=DataSwitcher.getBooleanArray(mScheduleInfoList.get(posi).looperDay);
			// Adding or subtracting 128 in byte arithmetic flips only the top bit of looperDay,
			// e.g. 5 becomes (byte)133 = -123 and back, so each branch stores the opposite state.
			if(bba[0]==0){
				mScheduleInfoList.get(posi).setMarke_onoroff(false);
				// The list entry is changed before the host confirms; a failure or timeout
				// reply puts the old value back.
				schedule.looperDay=(byte) (schedule.looperDay+128);
				System.out.println("scmds OFF");
			}else{
				mScheduleInfoList.get(posi).setMarke_onoroff(true);
				schedule.looperDay=(byte) (schedule.looperDay-128);
				System.out.println("scmds On");
			}
			showDialog();
			
			
			//向主机发送定时信息
			SendSockUtil.getInstance().updateSchdulemetok(schedule, context);
			
			return false;
		}
	}
	
	
	/**
	 * Handles the update outcome. On 0 it rederives the on/off flag from looperDay; on 1 or 5 it
	 * adds 128 again, which flips the top bit back, and inverts the flag. Other codes leave the
	 * request pending and the dialog open.
	 */
	public void initUpdateHandler(){
		updateHandler=new Handler(){
			 @Override
			 public void handleMessage(Message msg) {
				 if(index != delindex){
					 switch(msg.what){
						case 0:
							closeDialog();
							Toast.makeText(context,"修改成功",4000).show();
							index = delindex;
							byte[] bba=DataSwitcher.getBooleanArray(mScheduleInfoList.get(delindex).looperDay);
							if(bba[0]==0){
								mScheduleInfoList.get(delindex).setMarke_onoroff(false);
							}else{
								mScheduleInfoList.get(delindex).setMarke_onoroff(true);
							}
							notifyDataSetChanged();
							break;
						case 1:
							closeDialog();
							index = delindex;
							mScheduleInfoList.get(delindex).looperDay=(byte) (mScheduleInfoList.get(delindex).looperDay+128);
							mScheduleInfoList.get(delindex).setMarke_onoroff(!mScheduleInfoList.get(delindex).isMarke_onoroff());
							Toast.makeText(context,"修改失败",4000).show();
							break;
						case 5:
							closeDialog();
							index = delindex;
							mScheduleInfoList.get(delindex).looperDay=(byte) (mScheduleInfoList.get(delindex).looperDay+128);
							mScheduleInfoList.get(delindex).setMarke_onoroff(!mScheduleInfoList.get(delindex).isMarke_onoroff());
							Toast.makeText(context, "请求超时", 4000).show();
							break;
					}
				 }
			}
		};
	}
	
	/**
	 * 展示加载框（当前为空实现）
	 */
	public void showDialog() {
	}
	
	
	/**
	 * Called first whenever a reply is handled: reports success to SetTimeOutTool and sets
	 * is_timeout.
	 */
	public void closeDialog() {
		SetTimeOutTool.getInstance().setSuccess();
		is_timeout=true;
	}
	
	
	/**
	 * Opens AddScheduleActivity for the row, passing the ScheduleInfo as a Serializable under
	 * "fromschedule" and its position under "index".
	 */
	class MyLinearLayoutClickLs implements View.OnClickListener{
		private int positions;
		public MyLinearLayoutClickLs(int position){
			positions=position;
		}
		
		@Override
		public void onClick(View v) {
			Bundle bd=new Bundle();
			bd.putSerializable("fromschedule", mScheduleInfoList.get(positions));
			bd.putInt("index", positions);
			// context must be an Activity here, or the cast below throws ClassCastException;
			// request code 2020 identifies the result back in that Activity.
			Intent intent=new Intent(context,AddScheduleActivity.class);
			intent.putExtras(bd);
			((Activity)context).startActivityForResult(intent, 2020);
		}
	}
}
