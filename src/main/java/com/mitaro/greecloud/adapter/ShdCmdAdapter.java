/*
 * Feeds a ListView with one row per OperateList entry, each row showing a gallery of parsed
 * commands above a gallery of control objects matched by MAC. getView fills the row and gives both
 * tap areas a MyLinearLyoutTouchLs, which shows or hides the delete button on a sideways swipe,
 * and a MyAdapOnclickLs, which opens the command or object editor for a result. Before launching,
 * the click listener records the row in the public cmdindex or objindex and rebuilds map from that
 * row's MACs. The Context passed in must be an Activity, because both editors are started through
 * a cast to Activity.
 */
package com.mitaro.greecloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.ContorObjAllBean;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.ui.ControlObject;
import com.mitaro.greecloud.ui.EidtCmdActivity;
import com.mitaro.greelcloud.uiutil.LfqTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShdCmdAdapter extends BaseAdapter{
	private Context context = null;
	//执行命令列表，每项都可能有多个组合
	private List<OperateList> operlist = null;
	/**
	 * Refilled from LfqTool.getSocketResource() each time an object area is tapped on a row whose
	 * objList is non-empty.
	 */
	private ArrayList<ContorObjAllBean> grouplist = null;
	/**
	 * Each key and value is one MAC from the tapped row's objList. It is null when that row has no
	 * objects, and it is sent as the "map" extra to ControlObject.
	 */
	private HashMap<String, String> map = null;
	/**
	 * 当前执行计划对象
	 */
	private ScheduleInfo scheduleInfo = null;
	/**
	 * Row whose command area was tapped last. It is set just before EidtCmdActivity starts with
	 * request code 2.
	 */
	public int cmdindex = 0;
	/**
	 * Row whose object area was tapped last. It is set just before ControlObject starts with
	 * request code 1001011.
	 */
	public int objindex = 0;
	private ListView listview = null;
	//构造方法
	public ShdCmdAdapter(Context context, List<OperateList> list,ScheduleInfo tempinfo,ListView mview) {
		// The list is kept by reference, so the caller's changes to it appear after
		// notifyDataSetChanged. The context must be an Activity for the click handlers' casts.
		this.context=context;
		this.operlist = list;
		this.scheduleInfo = tempinfo;
		this.listview = mview;
	}
	
	@Override
	public int getCount() {
		// operlist must not be null. An empty list gives an empty ListView.
		return operlist.size();
	}
	@Override
	public Object getItem(int position) {
		return operlist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids move when entries are inserted or removed.
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row inflates a_mingling_body and looks up its views. A recycled row takes its
		// holder from the tag, so everything below must be set on both the "empty" and "filled"
		// branches, or values from an earlier row would remain.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.a_mingling_body, null);
			holder.operatecmd_gal = (Gallery)convertView.findViewById(R.id.ml_gallerytop);
			holder.operateobject_gal = (Gallery)convertView.findViewById(R.id.ml_gallerydown);
			//操作对象按钮
			holder.add_ctr_buttonitem = (LinearLayout)convertView.findViewById(R.id.add_ctr_buttonitem);
			//操作命令按钮
			holder.add_ctr_topitem = (LinearLayout)convertView.findViewById(R.id.add_ctr_topitem);
			holder.add_ctr_ittoptx = (TextView)convertView.findViewById(R.id.add_ctr_ittoptx);
			holder.add_ctr_itbuttontx = (TextView)convertView.findViewById(R.id.add_ctr_itbuttontx);
			holder.cmd_main = (LinearLayout)convertView.findViewById(R.id.main_movelayt);
			holder.del_bt = (Button)convertView.findViewById(R.id.cmd_del_bt);
			holder.down_changelyt = (LinearLayout)convertView.findViewById(R.id.downchangelyt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
			// A null or empty command string counts as "not set" and shows the prompt text with an
			// empty command gallery.
			String cmdstr = operlist.get(position).cmdList;
			if(cmdstr == null || cmdstr.equals("")){
				holder.add_ctr_ittoptx.setText("设置操作命令");
				holder.operatecmd_gal.setAdapter(null);
			}else{
				// Rows with commands are labelled by their 1-based position, so position 0 shows
				// "命令1".
				holder.add_ctr_ittoptx.setText("命令"+(position+1));
				
				//解析存储的命令串并显示
				List<String> cmdlist = LfqTool.jiexiCmdToArrayString(cmdstr,context);
				holder.operatecmd_gal.setAdapter(new CmGalleryStringAdapter(cmdlist,context));
				
			}
			// A null or empty objList hides the object gallery with INVISIBLE, which keeps its
			// space, and uses the shorter background. Otherwise the gallery is shown with the long
			// background.
			if(operlist.get(position).objList == null || operlist.get(position).objList.equals("")){
				holder.operateobject_gal.setVisibility(View.INVISIBLE);
				holder.add_ctr_itbuttontx.setText("设置控制对象");
				holder.down_changelyt.setBackgroundResource(R.drawable.wifi_lsv_cen_botton);
			}else{
				holder.operateobject_gal.setVisibility(View.VISIBLE);
				holder.add_ctr_itbuttontx.setText("控制对象");
				holder.down_changelyt.setBackgroundResource(R.drawable.wifi_lsv_cen_botton_long);
				// objList holds MACs joined by '-', so "A1-B2" gives two keys. Each key is
				// compared, ignoring case, with every cached room. A MAC listed twice adds its
				// room twice, and a MAC with no cached room adds nothing.
				String[] macstr = operlist.get(position).objList.split("-");
				List<Item> roomlist = LfqTool.getRoomCacheListForWiFiHost();
				List<Item> addroomls = new ArrayList<Item>();
				for(int i = 0;i < macstr.length;i++){
					for(int g = 0; g < roomlist.size(); g++){
						if(roomlist.get(g).getRoomeCache().strMac.equalsIgnoreCase(macstr[i])){
							addroomls.add(roomlist.get(g));
						}
					}
				}
				System.out.println("objs 适配器集合数量"+addroomls.size());
				holder.operateobject_gal.setAdapter(new HouseCommandAdap(context,addroomls));
			}
		//这个是按钮的触摸方法
		holder.add_ctr_buttonitem.setOnTouchListener(new MyLinearLyoutTouchLs(position,convertView,holder.add_ctr_buttonitem,holder.cmd_main,holder.del_bt,holder.add_ctr_topitem));
		//这个是按钮的触摸方法
		holder.add_ctr_topitem.setOnTouchListener(new MyLinearLyoutTouchLs(position,convertView,holder.add_ctr_buttonitem,holder.cmd_main,holder.del_bt,holder.add_ctr_topitem));
		// Listeners are attached again on every bind, so a recycled row always reports its current
		// position instead of the one it was first built for.
		holder.add_ctr_topitem.setOnClickListener(new MyAdapOnclickLs(position));
		holder.add_ctr_buttonitem.setOnClickListener(new MyAdapOnclickLs(position));
		return convertView;
	}
	
	/**
	 *一个都不设置的时候，下面的LinearLyout不会很长
	 */
	class ViewHolder{
		/**
		 * 操作过程中的控制命令
		 */
		 Gallery operatecmd_gal = null;
		 /**
		  * 操作过程中的控制对象
		  */
		 Gallery operateobject_gal = null;
		 /**
		 * 操作对象按钮
		 */
		 LinearLayout add_ctr_buttonitem = null;
		/**
		 * 操作命令按钮
		 */
		 LinearLayout add_ctr_topitem = null;
		 /**
		  * 命令名
		  */
		 TextView add_ctr_ittoptx = null;
		 //对象名
		 TextView add_ctr_itbuttontx = null;
		 //这个是用来做滑动的layout控件
		 LinearLayout cmd_main = null;
		 //删除按钮
		 Button del_bt = null;
		 /**
		  * Switched between the short and the long background, depending on whether the row has
		  * control objects.
		  */
		 LinearLayout down_changelyt = null;
	}
	
	/**
	 * Swipe detector for one row. Only the X distance from ACTION_DOWN to each ACTION_MOVE decides
	 * whether the delete button opens or closes. The button's visibility acts as the open/closed
	 * state, so each direction fires only once per state change.
	 */
	class MyLinearLyoutTouchLs implements View.OnTouchListener{
		float endX;
		float startX;
		float endY;
		float startY;
		 LinearLayout clickLayout = null;
		 View rowView = null;
		 int position = 0;
		 LinearLayout slidingLayout = null;
		 Button delbt = null;
		 LinearLayout secondClickLayout = null;
		public MyLinearLyoutTouchLs(int posi,View contentview,LinearLayout clicklayouts,LinearLayout huadong,Button del_button,LinearLayout clicklyttwo){
			this.position = posi;
			this.rowView = contentview;
			this.clickLayout = clicklayouts;
			this.slidingLayout = huadong;
			this.delbt = del_button;
			this.secondClickLayout = clicklyttwo;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX=event.getX(); //获取开始滑动时的X坐标
				startY = event.getY();//获取开始滑动时的Y坐标
				break;
			case MotionEvent.ACTION_MOVE:
				endX=event.getX();//获取移动时的X坐标
				endY = event.getY();//获取移动时的Y坐标
				//手指往左边滑动超过3时，显示删除按钮
				if(Math.abs(endX-startX) > 3 && (endX-startX)<0 && delbt.getVisibility() == View.INVISIBLE){
					// A left move of more than 3 px while the button is hidden opens it, for
					// example down at x=100 and move to x=96 gives -4. Both tap areas lose their
					// click listeners, so the finger lifting at the end of this swipe cannot open
					// an editor.
					clickLayout.setOnClickListener(null);
					secondClickLayout.setOnClickListener(null);
					delbt.setVisibility(View.VISIBLE);
					delbt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});

					// Slides the row left by a tenth of its own width and holds it there.
					startSlideAnimation(slidingLayout,0.0f, -0.1f);
					
				//手指往右边滑动超过5时，隐藏删除按钮
				}else if(Math.abs(endX-startX) > 5 && (endX-startX)> 0&&delbt.getVisibility() == View.VISIBLE){
					// The click listeners are restored after a delay by restoreClickListenersLater, so the
					// finger lifting at the end of the swipe is not taken as a click.
					clickLayout.setOnClickListener(null);
					restoreClickListenersLater();
					// Starting a 0-to-0 animation replaces the held left offset, so the row is
					// drawn back in its normal place.
					startSlideAnimation(slidingLayout,0.0f, 0.0f);
					delbt.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP://当手指离开的时候
				break;
			}
			
			// Returning false leaves the event unconsumed, so an ordinary tap still reaches the
			// layout's click listener.
			return false;	
		}
		
		/**
		 * Positions are fractions of the view's own width, and Y stays 0. Fill-after keeps the end
		 * offset after 100 ms. It only moves where the view is drawn, not where it takes touches.
		 * The animation is always run on slidingLayout.
		 */
		public void startSlideAnimation(LinearLayout linn,float start_pos,float back_pos){
			TranslateAnimation showAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, start_pos, Animation.RELATIVE_TO_SELF,
					back_pos, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			showAnimation.setDuration(100);
			showAnimation.setFillAfter(true);
			showAnimation.setFillBefore(false);
			
			slidingLayout.startAnimation(showAnimation);
		}
		
		//延迟300毫秒后恢复点击事件
		public void restoreClickListenersLater(){
			// A new thread sleeps 300 ms, then installs new MyAdapOnclickLs instances for the same
			// position on both tap areas.
			new Thread(){
				public void run() {
					try {
						sleep(300);
						clickLayout.setOnClickListener(new MyAdapOnclickLs(position));
						secondClickLayout.setOnClickListener(new MyAdapOnclickLs(position));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * One class serves both tap areas by switching on the clicked view's id. index is the row
	 * position captured when the row was bound, and ids other than the two handled do nothing.
	 */
	class MyAdapOnclickLs implements View.OnClickListener{
		private int index = 0;
		public MyAdapOnclickLs(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.add_ctr_topitem: 
					//设置命令
					cmdindex = index;
					intent = new Intent();
					intent.setClass(context, EidtCmdActivity.class);
					intent.putExtra("rooctrmarke", 1);
					((Activity)context).startActivityForResult(intent, 2);
				break;
				case R.id.add_ctr_buttonitem:
					//设置控制对象
					objindex = index;	
					OperateList ls = operlist.get(index);
					String macstrmain = ls.objList;
					// An empty objList sends null as the "map" extra. Otherwise each MAC maps to
					// itself, and a repeated MAC becomes a single key.
					if(macstrmain == null || macstrmain.equals("")){
						map = null;
					}else{
						String[] mapvals = operlist.get(index).objList.split("-");
						grouplist = LfqTool.getSocketResource();
						map = new HashMap<String, String>();
						for (int i = 0; i < mapvals.length; i++) {
							String macstr = mapvals[i];
								map.put(macstr,macstr);
						}
					}
						Intent intt = new Intent();
						Bundle bund = new Bundle();
						bund.putSerializable("map", map);
						intt.putExtras(bund);
						intt.setClass(context, ControlObject.class);
						((Activity)context).startActivityForResult(intt,1001011);
					break;
			}
		}
	}
	/**
	 * Adds nothing to ArrayAdapter beyond passing its constructor arguments on.
	 */
	class MyStringAdap extends ArrayAdapter<String>{

		public MyStringAdap(Context context, int resource,List<String> objects) {
			super(context, resource, objects);
		}
		
	}
}
