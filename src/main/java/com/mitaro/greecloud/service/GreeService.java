/*
 * Keeps a bound client's network session open and merges the data it carries into room and
 * schedule lists. onCreate starts a packet queue with its processing thread, and onBind adds a UDP
 * listener and a background connection to the server host on port 7015; each Wi-Fi host or server
 * socket is handed the queue current when it is built. Rooms passed to addRoomCache record the
 * socket they came through, are named from the local database, broadcast and asked for their data,
 * with a timer re-asking rooms still pending. Incoming schedules pass through addScheduleToList,
 * which folds matching ones into one entry.
 */
package com.mitaro.greecloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.been.RoomInfoBean;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.been.WifiMacAndId;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.DataPacketQuenu;
import com.mitaro.greecloud.wifisocket.DealDataRunnable;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.UdpSocketRunnable;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.DownCmdTool;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.WebValueToolTwo;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GreeService extends Service implements INetWorkError {
	
	/**
	 * Consumes packets from dataQuene on its own thread, with this service passed in as its
	 * INetWorkError callback.
	 */
	private DealDataRunnable mDealDataRunnable;
	private UdpSocketRunnable mUdpSocketRunnable;
	/**
	 * startDataQueue replaces this instance; each socket or UDP runnable keeps the instance
	 * current when it was constructed.
	 */
	private DataPacketQuenu dataQuene;
	/**
	 * Room MAC string to the socket the room was reported through; MyTask looks sockets up here to
	 * re-request data for pending rooms.
	 */
	private HashMap<String,WifiHostScoket> mRoomTowifiMap = new HashMap<String,WifiHostScoket>();
	/**
	 * Keyed by room MAC string; the value is the Wi-Fi MAC string of the host the room came
	 * through, filled in addRoomCache.
	 */
	public HashMap<String,String> wifiToRoom = new HashMap<String, String>();
	public ArrayList<ScheduleInfo> scheduleList=new ArrayList<ScheduleInfo>();
	/**
	 * Set once the refresh timer is scheduled and never cleared, so the timer is started at most
	 * once per service instance.
	 */
	private boolean openTimer = false;
	private IBinder mBinder = new LocalBinder();
	private MyTask mMyTask;
	/**
	 * Loaded lazily from the database on first use and reused; it is reloaded only while it stays
	 * null.
	 */
	List<RoomInfoBean>storedRooms;
	/**
	 * Connection to the server host, assigned on a background thread by startGreeService or on the
	 * caller's thread by getGreelService.
	 */
	private WifiHostScoket greelService;
	/**
	 * Returns the live map, not a copy; the lock covers only this call, not later use of the map.
	 */
	public synchronized HashMap<String,WifiHostScoket> getRoomMapTwo(){
		return mRoomTowifiMap;
	}
	

	/**
	 * Copies name, icon path and default image id from the first stored room whose MAC matches
	 * ignoring case. With a non-empty stored list and no match it falls back to
	 * addValueToRoomCash, which applies the server room list to every displayed room, not only
	 * this one; with a null or empty stored list nothing is filled in.
	 */
	private void addNamePictrueToRoom(RoomCache mRoomCache){
		String tempMac = DataSwitcher.bytesToString(mRoomCache.getRoomMac());
		String mac;
		if(storedRooms==null){
			storedRooms=DatabaseManager.getInstance().getRoomInfoList();
		}
		if(storedRooms!=null&&storedRooms.size()!=0){
			for(int i=0;i<storedRooms.size();i++){
				mac=storedRooms.get(i).getRoomMac();
				if(mac.equalsIgnoreCase(tempMac)){
					Log.w("GreeService_roomName&pic",storedRooms.get(i).roomName+";"+storedRooms.get(i).icon_path);
					mRoomCache.roomName=storedRooms.get(i).roomName;
					mRoomCache.picPath=storedRooms.get(i).icon_path;
					mRoomCache.defaultId=storedRooms.get(i).def_img_id;
					System.out.println("YYYY ID ="+storedRooms.get(i).def_img_id);
					return;
				}
			}
			addValueToRoomCash();
		}
	}
	/**
	 * 更新日程列表，隐藏日程可以合并同时将WIFI MAC 地址加入到日程中存在多个地址，
	 * @param mScheduleInfo
	 */
	public void addScheduleToList(ScheduleInfo mScheduleInfo) {
		int operindex=-1;
		ScheduleInfo sbean=null;
		// For each entry the trimmed name is tested before the nameValid byte, so an earlier entry
		// matched only by byte wins over a later entry with the same name.
		if(scheduleList.size()!=0){
			byte validName = mScheduleInfo.getNameValid();
			String name = mScheduleInfo.getScheduleName().trim();
			boolean flagname = false; // 只有名字相同的
			boolean flagcmd = false; // 控制命令相同的
			boolean flagobj=false;// 对象相同
			int index=0;
			int opcmd_index=-1;
			for (int i = 0; i < scheduleList.size(); i++) {
				flagcmd = false;
				flagobj=false;
				String strName=scheduleList.get(i).getScheduleName().trim();
				if (strName.equals(name)) {
					flagname = true;
					index = i;
					sbean = scheduleList.get(i);
					break;
				} 
				byte tempName = scheduleList.get(i).getNameValid();
				
				if (validName==tempName) {
					flagname = true;
					index = i;
					sbean = scheduleList.get(i);
					break;
				}else{
					flagname=false;
				}
			}
			if(flagname){
				// With several operations the command is matched by its string form against each
				// operation's cmdList, skipping blank ones; otherwise only the cmdValid bytes of
				// the two schedules decide, and a match points at operation 0.
				if(sbean.operlist.size()>1){
					String nowcmd=DownCmdTool.getInstance().getCmdString(mScheduleInfo.controlCmd);
					int ins=0;
					for(OperateList opps:sbean.operlist){
						String cmdd=opps.cmdList;
						if(cmdd==null||cmdd.equals("")||nowcmd==null||nowcmd.equals("")){continue;}
						if(nowcmd.trim().equals(cmdd.trim())){
							opcmd_index=ins;
							flagcmd=true;
							break;
						}
						ins++;
					}
				}else{
					byte validCmd = mScheduleInfo.getCmdValid();
					byte tempValid = sbean.getCmdValid();
					if (tempValid==validCmd) {
						System.out.println("hebing 控制命令相同，----->日程：");
						flagcmd=true;
						opcmd_index=0;
						
					}
				}
				if(flagcmd){
					// With several operations the object string is searched across every
					// operation, not only the one whose command matched; with a single operation
					// the objValid bytes decide.
					if(sbean.operlist.size()>1){
						String nowobj=DownCmdTool.getInstance().changeListByteToString(mScheduleInfo.obj).trim();
						int count=0;
						for(OperateList opps:sbean.operlist){
							String inobj=opps.objList.trim();
							if(nowobj.equals(inobj)){
								operindex=count;
								flagobj=true;
								break;
							}
							count++;
						}
					}else{
						byte obj = mScheduleInfo.getObjValid();
						if(obj==sbean.getObjValid()){
							operindex=0;
							flagobj=true;
						}	
					}
					// A full match only records the sender's MAC and id, a command match with new
					// objects merges them into operation opcmd_index, and no command match appends
					// the new operations.
					if(flagobj){
						//时间---->命令---->名字---->对象名字相同，改变的是WIFIMAC 地址
						addSchduleWiFiMacAndId(sbean,mScheduleInfo,index,operindex);
					}else{
						//时间-------->命令---->名字---->对象名字不相同
						hebingCmdTong(scheduleList,index,mScheduleInfo,sbean,opcmd_index);
					}
				}else{
					//时间-------->命令控制----->名字	
					addOperateToSchedule(scheduleList,index,mScheduleInfo,sbean);
				}
			}else{
				//时间--->不同
				scheduleList.add(initSchduleOper(mScheduleInfo));
			}
		}else{
			// The first schedule is stored after initSchduleOper gives it an operation.
			scheduleList.add(initSchduleOper(mScheduleInfo));
		}
	
	}

	/**
	 * Returns the live list that addScheduleToList mutates.
	 */
	public ArrayList<ScheduleInfo> getScheduleList() {
		return this.scheduleList;
	}
	/**
	 *  
	 * @param mRoomCache
	 * @param objWifi
	 * @param wifiMac
	 * 保持房间到字典中 保存房间到主界面房间列表中
	 */
	public  synchronized void addRoomCache(RoomCache mRoomCache,WifiHostScoket objWifi,byte[] wifiMac){
		// Rooms with a null or empty MAC string, or whose MAC is already in GlobalContext's room
		// list, are ignored without registering, broadcasting or querying.
		String strMac = DataSwitcher.bytesToString(mRoomCache.getRoomMac());
		if(strMac!=null&&!"".equals(strMac)){
			
		for(int i = 0 ;i<GlobalContext.getInstance().listRoomItem.size();i++){
			byte[] mac1 = GlobalContext.getInstance().listRoomItem.get(i).getRoomeCache().getRoomMac();
			String tempMac = DataSwitcher.bytesToString(mac1);
			if(strMac.equals(tempMac)){
				return;
			}
		}
		mRoomCache.wifiMac = DataSwitcher.bytesToString(wifiMac);
		mRoomTowifiMap.put(mRoomCache.getStrMac(), objWifi);	
		wifiToRoom.put(mRoomCache.getStrMac(), mRoomCache.wifiMac);
		// Name and picture are set before the room goes into the broadcast intent, so the receiver
		// gets them with it.
		addNamePictrueToRoom(mRoomCache);
		Intent intent = new Intent();
		intent.setAction("com.add.room.action");
		intent.putExtra("ROOM", mRoomCache);
		sendBroadcast(intent);
		// getRoomData sleeps about 100 ms on this thread, holding the method's lock meanwhile.
		getRoomData(mRoomCache, objWifi);
		// Only the first registered room starts the timer; later rooms rely on the task already
		// running.
		if(!openTimer){
			startTimer();
			openTimer = true;
		}
	}
	}
	/**
	 * MyTask runs first after 3 s, then every 4 s, on the Timer's own thread; the Timer is not
	 * stored, so the task stops itself through mMyTask.cancel().
	 */
	private void startTimer() {
		Timer timer = new Timer();
		mMyTask = new MyTask();
		timer.schedule(mMyTask, 3000, 4000);
	}

/*===================================获取房间信息=============================================*/	
	private void getRoomData(final RoomCache mRoomCache,final WifiHostScoket mWifiHostScoket){
		// Offsets handed to readNoContinueAddrData together with the room MAC and the MAC from
		// GlobalContext, all sent as one request.
		final byte[] offset = new byte[]{0x00,0x06,0x07,0x08,0x09,
				0x0a,0x10,0x11,0x12,0x13,0x14,0x15,0x16,0x17,0x18,0x19,
				0x1a,0x1b,0x1c,0x29,0x2a,0x2b,0x2c,0x2d,0x2e,0x2f,0x31,0x34,0x35,0x42
				,0x44,0x45,0x46};
	 // Sending runs on a fresh thread; the caller then sleeps 100 ms, which spaces successive
	 // requests such as those from MyTask's loop. An interrupt is only printed.
	 Thread mThread = new Thread(){
			@Override
			public void run() {
				 mWifiHostScoket.sendData(InteractiveImp.getInstance().readNoContinueAddrData(mRoomCache.getRoomMac(), GlobalContext.getInstance().getMac(), (byte)1, offset));		 
			} 
	     };
	     mThread.start();
	       try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
     
/*====================================获取房间名字和图片====================================*/
	
    //从服务器获取 roomInfo 
	List<RoomInfoBean> mRoomInfoList = new ArrayList<RoomInfoBean>();
	/**
	 * Fetches the session's room records into mRoomInfoList on a background thread, then posts
	 * message 0 so addValueToRoomCash runs on mHandler's thread instead of the network thread.
	 */
	public void getRoomInfoToWebService(){
		Thread m = new Thread(){
			@Override
			public void run() {
				System.out.println("session_id=" + LfqTool.session_id);
				WebValueUtil.getAllRoomInfo(LfqTool.session_id,-1, "", "", "", "", mRoomInfoList);
				Message msg = Message.obtain();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		};
		m.start();
}
	/**
	 * Built with the no-argument constructor during field setup, so it binds to the Looper of the
	 * thread constructing the service, the main thread for an Android Service.
	 */
	private final Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("YYYYY=");
				addValueToRoomCash();
				break;
				default:break;
			}
		};
	};
	
	
	/**
	 * Each displayed room takes data from the first server record whose MAC equals its string MAC
	 * ignoring case. Name and icon path are copied unless they equal the empty string (null is
	 * copied); the id is always copied. Example: empty name, empty icon and id 5 keep the old name
	 * and picture and set id 5.
	 */
	private void addValueToRoomCash(){
		List<Item> listRoomItem = GlobalContext.getInstance().listRoomItem;
		for(int i = 0;i < listRoomItem.size();i++){
			String mac = listRoomItem.get(i).getRoomeCache().getStrMac();
			for(int j = 0; j < mRoomInfoList.size(); j++){
				String temp = mRoomInfoList.get(j).roomMac;
				if(temp.equalsIgnoreCase(mac)){
					if(!"".equals(mRoomInfoList.get(j).roomName)){
						listRoomItem.get(i).getRoomeCache().roomName = mRoomInfoList.get(j).roomName;
					}
					if(!"".equals(mRoomInfoList.get(j).icon_path)){
						listRoomItem.get(i).getRoomeCache().picPath = mRoomInfoList.get(j).icon_path;
					}
					listRoomItem.get(i).getRoomeCache().id = mRoomInfoList.get(j).rooom_id;
					break;
				}
			}
		    
		}
	}
	
