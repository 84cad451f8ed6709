/*
 * Backs a list of scene rows, each showing an image, a name, a send icon and a delete button that
 * a leftward swipe reveals. Tapping the send icon pushes the scene's commands to devices. The four
 * default scenes with no object list send fixed group-control frames. Other scenes turn each
 * OperateList's command and MAC strings into byte frames for LAN sockets and background
 * connections. Either way the send repeats after 4 seconds. Tapping the row opens an edit or
 * detail activity, while worker threads report delete, send and timeout results as "delmarke"
 * codes to one shared handler. A progress dialog with a 7-second timeout, guarded by a request
 * counter, covers sends and deletes.
 */
package com.mitaro.greecloud.adapter;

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
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.ui.AddSecneActivity;
import com.mitaro.greecloud.ui.DefaultSecneActivity;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.DealDataRunnable;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.listviewutil.RoundCornerImageTwoView;
import com.mitaro.greelcloud.uiutil.DownCmdTool;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.SdCardTool;
import com.mitaro.greelcloud.uiutil.SendSockUtil;
import com.mitaro.greelcloud.uiutil.UpdImgFileTool;
import com.mitaro.greelcloud.uiutil.WebValueToolTwo;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.util.List;

/**
 * 情景列表适配器
 */
public class SceneListViewAdapterTwo extends BaseAdapter {
	private Context context;
	private List<SecneInfoBeen>list;
	/**
	 * Shared result handler, null until the first MyLinearLyoutTouchLs is built in getView, so the
	 * click paths that post to it need a row to have been bound first.
	 */
	private MyLinearLyoutTouchLs.DelSecneHandler handler=null;
	/**
	 * 0 marks default templates, which cannot be deleted and use fixed commands for four named
	 * scenes; 1 makes a row tap open AddSecneActivity.
	 */
	int typeIndex=-1;
	/**
	 * Holds 1 during the 500 ms window in restoreClickListenersLater and 0 otherwise.
	 */
	int clickmarke=0;
	/**
	 * Set to 1 when a send starts; the handler shows the success toast for code 3 only while it is
	 * 1 and then clears it, so each send toasts at most once.
	 */
	int show_downcmd_toastmk=0;
	private CustomProgressDialog mShowDialog;
	/**
	 * Cleared by showDialog and set by closeDialog; a pending timeout posts only while it is still
	 * false.
	 */
	private boolean is_timeout=false;
	/**
	 * Incremented by each setTimeOut so that only the most recent timeout thread can still fire.
	 */
	private int requestno=0;