/*=================================== 服务绑定==========================================================*/
	
	public class LocalBinder extends Binder {
		/**
		 * Lets a client in the same process call the service's methods directly after binding.
		 */
		public GreeService getService() {
			return GreeService.this;
		}
	}
	/**
	 * 所有需要实时读取的逻辑
	 */
	private class MyTask extends TimerTask {
		/**
		 * Holds the list object current when the task is built; rooms later added to that same
		 * list are still seen.
		 */
		List<Item> listRoomItem = GlobalContext.getInstance().listRoomItem;
		@Override
		public void run() {
			boolean pending = false;
			for (int i = 0; i < listRoomItem.size(); i++) {
				RoomCache m = listRoomItem.get(i).getRoomeCache();
				// Rooms whose flag is false are re-queried through the socket saved in
				// addRoomCache; one without a saved socket stays pending but gets no request.
				if(!m.flag){
					pending = true;
					// 失效过
					WifiHostScoket objWifi = mRoomTowifiMap.get(m.getStrMac());
					if(objWifi!=null){
						System.out.println("UUUUUU");
						getRoomData(m,objWifi);
					}
				}
			}
			// Once no room is pending, including when the list is empty, the task cancels itself,
			// and because openTimer stays set it is not scheduled again.
			if(!pending){
				if(mMyTask!=null)
				mMyTask.cancel();
			}
		}
	}

	/**
	 * startGreeService has no guard, so every call of onBind starts another connection thread.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		initUdp();
		startGreeService();
		return mBinder;
	}
	
	/**
	 * Created once, with the queue current at that moment.
	 */
	private void initUdp() {
		if(mUdpSocketRunnable==null){
			mUdpSocketRunnable=new UdpSocketRunnable(dataQuene);
			new Thread(mUdpSocketRunnable).start();
		}
		
	}
	
	/**
	 * Wi-Fi hosts known by MAC; addWifiHost keeps them free of duplicates.
	 */
	private ArrayList<WifiInfo> listWifi=new ArrayList<WifiInfo>();
	/**
	 * Sockets that connected, to hosts and to the server; onDestroy destroys each entry.
	 */
	private ArrayList<WifiHostScoket> wifisocket=new ArrayList<WifiHostScoket>();
	public ArrayList<WifiInfo> getListWifi() {
		return listWifi;
	}
	public ArrayList<WifiHostScoket> getWifiSocket(){
		return wifisocket;
	}
	/**
	 * For each MAC in wifiList, a host already in listWifi gets a direct socket that is started on
	 * its own thread and kept only if initSocket succeeds. An unknown MAC is instead asked about
	 * through the server with a get-all-devices request, skipped while greelService is null.
	 */
	public void startWifiHoswSocket(){
		initWifiList();
			for(int i=0;i<wifiList.size();i++){
				String str=wifiList.get(i);
				int j;
				boolean flag=false;
				// j is left at the matching index, which the socket constructor below uses.
				for(j=0;j<listWifi.size();j++){
					String temp=DataSwitcher.bytesToString(listWifi.get(j).mac);
					if(temp!=null&&(str.equals(temp))){
						flag=true;
						break;
					}
				}
	
			if(flag){
				WifiHostScoket m=new WifiHostScoket(dataQuene, listWifi.get(j),true);
				if(m.initSocket()){
					new Thread(m).start();
					wifisocket.add(m);
				}	
			}else{
				if(greelService!=null){
					final byte[] mac=DataSwitcher.hexStringToBytes(str);
					final byte[] data=InteractiveImp.getInstance().sendToWifiHostGetAllDevice(mac,GlobalContext.getInstance().getMac());
				Thread p=new Thread(){
				public void run() {
					System.out.println("send data to service"+DataSwitcher.bytesToString(data));
					greelService.sendData(data);
				}
				};
				p.start();
			  }
			}
		}
	}
	
	/**
	 * Builds a socket to the first known host without connecting or starting it; returns null when
	 * no host is known.
	 */
	public WifiHostScoket startWifiSocket(){
		int i=listWifi.size();
		if(i==0){
			return null;
		}else{
			WifiInfo mWifiInfo=listWifi.get(0);
			WifiHostScoket m=new WifiHostScoket(dataQuene, mWifiInfo,false);
			return m;
		}
	}
	/**
	 * Duplicates are found by comparing the MAC bytes.
	 */
	public void addWifiHost(WifiInfo mWifiInfo){
		int i;
		for(i=0;i<listWifi.size();i++){
			byte[] tempMac=listWifi.get(i).mac;
			if(DataSwitcher.isEquals(mWifiInfo.mac, tempMac)){
				return;
			}
		}
		listWifi.add(mWifiInfo);
	}

	/**
	 * The queue and its thread exist before any bind, so sockets made in onBind have a queue to
	 * feed.
	 */
	@Override
	public void onCreate() {
		startDataQueue();
	}

	/**
	 * A missing or disconnected server socket causes the queue and its thread to be recreated and
	 * a new socket to connect on the caller's thread, so this call can block on the network; after
	 * a failed attempt the new unconnected socket is still stored and returned.
	 */
	public WifiHostScoket getGreelService() {
		if(greelService!=null){
            if(greelService.getmSocket()==null||!greelService.getmSocket().isConnected()){
            	startDataQueue();
            	WifiInfo mWifiInfo=new WifiInfo();
    			mWifiInfo.ip=SERVICE_IP;
    			mWifiInfo.port=SERVICE_PORT+"";
            	greelService=new WifiHostScoket(dataQuene, mWifiInfo,false);
        		flag=greelService.initSocket();
        		if(flag){
        			wifisocket.add(greelService);
    	 			  new Thread(greelService).start();
    	 		 }
            } 
            return greelService;
    	}else{
    		startGreeService();
    		return greelService;
    	}
	}
	/**
	 * Closes the current server socket and starts a new connection thread; the field is read
	 * before that thread may have assigned it, so the closed socket or null can be returned.
	 */
	public WifiHostScoket newHostScoket() throws IOException{
		if(greelService!=null){
			greelService.closeSocket();
		}
		startGreeService();
		return greelService;	
	}
    /**
     * Adds each non-empty guest Wi-Fi MAC string not already listed; a null or empty result leaves
     * the list unchanged.
     */
    private void  initWifiList(){
    	List<byte[]> list=WebValueToolTwo.getInstance().getGuestWifiMac();
    	if(list!=null&&list.size()>0){
    		for(int i=0;i<list.size();i++){
        		String temp=DataSwitcher.bytesToString(list.get(i));
        		if(temp!=null && !"".equals(temp)){
        			if(!wifiList.contains(temp)){
        				wifiList.add(temp);
        				System.out.println("PPPP="+temp);
        			}
        		}
        	}
    	}
    }
    private final List<String> wifiList=new ArrayList<String>();
    public List<String> getWifiList(){
    	return wifiList;
    }
    /**
     * A MAC already present, compared as an exact string, is ignored.
     */
    public void addWifiItemToList(String mac){
    	boolean flag=wifiList.contains(mac);
    	if(flag){
    		return ;
    	}else{
    		System.out.println("mac==="+mac);
    		wifiList.add(mac);
    		return ;
    	}
    }
    private static String SERVICE_IP=GlobalContext.SERVER_HOST;
    private static int SERVICE_PORT=7015;
    /**
     * Written by startGreeService and getGreelService; startGreeService also sets it to true when
     * it gives up, so it alone does not mean connected.
     */
    boolean flag=false;
    public void startGreeService(){
    	final WifiInfo mWifiInfo=new WifiInfo();
    			mWifiInfo.ip=SERVICE_IP;
    			mWifiInfo.port=SERVICE_PORT+"";
    	new Thread(){
    		@Override
    		public void run() {
    			// greelService is replaced as soon as this thread runs, before any connection
    			// exists.
    			greelService=new WifiHostScoket(dataQuene, mWifiInfo,false);
    			flag=false;
    			// connectCount and flag are instance fields, shared by overlapping runs of this
    			// thread and by getGreelService.
    			connectCount=0;
    			// 重试连接，失败超过若干次后停止
    			while(!flag&&greelService!=null){
    				flag=greelService.initSocket();
    				if(flag){
    					wifisocket.add(greelService);
    					new Thread(greelService).start();
    					flag=true;
    				}else{
    					if(connectCount >3){
   						 // Each call counts its own attempts and gives up after the fifth failure.
   						 flag=true;
    					}
    					connectCount++;
    				}
    			}
    			return;
    		}
		}.start();	
    	return ;
    }
    /**
     * Each call makes a new queue and starts another processing thread; earlier processing threads
     * are not stopped here.
     */
    private void startDataQueue() {
    	dataQuene=new DataPacketQuenu();
		mDealDataRunnable=new DealDataRunnable(dataQuene,this);
		new Thread(mDealDataRunnable).start();
	}
	private int connectCount=0;
	@Override
	public void onDestroy() {
		if(mUdpSocketRunnable!=null)
			mUdpSocketRunnable.destroy();
		// Only sockets in wifisocket are destroyed, those whose initSocket succeeded.
		for(int i=0;i<wifisocket.size();i++){
			if(wifisocket.get(i)!=null)
				wifisocket.get(i).destory();
				
		}
		super.onDestroy();
	}
	 /**
     * 添加到日程 wifi mac 与日程号id 
     * @param sbean
     * @param mScheduleInfo
     * @param index
     */
    public void  addSchduleWiFiMacAndId(ScheduleInfo sbean,ScheduleInfo mScheduleInfo,int index,int oindex){
	   // Records the sender's Wi-Fi MAC and schedule id against the merged schedule in two places:
	   // the pair list of operation oindex and the wisockschid map.
	   boolean idFound=false;
	   boolean macFound=false;
	   boolean pairListed=false;
   	   String nowmac=DataSwitcher.bytesToString(mScheduleInfo.getMac()).trim();
	   Integer nowid=(int)mScheduleInfo.getSchedule_id();
	   // oindex -1 skips the pair list, as addOperateToSchedule does since its operation already
	   // carries the pair. The search for an existing pair spans every operation, but a new pair
	   // goes only to operation oindex.
	   if(oindex>-1){
		   for(int m=0;m<sbean.operlist.size();m++){
			   List<WifiMacAndId> op = sbean.operlist.get(m).wifimac_iday;
			   for(WifiMacAndId wfmd:op){
					 String mac=wfmd.wifi_mac;
					 int macid=wfmd.wifi_id;
					 // macid is an int, so nowid is unboxed and ids compare by value.
					 if((nowid==macid)&&(mac.equals(nowmac))){
						 pairListed=true;
						 break;
					 }
				 }
		 }
		 if(!pairListed){
	    	scheduleList.get(index).operlist.get(oindex).wifimac_iday.add(new WifiMacAndId(nowmac,nowid)); 
		 }
    }
	 // Keys in wisockschid are "mac" or "mac-id". Because macFound is set only together with
	 // idFound, a new entry is always stored under "mac-id".
	 if(sbean.wisockschid.size()>0){  	  	
   	    // A map that is empty here gets no entry from this method; initSchduleOper seeds it with a
   	    // plain MAC key.
   	    Map<String,Integer>wifimacandidmap=sbean.wisockschid; 
   	    Object[]objs=wifimacandidmap.keySet().toArray(); 
   	    for(int i=0;i<objs.length;i++){
			  String arraymac=((String) objs[i]).trim();
			  if(wifimacandidmap.get(arraymac)==nowid){
				  if(nowmac.equals(arraymac)){
					  macFound=true;
					  idFound=true;
					  break; //找到有相同曰程id的mac地址
					  }
			  }	
		    }
   	   // Example: MAC string M with id 3 and no matching key is stored under "M-3" with value 3.
   	   if(!idFound){
   		   //没有找到
   			if(!macFound){
   				nowmac=nowmac+"-"+nowid;
   			}
   		   scheduleList.get(index).wisockschid.put(nowmac, (int)mScheduleInfo.getSchedule_id());
   	   }
   }
   }
     /**
      * Appends the new schedule's operations to entry i, first building one from its command and
      * objects, tagged with its MAC and id, when it has none; only the wisockschid map is updated
      * afterwards.
      */
     public void addOperateToSchedule(ArrayList<ScheduleInfo> scheduleList, int i, ScheduleInfo mScheduleInfo, ScheduleInfo scheduleInfo) {
    	    String wifimac= DataSwitcher.bytesToString(mScheduleInfo.getMac()).trim();
    	    Integer id=(int)mScheduleInfo.getSchedule_id();
        	OperateList opp=null;
        	if(mScheduleInfo.operlist.size()<1){
        	 opp=DownCmdTool.getInstance().getScheduleOperate(mScheduleInfo.controlCmd,mScheduleInfo.obj);
             opp.wifimac_iday.add(new WifiMacAndId(wifimac,id));
             mScheduleInfo.operlist.add(opp);
        	 }
           scheduleList.get(i).operlist.addAll(mScheduleInfo.operlist);
           addSchduleWiFiMacAndId(scheduleInfo,mScheduleInfo,i,-1);
	    }