	public SceneListViewAdapterTwo(Context context, List<SecneInfoBeen> list,int typeIndex) {
		super();
		this.context = context;
		this.list = list;
		this.typeIndex=typeIndex;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through the ViewHolder stored in the view tag, so every piece of
		// per-row state below is reset on each bind.
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.my_scene_lsvtitle_twoo, null);
			holder.modelimg=(RoundCornerImageTwoView) convertView.findViewById(R.id.modelimg);
			holder.nametx=(TextView) convertView.findViewById(R.id.nametx);
			holder.setingtx=(TextView) convertView.findViewById(R.id.setingtx);
			holder.xmimg=(ImageView) convertView.findViewById(R.id.xiafa_mingling);
			holder.qingjing_cinearlayout=(LinearLayout) convertView.findViewById(R.id.qingjing_cinearlayout);
			holder.delbtn=(Button) convertView.findViewById(R.id.secne_itemdelbt);
			holder.huadonglayout=(LinearLayout) convertView.findViewById(R.id.secne_movelayout);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		//如果是范本的时候，则加载图片
		   if (list.get(position).flag==1) {	
			   SdCardTool.getInstance().ShowImageForSdPath(list.get(position).path, holder.modelimg,"nonal");			
		   }else {
			   SdCardTool.getInstance().setDefaultImg(holder.modelimg,list.get(position).name);
		   } 
		holder.nametx.setText(list.get(position).name);
		// A recycled view may still show another row's revealed delete button or slide offset, so
		// both are reset here.
		holder.delbtn.setVisibility(View.INVISIBLE);
		holder.huadonglayout.clearAnimation();
		// The listeners capture the position, so they are rebuilt on every bind instead of only
		// when the holder is created.
		holder.qingjing_cinearlayout.setOnClickListener(new MyOnImgClickLs(position));
		holder.qingjing_cinearlayout.setOnTouchListener(new MyLinearLyoutTouchLs(position,convertView,holder.qingjing_cinearlayout,holder.huadonglayout,holder.delbtn,typeIndex,holder.xmimg));
		holder.xmimg.setOnClickListener(new MyOnImgClickLs(position));
		return convertView;
	}
	//看情景里面的命令字是否包含低温除湿或者是8度制热，如果有，则将对应的指令发送给对象
	public boolean haveEightTempMakeHotOrLowTempDehumi(String [] cmd,List<byte[]> objbs){
		boolean is_find=false;
		byte [] cmd_bytes=null;
		int cmdtitle;
		for (String cmds : cmd) {
			// Each token has the form "id:value" and only the id before the colon is parsed; a
			// non-numeric id makes parseInt throw NumberFormatException.
			cmdtitle=Integer.parseInt(cmds.split(":")[0]);
			// Id 46 maps to the command "17:2" and id 47 to "17:4"; other ids match no case.
			switch (cmdtitle) {
			case 46:
				is_find=true;
				cmd_bytes=DownCmdTool.getInstance().getCommandBytes(new String []{"17:2"});
				break;
			case 47:
				is_find=true;
				cmd_bytes=DownCmdTool.getInstance().getCommandBytes(new String []{"17:4"});
				break;
			}
			
			if (is_find && cmd_bytes!=null) {
				System.out.println("lfq 找到低温除湿，或者是8度制热");
				sendByteForSecne(cmd_bytes, objbs);
			}else {
				System.out.println("lfq 没有找到低温除湿，或者是8度制热");
			}
		}
		
		return false;
	}
	//情景命令下发
	public void setCommand(int i) {
		// Builds a 4-byte group-control payload in which cases 0 to 2 differ only in bytes 2 and
		// 3, then sends it to group 0 on every socket.
		byte[] data = new byte[4];
		switch (i) {
			case 0: {//睡眠模式
				data[0] = (byte) 0x51;
				data[1] = 0x01;
				data[2] = (byte) 0x1B;
				data[3] = (byte) 0xAA;
				break;
			}
			case 1: {//在家
				data[0] = (byte) 0x51;
				data[1] = 0x01;
				data[2] = (byte) 0x0;
				data[3] = (byte) 0xAA;
				break;
			}
			case 2: {//离家
				data[0] = (byte) 0x51;
				data[1] = 0x01;
				data[2] = (byte) 0x00;
				data[3] = (byte) 0x55;
				break;
			}
			case 3:{
				byte [] mybyte={(byte) 0x52,0x01,0x01,0x04,0x1F,0x01};
				sendGroupControl((byte)0x00, mybyte);
				break;
			}
		}
		sendGroupControl((byte)0x00, data);
	}
	//命令下发
	public void downLoading(final List<OperateList> oplist){
		// Runs on a worker thread because it looks up sockets and sends frames. Command strings
		// split on "-" into tokens like "16:0", and object strings split on "-" into MAC strings.
		new Thread(){
			public void run() {
				List<WifiHostScoket> wifiSockets =GlobalContext.getInstance().mGreeService.getWifiSocket();
				for (OperateList opbean : oplist) {
					//命令文件规范（16:0-16:2-16:5）
					String [] cmdArray=opbean.cmdList.split("-");
					//将命令拿出来，转成字节数组
					byte [] sendData=DownCmdTool.getInstance().getCommandBytes(cmdArray);	
					//对象文件(00:0a:06:00:05:33-00:0a:06:00:05:33-00:0a:06:00:05:33)
					String [] objMacs=opbean.objList.split("-");
					//取出对象文件对应的局域网连接
					List<WifiHostScoket> wifisockarray=WebValueToolTwo.getInstance().getOnlyWifiSockAray(objMacs);
					List<byte[]> objbs;
					//将对象文件拿出来，转成字节数组发送
					if(wifisockarray.size()>0){
						// Each LAN socket receives only the objects reachable through it, so one
						// scene can fan out to several sockets with different object subsets.
						for (WifiHostScoket sock : wifisockarray) {
							//取出该连接需要发送的对象
							String [] sendobjs=SendSockUtil.getInstance().getWifiSocketObjects(objMacs, sock);
							//将对象文件进行转化，转化成为字节数组
							objbs=DownCmdTool.getInstance().getObjTobyteArray(sendobjs);
							sendByteForSecne(sendData,objbs);
						}								
					}else {
						System.out.println("ssds 没有局域网连接--");
					}
					//如果有3G后台，则也通过后台下发命令
					List<byte []> web_macs=SendSockUtil.getInstance().isHaveIntentConnection(wifiSockets);
					// Each background MAC reuses the same socket object, and its mWifiInfo is
					// replaced before the object list is built for that MAC, then given back.
					if (web_macs!=null) {
						WifiHostScoket socket = SendSockUtil.getInstance().getWebSocketFor3G(wifiSockets);
						WifiInfo webinfo = socket.mWifiInfo;
						for (byte[] webmac : web_macs) {
							WifiInfo inf = new WifiInfo();
							inf.mac = webmac;
							socket.mWifiInfo = inf;
							String [] sendobjs=SendSockUtil.getInstance().getWifiSocketObjects3G(objMacs, socket);
							objbs=DownCmdTool.getInstance().getObjTobyteArray(sendobjs);
							sendByteForSecne(sendData,objbs);
						}
						socket.mWifiInfo = webinfo;
					}			
				}
			}
		}.start();
	}	

	private void sendGroupControl(byte groupNo, byte[] controlCmd) {
		// The socket list is fetched again on every pass, and the loop stops at the first null
		// entry.
		for (int i = 0; i < GlobalContext.getInstance().mGreeService.getWifiSocket().size(); i++) {
			WifiHostScoket m = GlobalContext.getInstance().mGreeService.getWifiSocket().get(i);
			if (m == null) {
				break;
			}
			byte[] mac = GlobalContext.getInstance().mGreeService.getWifiSocket().get(i).mWifiInfo.mac;
			byte[] destMac;
			byte[] sourceMac;
			byte[] cmdData;
			// A socket with no MAC gets one frame per MAC string in the service's wifi list, all
			// sent over that same socket; a socket with a MAC gets a single frame addressed to it.
			if (mac == null) {
				List<String> tempList = GlobalContext.getInstance().mGreeService.getWifiList();
				for (int j = 0; j < tempList.size(); j++) {
					System.out.println("tempList mac" + tempList.get(j));
					destMac = DataSwitcher.hexStringToBytes(tempList.get(j));
					sourceMac = GlobalContext.getInstance().getMac();
					cmdData = InteractiveImp.getInstance().sendToWifiHostGroupControlCmd(destMac, sourceMac, groupNo, controlCmd);
					sendData(cmdData, m);
				}
			} else {
				sourceMac = GlobalContext.getInstance().getMac();
				cmdData = InteractiveImp.getInstance().sendToWifiHostGroupControlCmd(mac, sourceMac, groupNo, controlCmd);
				sendData(cmdData, m);
			}
		}
	}

	/**
	 * Each frame is sent on its own thread so the caller does not block. The 100 ms sleep comes
	 * after the send inside that thread, so it does not space out frames sent by other threads.
	 */
	private void sendData(final byte[] data, final WifiHostScoket m) {
		new Thread() {
			public void run() {
				m.sendData(data);
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	
	
    /**
     * 展示进度条
     */
    public void showDialog(){    	
    	// One dialog instance is reused, and each call starts a fresh timeout that replaces any
    	// earlier one.
    	is_timeout=false;
        if(mShowDialog==null){
            mShowDialog = CustomProgressDialog.createDialog(context);
            mShowDialog.show();
        }else{
        	mShowDialog.show();
        }
        //启动超时处理
        setTimeOut();
    }
    
    /**
     * 关闭进度条
     */
    public void closeDialog(){
    	is_timeout=true;
        if(mShowDialog!=null&&mShowDialog.isShowing()){
        	mShowDialog.dismiss();
        }
    }
    
    /**
     * 设置超时处理
     */
    public void setTimeOut(){
    	// Example: calls 2 s apart give requests 1 and 2. When the first thread wakes, 1 no longer
    	// equals requestno 2, so only the second can post the timeout.
    	final int request=++requestno;
    	new Thread(){
    		public void run() {
    			try {
					// After 7000 ms a delmarke 5 message is posted unless closeDialog has set
					// is_timeout in the meantime or a newer request has started its own timeout.
					sleep(7000);
			//如果还没有返回结果，则进入超时处理
		    	if (!is_timeout && request==requestno) {	    				
					Message msg=Message.obtain();
		    		Bundle bund=new Bundle();
		    		bund.putInt("delmarke", 5);
		    		msg.setData(bund);
		    		handler.sendMessage(msg);
		    	}		
				} catch (InterruptedException e) {
					e.printStackTrace();
				}		
    		};
    	}.start();
    }
	/**
	 * For each object MAC, its string form keys the room map to find a LAN socket. If none is
	 * found it falls back to the service's cloud connection, and it skips the object when that is
	 * null too.
	 */
	public void sendByteForSecne(final byte[] cmdbs,List<byte[]> objbs) {
		System.out.println("down  send--in");
		String mac;
		for (final byte[] bbs : objbs) {
			mac=DataSwitcher.bytesToString(bbs);
			WifiHostScoket send_socket=GlobalContext.getInstance().mGreeService.getRoomMapTwo().get(mac);
			System.out.println("down mac---"+DataSwitcher.bytesToString(bbs));
			byte[] hostmac = GlobalContext.getInstance().getMac();
			if (send_socket==null) {
				System.out.println("down 3g发送");
				send_socket=GlobalContext.getInstance().mGreeService.getGreelService();
				if (send_socket==null) {
					continue;
				}
			}
			// The frame carries the object MAC as destination, the phone's MAC as source and the
			// fixed code 0x01, and each frame is sent on its own thread.
			final byte [] data = InteractiveImp.getInstance().writeNoContinueAddrData(bbs,hostmac,(byte)0x01,cmdbs);
			System.out.println("down  senddata"+DataSwitcher.bytesToString(data));
			final WifiHostScoket sdsock=send_socket;
			new Thread(){
				public void run() {
					sdsock.sendData(data);
				};
			}.start();			
		}
	}
	/**
	 * Handles both the send icon and the row body of one position, choosing the action by the
	 * clicked view's id.
	 */
	class MyOnImgClickLs implements View.OnClickListener{
		private int position;
		public MyOnImgClickLs(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xiafa_mingling:
				// Publishes this adapter's handler in the static DealDataRunnable.handler so that
				// code can post results to it.
				DealDataRunnable.handler=handler;
				show_downcmd_toastmk=1;
				// Only the first OperateList decides whether this is a default scene; an empty
				// list makes get(0) throw IndexOutOfBoundsException.
				OperateList opp=list.get(position).mOperateList.get(0);
				//判断对象文件为空，并且是默认的四个模式范本时，那么调用指定的指令接口
				if ((opp.objList==null||opp.objList.equals("")) && typeIndex==0) {
					String name=list.get(position).name;
					if (name!=null &&!"".equals(name)) {
						//先发送一次指令，4秒后再发送一次
						if (name.equals("睡眠")) {
							setCommand(0);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setCommand(0);
								}
							}, 4000);
							showDialog();
							break;
						}else if (name.equals("回家")) {
							setCommand(1);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setCommand(1);
								}
							}, 4000);
							showDialog();
							break;
						}else if (name.equals("离家")) {
							setCommand(2);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setCommand(2);
								}
							}, 4000);
							showDialog();
							break;
						}else if (name.equals("外出")) {
							setCommand(3);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setCommand(3);
								}
							}, 4000);
							showDialog();
							break;
						}
					}
				}
				
				// The generic path sends every operate list now and again 4000 ms later, both
				// through the shared handler's queue.
				showDialog();
				downLoading(list.get(position).mOperateList);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						downLoading(list.get(position).mOperateList);
					}
				}, 4000);	
				
				break;
			case R.id.qingjing_cinearlayout:
				Intent intent=new Intent();
				//判断是推荐范本还是一般的情景信息
				if (typeIndex==1) {
					intent.setClass(context, AddSecneActivity.class);
				}else {
					intent.setClass(context, DefaultSecneActivity.class);
				}
				
				Bundle bund=new Bundle();
				// The receiving activity gets the row position and the scene object.
				bund.putInt("index", position);
				bund.putSerializable("roomobj", list.get(position));
				System.out.println("tt"+list.get(position).mOperateList);
				intent.putExtras(bund);
				context.startActivity(intent);
				break;
			}
		}
		
	}
	
	/**
	 * Detects horizontal swipes on one row to show or hide its delete button, suspending clicks
	 * while a swipe is in progress.
	 */
	class MyLinearLyoutTouchLs implements View.OnTouchListener{
		float startX,startY,endX,endY;
		int position;
		View rowView;
		LinearLayout clickLayout;
		LinearLayout slidingLayout;
		ImageView downsendimg;
		Button delbt;
		int typeIndex;
		public MyLinearLyoutTouchLs(int posi,View contentview,LinearLayout clicklayouts,LinearLayout huadong,Button del_button,int typeIndex,ImageView downsendimg) {
			this.position=posi;
			this.rowView=contentview;
			this.clickLayout=clicklayouts;
			this.slidingLayout=huadong;
			this.delbt=del_button;
			this.typeIndex=typeIndex;
			this.downsendimg=downsendimg;
			// DelSecneHandler is an inner class, so the shared handler belongs to the listener
			// that created it, and its animation call in case 1 acts on that listener's
			// slidingLayout.
			if (handler==null) {
				handler=new DelSecneHandler();
			}
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX=event.getX();
				startY=event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				endX=event.getX();
				endY=event.getY();
			
				// Example: a down at x=200 and a move at x=190 give a difference of -10. Its size
				// is over 5 and its sign is negative, so a hidden delete button is revealed.
				if (Math.abs((endX-startX)) > 5 && (endX-startX)<0 && delbt.getVisibility()==View.INVISIBLE) {
					//滚动事件发生时，就不进行点击事件的处理
					clickLayout.setOnClickListener(null);
					downsendimg.setClickable(false);
					//默认的图片无法删除
					if (typeIndex==0) {
						restoreClickListenersLater();
						break;
					}
					restoreClickListenersLater();
					delbt.setVisibility(View.VISIBLE);
					// The delete worker removes the scene from the cloud first, then from the
					// database, then deletes its image. Only full success sends code 1 with the
					// index; a failure at either step sends code 2.
					delbt.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							showDialog();
							new Thread(){
								public void run() {
									Message msg=new Message();
									Bundle bund=new Bundle();
									int sendmarke=0;																			
									//在线删除云端的情景信息
									int websecneid=list.get(position).service_secneid;
									if (WebValueUtil.DelSceneBySessionIdAndSceneId(LfqTool.session_id, websecneid)) {
										System.out.println("del webok");
										//删除云端成功后，则删除数据库中的对象
										if(DatabaseManager.getInstance().deleteSceneInfo(
												websecneid,LfqTool.session_id)){
											String paths=list.get(position).path;
											System.out.println("delf 删除的路径"+paths);
											//删除sd卡中的图片
											UpdImgFileTool.getInatance().dleteFileForSdCard(paths);
											System.out.println("del sqlok");
											sendmarke=1;
											bund.putInt("delindex", position);
										}else {
											sendmarke=2;
										}
									}else {
										sendmarke=2;
									}
									bund.putInt("delmarke", sendmarke);
									msg.setData(bund);
									handler.sendMessage(msg);
								};
							}.start();
						}
					});
					// Slides the row left by a tenth of its own width to uncover the button.
					startSlideAnimation(slidingLayout, 0, (float)-0.1);
				}else if (Math.abs((endX-startX)) > 5 && (endX-startX)>0) {
					//滚动事件发生时，就不进行点击事件的处理				
					if (delbt.getVisibility()==View.VISIBLE) {
						clickLayout.setOnClickListener(null);
						restoreClickListenersLater();
						startSlideAnimation(slidingLayout, 0, 0);				
						delbt.setVisibility(View.INVISIBLE);
						downsendimg.setClickable(true);
					}														
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the layout can still handle it as a
			// click.
			return false;
		}		public void startSlideAnimation(LinearLayout linn,float start_pos,float back_pos) {
			// Translates horizontally from start_pos to back_pos, both fractions of the view's own
			// width, over 100 ms. fillAfter keeps the end position, so (0, 0) returns the row to
			// rest.
			Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,start_pos, Animation.RELATIVE_TO_SELF,back_pos, 
	                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F);  
	        showAnimation.setDuration(100);  
	        showAnimation.setFillAfter(true);  
	        showAnimation.setFillBefore(false);  
	        slidingLayout.startAnimation(showAnimation);  
		}
		//点击事件发生源监听
		 public void restoreClickListenersLater(){
			 // Re-attaches the row click listener after 500 ms so that the release at the end of a
			 // swipe does not trigger a click.
			 new Thread(){
				 public void run() {
					 try {
						clickmarke=1;
						sleep(500);
						clickmarke=0;
					    clickLayout.setOnClickListener(new MyOnImgClickLs(position));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				 }
			 }.start();
		 }
		 
		 //删除情景的监听信息
		    class DelSecneHandler extends Handler{
		    	@Override
		    	public void handleMessage(Message msg) {
		    		// Codes: 1 is deleted, 2 is delete failed, 3 is send reply and 5 is timeout.
		    		// Only code 1 reads delindex, which the delete worker sets on success.
		    		Bundle bund = msg.getData();
		    		int delmarke=bund.getInt("delmarke");
		    		int index=bund.getInt("delindex");
		    		switch (delmarke) {
					case 1:
						closeDialog();
						Toast.makeText(context, "删除情景成功！", 4000).show();
						startSlideAnimation(slidingLayout, 0, 0);
						// Removing the item and notifying rebinds all rows, so every later row's
						// listeners get their shifted positions.
						list.remove(index);
			    		notifyDataSetChanged();	
			    		break;
					case 2:
						closeDialog();
						Toast.makeText(context, "删除情景失败！", 4000).show();
						break;
					case 3:
						closeDialog();
						if (show_downcmd_toastmk==1) {
							Toast.makeText(context, "下发命令成功！", 4000).show();
							show_downcmd_toastmk=0;
						}						
						break;
						//请求超时时的处理
					case 5:
						closeDialog();
						Toast.makeText(context, "请求超时！", 4000).show();
						break;
					}
		    	}
		    }
		}
	

	/**
	 * Caches the child views of one inflated row so getView need not look them up again.
	 */
	class ViewHolder {
		RoundCornerImageTwoView modelimg;
		TextView nametx;
		TextView  setingtx;
		ImageView xmimg;
		Button delbtn;
		LinearLayout qingjing_cinearlayout;
		LinearLayout huadonglayout;
	}
}