/**
 * 命令相同、对象不同时，合并对象列表
 * @param scheduleList
 * @param i
 * @param mScheduleInfo
 * @param scheduleInfo
 * @param operindex
 */
public void hebingCmdTong(ArrayList<ScheduleInfo> scheduleList, int i, ScheduleInfo mScheduleInfo, ScheduleInfo scheduleInfo, int operindex) {
	String wifimac=DataSwitcher.bytesToString(mScheduleInfo.getMac()).trim();
	Integer id=(int)mScheduleInfo.getSchedule_id();
    // Both object lists are strings joined by "-". Each new object absent from the old list is
    // appended, and the sender's MAC and id are added once if anything was appended. Example: old
    // "1-2" and new "2-3" give "1-2-3" plus one pair; new "2" changes nothing and adds no pair.
    String[]  newstr_obj = DownCmdTool.getInstance().changeListByteToString(mScheduleInfo.obj).split("-");
    String[]  old_objs=scheduleList.get(i).operlist.get(operindex).objList.split("-");
    boolean appended=false;
    for(int j=0;j<newstr_obj.length;j++){
    	String news=newstr_obj[j];
    	boolean known=false;
    	for(int p=0;p<old_objs.length;p++){
    		String os=old_objs[p];
    		if(os.equals(news)){
    			known=true;
    		}
    	}
    	if(!known){
    		appended=true;
    		OperateList list = scheduleList.get(i).operlist.get(operindex);
			String objList = list.objList;
			list.objList=objList+"-"+news; 
    	}
    }
    if(appended)
     scheduleList.get(i).operlist.get(operindex).wifimac_iday.add(new WifiMacAndId(wifimac,id));
   
    for(WifiMacAndId ff:scheduleList.get(i).operlist.get(operindex).wifimac_iday){
    	System.out.println("ssds 合并日程 mac :"+ff.wifi_mac+"id"+ff.wifi_id);
    }
}
	/**
	 * A schedule with no operations gets one built from its command and objects, tagged with its
	 * MAC and id, and wisockschid is seeded under the plain MAC key; one that already has
	 * operations is returned unchanged. The same instance is returned, not a copy.
	 */
	public ScheduleInfo initSchduleOper(ScheduleInfo mScheduleInfo) {
		String wifimac=DataSwitcher.bytesToString(mScheduleInfo.getMac()).trim();
 	    Integer id=(int)mScheduleInfo.getSchedule_id();
     	OperateList opp=null;
     	if(mScheduleInfo.operlist.size()<1){
     	 opp=DownCmdTool.getInstance().getScheduleOperate(mScheduleInfo.controlCmd,mScheduleInfo.obj);
          opp.wifimac_iday.add(new WifiMacAndId(wifimac,id));
          mScheduleInfo.operlist.add(opp);
          mScheduleInfo.wisockschid.put(wifimac, id);
		}
		return mScheduleInfo;	
	}
	
}
