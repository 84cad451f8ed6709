/*
 * Runs as a worker that takes raw device frames from the shared DataPacketQuenu, dispatches each
 * on its command byte at offset 18, and turns the payload into broadcast Intents, messages for the
 * static handler, or updates to shared state held by GlobalContext and the GreeService context.
 * Every frame is read with fixed offsets: a 7-byte address at 2–8, the sending device's 7-byte MAC
 * at 9–15, a length pair at 16–17 decoded by getDataLength, the command at 18 and the payload from
 * 19. Unit status frames update the matching RoomCache field by field and keep GlobalContext's
 * group lists in step through dealGroupData. Schedule, host-list and network frames are decoded
 * into beans and handed to GreeService or broadcast. The loop keeps going until setStop is called.
 */
package com.mitaro.greecloud.wifisocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ExceptionDay;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.been.NetType;
import com.mitaro.greecloud.been.Obj;
import com.mitaro.greecloud.been.RFmode;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.protocol.IGreelProtocol;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.service.GreeService;
import com.mitaro.greecloud.util.DataSwitcher;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class DealDataRunnable extends BaseRunnable implements
		IGreelProtocol.IGreelProtocolInner,INetWorkError {
	/**
	 * Used both to send broadcasts and, for commands 0x41, 0x0E, 0x79 and 0x7B, cast to
	 * GreeService, so those commands throw ClassCastException unless the context given to the
	 * constructor is a GreeService.
	 */
	final private Context mContext;
	/**
	 * Static, so whichever screen last assigned it receives what=209 messages from commands 0x52
	 * and 0x77 and completion codes from 0x78; while it is null those commands send nothing.
	 */
	public static Handler handler =null;
	public int aas;
	/**
	 * Cleared by setStop from another thread; the loop rechecks it only after a frame has been
	 * handled or an interrupt was caught, so stopping takes effect on the next pass.
	 */
	private boolean isRunning = true;
	/**
	 * Reused by getUserWifiHost for every host-list broadcast; the other branches build a fresh
	 * Intent per frame.
	 */
	private final Intent intent = new Intent();
	/**
	 * Copy of the groups stored in the database, reloaded on every dealGroupData call and used
	 * only to copy a name and path onto groups created in memory.
	 */
	private  List<GroupInfo> storedGroups = new ArrayList<GroupInfo>();
	/**
	 * The queue is handed to BaseRunnable, which keeps it as dataQuene for run to read from.
	 */
	public DealDataRunnable(DataPacketQuenu dataQuene, Context context) {
		super(dataQuene);
		this.mContext = context;
	}

	/**
	 * Only flips the flag; it neither wakes a blocked take nor clears the queue.
	 */
	public void setStop(){
		isRunning = false;
	}
	@Override
	public void run() {
		// One frame per pass: take, dispatch, then pause.
		while (isRunning) {
			// takeDataFromQuene blocks until a frame arrives, so the loop does not spin on an empty queue.
			try {
				Obj objDatas = new Obj();
				objDatas = dataQuene.takeDataFromQuene();
					// Dispatch runs on this worker thread, so broadcasts, database reads and edits
					// to GlobalContext lists all happen here; only the schedule list update is
					// moved to the main thread.
					dealPacket(objDatas);
					// The 100 ms pause after every frame limits handling to at most about ten
					// frames per second, so a burst of frames waits in the queue.
					Thread.sleep(100);
				
				
			} catch (InterruptedException e) {
				// An interrupt is only printed and the loop goes on, so interrupting the thread
				// does not end it; setStop is needed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes one frame by its command byte and returns nothing; results leave only as broadcasts,
	 * handler messages or changes to shared lists.
	 */
	public void dealPacket(Obj obj) {
		byte[] data = obj.data;
		// Twenty bytes is the minimum because every branch reads the command at 18 and most read a
		// state or count byte at 19; null data or shorter frames are dropped silently.
		if (data == null || data.length < 20) {
			return;
		}
		
		/**目标地址*/
		byte[] tagetAddress = new byte[7];
		/**源地址 */
		byte[] sourceAdress = new byte[7];
		// Bytes 2–8 and 9–15 are the two 7-byte addresses; the helper methods re-read the sender's
		// MAC at 9 themselves.
		System.arraycopy(data, 2, tagetAddress, 0, 7);
		System.arraycopy(data, 9, sourceAdress, 0, 7);
		
		Intent intent = new Intent();
		
		
		// The command is a signed byte, which is why 0xF3 needs the (byte) cast to match.
		switch (data[18]) {
		case 0x51:
			intent.setAction("com.mashine.cmd.51");
			mContext.sendBroadcast(intent);
			break;
		case 0x0B:
			intent.setAction("com.add.user.wifi.acion");
			// The state extra is put as a byte, so receivers have to read it with getByteExtra;
			// the same holds for the other state-only commands below.
			intent.putExtra("state", data[19]);
			mContext.sendBroadcast(intent);
			break;
		case (byte) 0xF3:
			
			mContext.sendBroadcast(intent);
			break;
		case 0x01:
			intent.setAction("com.mitaro.gree.login");
			intent.putExtra("state", data[19]);
			mContext.sendBroadcast(intent);
			break;
		case 0x02:
			intent.setAction("com.mitaro.gree.register");
			intent.putExtra("state", data[19]);
			mContext.sendBroadcast(intent);
			break;
		case 0x0D:
			intent.setAction("com.del.user.wifi.action");
			intent.putExtra("state", data[19]);
			mContext.sendBroadcast(intent);
			break;
		case 0x0F:
			intent.setAction("com.mitaro.gree.update.username");
			intent.putExtra("state", data[19]);
			mContext.sendBroadcast(intent);
			break;
		case 0x09:
			intent.setAction("com.mitaro.gree.update.password");
			intent.putExtra("state",data[19]);
			mContext.sendBroadcast(intent);
			break;
		case 0x0C:
			intent.setAction("com.get.wifi.host.user");
			// The length is a signed byte, so values 128–255 appear negative and are rejected;
			// otherwise the name must fit, e.g. length 6 needs at least 26 bytes.
			byte usrNameLength = data[19];
			if (usrNameLength < 0 || 20 + usrNameLength > data.length) {
				break;
			}
			byte[] usrName = new byte[usrNameLength];
			System.arraycopy(data, 20, usrName, 0, usrNameLength);
			String name;
			try {
				// Java's UTF-16 charset honours a byte-order mark and falls back to big-endian
				// without one.
				name = new String(usrName, "UTF-16");
				intent.putExtra("userName",name);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Sent even when decoding failed, in which case the intent carries no userName extra.
			mContext.sendBroadcast(intent);
			break;
		case 0x41:
			// 37 bytes covers the IPv4 address at 24–27, the port at 28–29 and the 7-byte MAC at
			// 30–36.
			if (data.length < 37) {
				break;
			}
			WifiInfo mWifiInfo = new WifiInfo();
			StringBuilder sIp = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				// Adds 256 to negative bytes to print them unsigned, e.g. byte -64 becomes 192.
				sIp.append(data[i + 24] >= 0 ? data[i + 24] : data[i + 24] + 256);
				if (i < 3) {
					sIp.append(".");
				}
			}
			// port bytes are unsigned, low byte first
			int sPort = (data[29] & 0xFF) * 256 + (data[28] & 0xFF);
			/** wifi mac地址 7*/
			byte[] sMac = new byte[7];
			System.arraycopy(data, 30, sMac, 0, 7);
			// ip becomes dotted-decimal text and port the decimal text of the low-byte-first
			// value, e.g. byte 28 = 0x50 and byte 29 = 0x1F give "8016".
			mWifiInfo.ip = sIp.toString();
			mWifiInfo.port = "" + sPort;
			mWifiInfo.mac= sMac;
			((GreeService)mContext).addWifiHost(mWifiInfo);
			intent.setAction("com.mashine.cmd.41");
			mContext.sendBroadcast(intent);
			return;
		case 0x47:
			// Network scan result; the layout is described at getAbleNet.
			getAbleNet(data);
			break;
		case 0x48:
			System.out.println("yyyyyy");
			intent.setAction("com.config.wifi.cmd");
			intent.putExtra("state",data[19]);
			mContext.sendBroadcast(intent);
			break;
		// Commands 0x55, 0x56 and 0x70 share one status parser; the socket comes from objWifi when
		// the frame arrived over a host connection and is null otherwise.
		case 0x55:
			if (obj.objWifi != null) {
				analysisInternalData(data, obj.objWifi.mSocket);
			} else {
				analysisInternalData(data, null);
			}
			break;
		case 0x0E:
			getUserWifiHost(data);
			break;
		case 0x76:
			getGroupNoToGroupName(data);
			break;
		case 0x56:
			if (obj.objWifi != null) {
				analysisInternalData(data, obj.objWifi.mSocket);
			} else {
				analysisInternalData(data, null);
			}
			break;
		case 0x70:
			if (obj.objWifi != null) {
				analysisInternalData(data, obj.objWifi.mSocket);
			} else {
				analysisInternalData(data, null);
			}
			break;
		case 0x7A:
			 parsePublicPrameter(data);
			break;
		case 0x7B:
			if (obj.objWifi != null) {
				// The whole connection object is passed because room caches are registered against
				// it; with null no units are registered.
				getWifiInnerMashine(data, obj.objWifi);
			} else {
				getWifiInnerMashine(data, null);
			}
			break;
		case 0x7D:
			 parseInnerMashineName(data);
			break;
		case 0x7E:
			 parseDeleteMashine(data);
			break;
		case 0x52:
			// 0x52 and 0x77 send the same message, what=209 with delmarke=3; 0x77 also broadcasts
			// its own action first.
			if(handler!=null){
				Message msg = Message.obtain();
				Bundle bund = new Bundle();
				bund.putInt("delmarke",3);
				msg.setData(bund);
				msg.what = 209;
				handler.sendMessage(msg);
			}
			break;
		case 0x77:
			
			intent.setAction("com.mashine.cmd.77");
			mContext.sendBroadcast(intent);
			if(handler!=null){
				Message msg = Message.obtain();
				Bundle bund = new Bundle();
				bund.putInt("delmarke",3);
				msg.setData(bund);
				
				msg.what = 209;
				handler.sendMessage(msg);
			}
			break;
		case 0x78:
			if(handler!=null){
				Message msg = Message.obtain();
				Bundle bund = new Bundle();
				msg.setData(bund);
				//完成状态
				msg.what =data[data.length - 2];
				handler.sendMessage(msg);
			}
			break;
		case 0x79:
			 getScheduleInfo(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Never reads past the frame: count is the smaller of the declared count and the whole 7-byte
	 * MACs present, e.g. declared 3 with a 34-byte frame gives min(3, 14 / 7) = 2, and a negative
	 * count gives none.
	 */
	private void getUserWifiHost(byte[] data) {
		int count = Math.min(data[19], (data.length - 20) / 7);
		for (int i = 0; i < count; i++) {
			byte[] mac = new byte[7];
			System.arraycopy(data, 20 + i * 7, mac, 0, 7);
			((GreeService) mContext).addWifiItemToList(DataSwitcher
					.bytesToString(mac));
		}
		intent.setAction("com.get.user.wifi.host");
		// One broadcast after all MACs have been added, reusing the shared intent field.
		mContext.sendBroadcast(intent);
	}

	/**
	 * Layout: name length at 21, ASCII name from 22, then security type, network type and signal
	 * strength in the three bytes after the name.
	 */
	private void getAbleNet(byte[] data) {
		/** wifi mac地址 7*/
		byte[] mMac = new byte[7]; 
		System.arraycopy(data, 9, mMac, 0, 7);
		if (data.length < 22) {
			return;
		}
		byte nameLength = data[21];
		// 25 + length is the end of the last of the three trailing bytes, e.g. length 4 needs 29
		// bytes; negative lengths are rejected.
		if (nameLength < 0 || 25 + nameLength > data.length) {
			return;
		}
		byte []nameBytes = new byte[nameLength];
		String str = "";
		System.arraycopy(data, 22, nameBytes, 0, nameLength);
		try {
			// Bytes above 0x7F are not valid US-ASCII and decode to the replacement character.
			str = new String(nameBytes,"US-ASCII");
			System.out.println("str="+str);
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}
		// position starts on the last name byte, so each pre-increment reads the next field: for
		// length 4 the fields come from 26, 27 and 28.
		int position = 21 + nameLength;
		NetType mNetType =  new NetType();
		mNetType.wifiName = str;
		mNetType.passType = data[++position];
		mNetType.netType = data[++position];
		mNetType.sigleStr = data[++position];
		Intent intent = new Intent();
		intent.putExtra("NET", mNetType);
		intent.setAction("com.get.net");
		// The NetType travels as the NET extra of a fresh Intent, not the shared field.
		mContext.sendBroadcast(intent);
	}

	private void getGroupNoToGroupName(byte[] data) {
		/** wifi mac地址 7*/
		byte[] mMac = new byte[7]; 
		System.arraycopy(data, 9, mMac, 0, 7);
		byte[] name = new byte[20];
		// The fixed 20-byte name at 21–40 needs a frame of at least 41 bytes.
		if (21 + name.length > data.length) {
			return;
		}
		System.arraycopy(data, 21, name, 0, name.length);
		try {
			new String(name, "UTF-16");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}
	
	/**解析内机名字*/
	private void parseInnerMashineName(byte[] data){
		/**wifi mac地址 7字节 */
		byte[] wifiMac = new byte[7];
		System.arraycopy(data, 9, wifiMac, 0, 7);
		int frameLength = getDataLength(data[16],data[17]);
		int k=0;
		byte hasFreeSlot = 0;
		byte mCount =0;
		// The slot flag at 19 and unit count at 20 are read only when the declared length passes
		// 20; otherwise the count stays 0 and no entries are read.
		if(frameLength>20 && data.length>20){
			//是否有可用的空位
			hasFreeSlot = data[19];
			//内机总数
			mCount = data[20];
		}
		// Each entry is 27 bytes, a 7-byte MAC then a 20-byte name, starting at 21; entry k ends
		// before 48 + 27k, so the loop stops at the first entry the frame cannot hold, and a
		// negative count reads none.
		while(k<mCount && 48+k*27 <= data.length){
			//内机mac地址
			byte[] innerMac = new byte[7];
			System.arraycopy(data, 21+k*27, innerMac, 0, 7);
			//内机名字
			byte[] innerName = new byte[20];
			System.arraycopy(data, 28+k*27, innerName,0 , 20);
			k++;
		}
		
	}
	private void parseDeleteMashine(byte[] data){
		/**wifi mac地址 7字节 */
		byte[] wifiMac = new byte[7];
		System.arraycopy(data, 9, wifiMac, 0, 7);
		 // Result code at 19: 0 prints success, 1 prints failure, anything else prints nothing.
		 byte mark = data[19];
		 if(mark == 0){
			 System.out.println("删除成功");
		 }else if(mark == 1){
			 System.out.println("删除失败");
		 }
		
	}
		
	private void parsePublicPrameter(byte[] data){
		/**wifi mac地址 7字节 */
		byte[] wifiMac = new byte[7];
		System.arraycopy(data, 9, wifiMac, 0, 7);
		byte changeContentType = data[19];
		
		switch (changeContentType) {
		case 0:
			
			break;
			
		case 1:
			
			break;
		case 2:
			
			break;
		case 3:
			
			break;
		default:
			break;
		}
	}
	

	/**
	 * Schedule layout: count 19, sent count 20, id 21, 20-byte name 22–41, command mode 42, object
	 * count 43, 7-byte unit MACs from 44, then day, hour, minute, second, exception count, 3-byte
	 * exception dates, command length, command bytes; the last byte is kept as checkmarke. Nothing
	 * past the count is parsed when the count is 0 or negative.
	 */
	@SuppressWarnings("unused")
	private synchronized void getScheduleInfo(byte[] dataPackets) {
		if(dataPackets.length<44){
			return;
		}
		  
		   ScheduleInfo mScheduleInfo = new ScheduleInfo();
		   byte[] mac = new byte[7];
		   System.arraycopy(dataPackets,9,mac,0,7);
		   mScheduleInfo.setMac(mac);
		   //日程数量
		   byte scheculeCount = dataPackets[19];
		   mScheduleInfo.setSchedule_count(scheculeCount);
		  
		   if(dataPackets[19] > 0) {
			   /** 发送日程已经发送条数*/
			   byte mSentCount = dataPackets[20];
			   mScheduleInfo.setSent_count(mSentCount);
			   /**日程编号*/
			   byte scheduleNo = dataPackets[21];
			   mScheduleInfo.setSchedule_id(scheduleNo);
			   /**日程名称，*/
			   int scheduleNameLenth = 20;
			  // Trims trailing all-zero byte pairs from the name, checking pairs (40,41), (38,39)
			  // down to (22,23) and stopping at the first pair with any non-zero byte; a name
			  // whose last six bytes are zero keeps 14 bytes, an all-zero name keeps none.
			  for(int p=41;p>21;p-=2){
				if(dataPackets[p] == 0){
				   if(dataPackets[p-1] == 0){
					   scheduleNameLenth = scheduleNameLenth-2;
				   }else{
					   break;
				   }
				} else {
					break;
				}
			  }
			   byte[] scheduleName = new byte[scheduleNameLenth];
			   System.arraycopy(dataPackets,22,scheduleName,0,scheduleNameLenth);
			   mScheduleInfo.setName(scheduleName);
			   System.out.println("ssds  收到日程: "+mScheduleInfo.getScheduleName()+" bytes:"+DataSwitcher.bytesToString(dataPackets));
			   //执行指令
			   byte cmdMode = dataPackets[42];
			   mScheduleInfo.setCmdMode(cmdMode);
			   //控制对象总数
			   byte obj_count = dataPackets[43];
			   mScheduleInfo.setControl_obj_count(obj_count);
			   // Makes sure the unit MACs plus the five fixed bytes after them fit, e.g. 2 units
			   // need 44 + 14 + 5 = 63 bytes; a negative count is treated as 0 here.
			   if(44 + Math.max(obj_count, 0) * 7 + 5 > dataPackets.length){
				   return;
			   }
			   List<byte[]> list = new ArrayList<byte[]>();
			   int index = 0;
			   // Reads the count byte again, so a negative count adds no MACs and leaves index at
			   // 0.
			   while(index<dataPackets[43]) {
				   //内机MAC 7字节
				   byte[] obj = new byte[7];
			       System.arraycopy(dataPackets,44+7*index,obj,0,7);
			       index++;
			       mScheduleInfo.getObj().add(obj);
			   }
			   // index now points at the day byte right after the MACs, e.g. 58 for two units.
			   index = 44+index*7;
			   //每天的时间：数值为0-6,每周是按星期算的（周日到周六），每月是按号算的（几号，一号到31号）
			   byte looperDay = dataPackets[index];
			   mScheduleInfo.setLooperDay(looperDay);
			   //时
			   byte hour = dataPackets[++index];
			   mScheduleInfo.setHour(hour);
			   //分
			   byte minute = dataPackets[++index];
			   mScheduleInfo.setMinute(minute);
			   //秒
			   byte second = dataPackets[++index];
			   mScheduleInfo.setSecond(second);
			   //例外日期数量
			   byte inDayCount = dataPackets[++index];
			   mScheduleInfo.setExceptionCount(inDayCount);
			   // Each exception date is year, month, day in 3 bytes; a zero or negative count
			   // skips this block.
			   if(dataPackets[index]>0){
				   if(index + 1 + inDayCount*3 > dataPackets.length){
					   return;
				   }
				   byte[] notdays = new byte[inDayCount*3];
				   System.arraycopy(dataPackets,index+1, notdays, 0, inDayCount*3);
				   
				   for(int m =0;m<notdays.length;){
					   ExceptionDay day = new ExceptionDay();
						   //年
						   day.setYear(notdays[m]);
						   //月
						   day.setMonth(notdays[m+1]);
						   //日
						   day.setDay(notdays[m+2]);
						   mScheduleInfo.exceptionList.add(day);
						   m=m+3;
				   }
					// Leaves index on the last date byte, e.g. count byte at 62 with 2 dates ends
					// at 68, so the increment below lands on the command length at 69; with no
					// dates it moves from the count byte to the length.
					index = index+dataPackets[index]*3;
			   }
				
			   index++;
			   if(index >= dataPackets.length){
				   return;
			   }
			   //指令长度
			   byte controlCmdL = dataPackets[index];
			   // The command length is signed, so lengths of 128 or more are rejected along with
			   // commands that run past the frame.
			   if(controlCmdL < 0 || index + 1 + controlCmdL > dataPackets.length){
				   return;
			   }
			   mScheduleInfo.setCmdLength(controlCmdL);
			   // Taken from the very end of the frame, not from just after the command bytes.
			   mScheduleInfo.checkmarke = dataPackets[dataPackets.length-1];
			   //指令长度
			   byte controlCmd[] = new byte[dataPackets[index]];
			   System.arraycopy(dataPackets,index+1,controlCmd,0,dataPackets[index]);
			   mScheduleInfo.controlCmd = controlCmd;
			   // The list backs the schedule screen's adapter, so it is changed on the main thread.
			   new Handler(Looper.getMainLooper()).post(new Runnable() {
				   public void run() {
					   ((GreeService)mContext).addScheduleToList(mScheduleInfo);
				   }
			   });
				
			   Intent mIntent = new Intent();
			   mIntent.setAction("com.get.schedule.action");
			   // Sent from the worker thread right after posting, so receivers should not assume
			   // the post has already run.
			   mContext.sendBroadcast(mIntent);
			}
		 
	}
	
	
	/**解析WIFI连接内机命令*/
	private void getWifiInnerMashine(byte[] mData, WifiHostScoket mSocket){
		byte[] wifiMac = new byte[7];
		System.arraycopy(mData, 9, wifiMac, 0, 7);
		// Module layout from 20: 7-byte module MAC, 2-byte version high byte first, 1-byte unit
		// count, then 12 bytes per unit: MAC, 2-byte machine id, 2-byte version, 1-byte type.
		int frameLength = getDataLength(mData[16],mData[17]);
		int k=0;
		if(frameLength>20){
			byte rfModeCount = mData[19];
			int index = 20;
			while(rfModeCount>0){
				// 10 is the module header size, 7 + 2 + 1; a short frame ends parsing instead of
				// reading past it.
				if(index + 10 > mData.length){
					break;
				}
				byte[] modeMac = new byte[7];
				System.arraycopy(mData,index,modeMac,0,7);
				
				RFmode mRFmode = new RFmode();
				mRFmode.setModeMac(modeMac);
			
				index = index +7;
				// High byte first, e.g. bytes 0x01 0x02 give version 258, unlike the
				// low-byte-first port of command 0x41.
				int modeVersion = (mData[index] & 0xFF) * 256 + (mData[index+1] & 0xFF);
				index +=2;
				mRFmode.setVersion(modeVersion);
				
				byte innerCount = mData[index];
				index +=1;
				k=0;
				while(k<innerCount){
					// 12 is one unit entry, 7 + 2 + 2 + 1; a negative unit count skips the inner
					// loop.
					if(index + 12 > mData.length){
						break;
					}
					byte[] innerMac = new byte[7];
					System.arraycopy(mData,index,innerMac,0,7);
				
					index = index + 7;
				
					
					//内机machine
					int	machineId = (mData[index] & 0xFF) * 256 + (mData[index+1] & 0xFF);
					index +=2;
					
					//内机version
					int version = (mData[index] & 0xFF) * 256 + (mData[index+1] & 0xFF);
					index +=2;
					
					//内机type
					byte type = mData[index];
					// Type 2 units are stepped over without being cached; every other type becomes
					// a RoomCache.
					if(type != 2){
						index +=1;
						RoomCache mRoomCache = new RoomCache();
						mRoomCache.setId(machineId);
						mRoomCache.setVersion(version);
						mRoomCache.setRoomMac(innerMac);
						mRoomCache.setType(type);
						mRoomCache.strMac = DataSwitcher.bytesToString(innerMac);
						// Registration needs the connection, so units from frames without one are
						// parsed but never stored.
						if(mSocket != null)
							((GreeService)mContext).addRoomCache(mRoomCache, mSocket, wifiMac);
					}  else{
						index +=1;
					}
					k++;
				}
				rfModeCount--;
			}
		}
	
	}
	
	/**
	 * Reloads from the database on every call, so names and paths saved since the last frame are
	 * seen; clear() empties the previous list object before the reference is replaced.
	 */
	private void loadStoredGroups(){
		storedGroups.clear();
		storedGroups = DatabaseManager.getInstance().getGroupInfoList();
	}
	
	/**
	 * Puts a unit into the in-memory group with number groupNo in GlobalContext.listGroupItem. For
	 * a non-zero number the first matching group gets the unit appended unless an item with the
	 * same MAC text is already there; with no matching group a new one is made, given the stored
	 * name and path, added and broadcast. Number 0 is handled only when hasGroup is false.
	 */
	private void dealGroupData(RoomCache cash,byte groupNo,boolean hasGroup){
		
		loadStoredGroups();//设置名字，路径时
		List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
		if(groupNo!=0){
			// With no groups yet the new group is created, named from the database and broadcast
			// in one step.
			if(listGroupItem.size()==0){
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.groupNo = groupNo;
				groupInfo.listItem.add(new Item(cash));
				//与数据库比较，有该组，就设置名字
				for(int i=0;i<storedGroups.size();i++){
					if(storedGroups.get(i).groupNo==groupNo){
						groupInfo.groupName = storedGroups.get(i).groupName;
						groupInfo.path = storedGroups.get(i).path;
						break;
					}
				}
				listGroupItem.add(groupInfo);
				Intent intent = new Intent();
		    	  intent.setAction("com.add.group.action");
		    	  intent.putExtra("GROUP", groupInfo);
		    	  mContext.sendBroadcast(intent);
				return;
			}else{
				boolean flag = false;
				// Returns as soon as the first group with this number is handled, whether the unit
				// was added or already present.
				for(int i=0;i<listGroupItem.size();i++){
					if(listGroupItem.get(i).groupNo==groupNo){
						//该内机找到组号匹配的组了
						flag = true;
						GroupInfo m = listGroupItem.get(i);
						if(m.listItem.size()==0){
							m.listItem.add(new Item(cash));
							return;
						}
						String roomMac = cash.getStrMac();
						boolean flagAdd = false;
						for(int j=0;j<m.listItem.size();j++){
							String str = m.listItem.get(j).getRoomeCache().getStrMac();
							if (roomMac != null && roomMac.equals(str)) {
								//找到已有的该内机了，不用再更新了
								return;
							} 
						}
						if(!flagAdd){
							m.listItem.add(new Item(cash));
							return;
						}
						
					}
				}
				// New groups copy name and path from the first stored group with the same number;
				// without a stored match they stay unnamed.
				if(!flag){
					//没有找到组号匹配的组，创建一个
					GroupInfo m = new GroupInfo();
					m.groupNo = groupNo;
					for(int i=0;i<storedGroups.size();i++){
						if(storedGroups.get(i).groupNo==groupNo){
							m.groupName = storedGroups.get(i).groupName;
							m.path = storedGroups.get(i).path;
							break;
						}
					}
					m.listItem.add(new Item(cash));
					listGroupItem.add(m);
					  Intent intent = new Intent();
			    	  intent.setAction("com.add.group.action");
			    	  intent.putExtra("GROUP", m);
			    	  mContext.sendBroadcast(intent);
					return;
				}
			}
		}else{
			boolean isAddZeroG = false;
			// hasGroup is true when slots 6–9 earlier in the same frame set a non-zero group, so
			// the unit joins group 0 only if none did.
			if( hasGroup==false ){
				//处理6789组的0号组
				for(int i=0;i<listGroupItem.size();i++){
					if(listGroupItem.get(i).groupNo==groupNo){
						//该内机找到组号匹配的组了
						ArrayList<Item> listItem = listGroupItem.get(i).listItem;
						//比较mac地址是否一样
						if(listItem.size()==0){
							listItem.add(new Item(cash));
							return;
						}
						
						String roomMac = cash.getStrMac();
						for(int j=0;j<listItem.size();j++){
							String str = listItem.get(j).getRoomeCache().getStrMac();
							if (roomMac != null && roomMac.equals(str)) {
								//找到已有的该内机了，不用再更新了
								return;
							} 
						}
						listItem.add(new Item(cash));
						return;
					}
	
				}
				// Reached only when no group 0 exists yet; it is created without a name lookup or
				// broadcast.
				if(!isAddZeroG){
					GroupInfo m = new GroupInfo();
					m.groupNo = groupNo;
					m.listItem.add(new Item(cash));
					listGroupItem.add(m);
				}
			}
		}
		
	}
	
	/**
	 * Finds the RoomCache whose MAC equals the sender's bytes 9–15 in GlobalContext.listRoomItem;
	 * frames from unknown units change nothing and send no broadcast.
	 */
	private synchronized void analysisInternalData(byte []bs,Socket socket) {
		byte[] addressByte = new byte[7];
		System.arraycopy(bs, 9, addressByte, 0, 7);
		String strmac = DataSwitcher.bytesToString(addressByte);
		List<Item> listRoomItem = GlobalContext.getInstance().listRoomItem;
		RoomCache cash = null;
		for (int j = 0; j < listRoomItem.size(); j++) {
			byte[] mac = listRoomItem.get(j).getRoomeCache().getRoomMac();
			if (DataSwitcher.isEquals(addressByte, mac)) {
				cash = listRoomItem.get(j).getRoomeCache();
				break;
			}
		}
		if (cash != null) {
			boolean hasGroup = false;
			//长度
			int frameLength = getDataLength(bs[16], bs[17]);
			byte[] temp = new byte[2];
			// One Intent is reused for every field; each setAction replaces the previous action
			// before sending.
			Intent intent = new Intent();
			for (int i = 19; i < frameLength - 1 && i + 2 < bs.length; i += 3) {
				int j;
				switch (bs[i + 1]) {
				case 0:
					// Id 0 is the overall fault flag: non-zero adds the fixed fault text to
					// faultList once, zero removes it.
					cash.withinFault_0 = bs[i + 2];
					if(bs[i + 2] != 0){
						if(!cash.faultList.contains(  "内机总故障" )){
						    cash.faultList.add(  "内机总故障"  );
						}
					}else {
						cash.faultList.remove(  "内机总故障" );
					}
							
					intent.setAction("com.question.acion");
					mContext.sendBroadcast(intent);
					break;
				case 6:
					// The group number is added as a signed int, so numbers 0x80 and above appear
					// negative in groupNoSet.
					GlobalContext.getInstance().groupNoSet.add((int)bs[i+2]);
					if(bs[i+2]!=0){
						hasGroup = true;
						// A non-zero number sets hasGroup for the slot 10 check later in this
						// frame.
						dealGroupData(cash, bs[i+2],false);
					}else{
						/*
						 * 先获得listGroupItem，然后循环listGroupItem
						 * 获得roomItem的mac与cash的mac比较，一样的话，判断cash的firstGroup_6!=0且该组就是
						 * firstGroup_6原来的组号的话，就删除这个item，并判断roomItem为零，就删除listGroupItem的这个group
						 */
						List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
						//遍历listGroupItem
						String strMac = cash.getStrMac();
						for(j=0;j<listGroupItem.size();j++){
							GroupInfo m = listGroupItem.get(j);
							
							for(int n=0;n<m.listItem.size();n++){
								String mac = m.listItem.get(n).getRoomeCache().getStrMac();
								//比较mac
								if(strMac != null && strMac.equals(mac) && cash.firstGroup_6!=0 && m.groupNo==cash.firstGroup_6){
									
									//cash的6号组原来是当前组，那么当前组就是解绑，就删除该roomItem
									m.listItem.remove(n);
									if(m.listItem.size() == 0){//roomItem等于0，说明没有机组，就删除这个组
										listGroupItem.remove(j);
									}
								}
							}
						}
					}
					// Stored after the group lists are updated, since the removal above needs the
					// previous value.
					cash.firstGroup_6 = bs[i + 2];
					intent.setAction("com.mashine.group.6");
					mContext.sendBroadcast(intent);
					break;
					
				case 7:
					// Slots 7, 8 and 9 follow the same steps as slot 6, each with its own stored
					// field and broadcast action.
					GlobalContext.getInstance().groupNoSet.add((int)bs[i+2]);
					if(bs[i+2]!=0){
						hasGroup = true;
						dealGroupData(cash, bs[i+2],false);
					}else{
						List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
						//遍历listGroupItem
						String strMac = cash.getStrMac();
						for(j=0;j<listGroupItem.size();j++){
							GroupInfo m = listGroupItem.get(j);
							
							for(int n=0;n<m.listItem.size();n++){
								String mac = m.listItem.get(n).getRoomeCache().getStrMac();
								//比较mac
								if(strMac != null && strMac.equals(mac) && cash.secondGroup_7!=0 && m.groupNo==cash.secondGroup_7){
									
									//cash的7号组原来是当前组，那么当前组就是解绑，就删除该roomItem
									m.listItem.remove(n);
									if(m.listItem.size() == 0){//roomItem等于0，说明没有机组，就删除这个组
										listGroupItem.remove(j);
									}
								}
							}
						}
					}
					cash.secondGroup_7 = bs[i + 2];
					intent.setAction("com.mashine.group.7");
					mContext.sendBroadcast(intent);
					break;
				case 8:
					GlobalContext.getInstance().groupNoSet.add((int)bs[i+2]);
					if(bs[i+2]!=0){
						hasGroup = true;
						dealGroupData(cash, bs[i+2],false);
					}else{
						List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
						//遍历listGroupItem
						String strMac = cash.getStrMac();
						for(j=0;j<listGroupItem.size();j++){
							GroupInfo m = listGroupItem.get(j);
							
							for(int n=0;n<m.listItem.size();n++){
								String mac = m.listItem.get(n).getRoomeCache().getStrMac();
								//比较mac
								if(strMac != null && strMac.equals(mac) && cash.thirdGroup_8!=0 && m.groupNo==cash.thirdGroup_8){
									
									//cash的8号组原来是当前组，那么当前组就是解绑，就删除该roomItem
									m.listItem.remove(n);
									if(m.listItem.size() == 0){//roomItem等于0，说明没有机组，就删除这个组
										listGroupItem.remove(j);
									}
								}
							}
						}
					}
					cash.thirdGroup_8 = bs[i + 2];
					intent.setAction("com.mashine.group.8");
					mContext.sendBroadcast(intent);
					break;
				case 9:
					GlobalContext.getInstance().groupNoSet.add((int)bs[i+2]);
					if(bs[i+2]!=0){
						hasGroup = true;
						dealGroupData(cash, bs[i+2],false);
					}else{
						List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
						//遍历listGroupItem
						String strMac = cash.getStrMac();
						for(j=0;j<listGroupItem.size();j++){
							GroupInfo m = listGroupItem.get(j);
							
							for(int n=0;n<m.listItem.size();n++){
								String mac = m.listItem.get(n).getRoomeCache().getStrMac();
								//比较mac
								if(strMac != null && strMac.equals(mac) && cash.fourGroup_9!=0 && m.groupNo==cash.fourGroup_9){
									
									//cash的9号组原来是当前组，那么当前组就是解绑，就删除该roomItem
									m.listItem.remove(n);
									if(m.listItem.size() == 0){//roomItem等于0，说明没有机组，就删除这个组
										listGroupItem.remove(j);
									}
								}
							}
						}
					}
					cash.fourGroup_9 = bs[i + 2];
					intent.setAction("com.mashine.group.9");
					mContext.sendBroadcast(intent);
					break;
				case 10:
					GlobalContext.getInstance().groupNoSet.add((int)bs[i+2]);
					// Unlike slots 6–9, slot 10 always goes through dealGroupData, so a zero value
					// can place the unit in group 0 when no earlier slot in this frame set a
					// group.
					dealGroupData(cash, bs[i+2],hasGroup);
					List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
					//遍历listGroupItem
					String strMac = cash.getStrMac();
					for(j=0;j<listGroupItem.size();j++){
						GroupInfo m = listGroupItem.get(j);
						
						for(int n=0;n<m.listItem.size();n++){
							String mac = m.listItem.get(n).getRoomeCache().getStrMac();
							//比较mac
							if(strMac != null && strMac.equals(mac) && cash.fiveGroup_10!=0 && cash.fiveGroup_10!=bs[i+2] && m.groupNo==cash.fiveGroup_10){
								
								//cash的10号组原来是当前组且已改变，那么当前组就是解绑，就删除该roomItem
								m.listItem.remove(n);
								if(m.listItem.size() == 0){//roomItem等于0，说明没有机组，就删除这个组
									listGroupItem.remove(j);
								}
							}
						}
					}
					cash.fiveGroup_10 = bs[i + 2];
					intent.setAction("com.mashine.group.10");
					mContext.sendBroadcast(intent);
					break;
				case 16:
					cash.open_or_close_16 = bs[i + 2];
					intent.setAction("com.mashine.open.close.action");
					mContext.sendBroadcast(intent);
					break;
				case 17:
					cash.runMode_17 = bs[i + 2];
					intent.setAction("com.run.mode.action");
					mContext.sendBroadcast(intent);
					break;
				case 18:
					// Two-byte values such as 18/19 arrive as two ids; only the second one
					// broadcasts, so receivers see both halves set. Pairs 23/24, 25/26, 27/28,
					// 29/30 and 31/32 work the same way, and 63/64 never broadcasts.
					cash.temp_18_19[0] = bs[i + 2];
					temp[0] = bs[i + 2];
					break;
				case 19:
					cash.temp_18_19[1] = bs[i + 2];
					temp[1] = bs[i + 2];
					intent.setAction("com.set.temp.action");
					mContext.sendBroadcast(intent);
					break;
				case 20:
					cash.windSpeed_20 = bs[i + 2];
					intent.setAction("com.set.wind.action");
					mContext.sendBroadcast(intent);
					break;
				case 21:
					cash.down_up_sweep_21 = bs[i + 2];
					intent.setAction("com.set.down.up.wind.action");
					mContext.sendBroadcast(intent);
					break;
				case 22:
					cash.right_left_sweep_22 = bs[i + 2];
					intent.setAction("com.set.left.right.wind.action");
					mContext.sendBroadcast(intent);
					break;
				case 23:
					temp[0] = bs[i + 2];
					cash.coolingTempDown_23_24[0] = bs[i + 2];
					break;
				case 24:
					cash.coolingTempDown_23_24[1] = bs[i + 2];
					temp[0] = bs[i + 2];
					intent.setAction("com.cool.temp.down.action");
					mContext.sendBroadcast(intent);
					break;
				case 25:
					temp[0] = bs[i + 2];
					cash.makeHotTempUp_25_26[0] = bs[i + 2];
					break;
				case 26:
					cash.makeHotTempUp_25_26[1] = bs[i + 2];
					temp[0] = bs[i + 2];
					intent.setAction("com.make.hot.up.action");
					mContext.sendBroadcast(intent);
					break;
				case 27:
					cash.dehumiTempDown_27_28[0] = bs[i + 2];
					break;
				case 28:
					cash.dehumiTempDown_27_28[1] = bs[i + 2];
					intent.setAction("com.dehumi.down.action");
					mContext.sendBroadcast(intent);
					break;
				case 29:
					cash.fastheatTempDown_29_30[0] = bs[i + 2];
					temp[0] = bs[i + 2];
					break;
				case 30:
					cash.fastheatTempDown_29_30[1] = bs[i + 2];
					intent.setAction("com.fast.heat.temp.down.action");
					temp[1] = bs[i + 2];
					mContext.sendBroadcast(intent);
					break;
				case 31:
					cash.heatingTempDown_31_32[0] = bs[i + 2];
					temp[0] = bs[i + 2];
					break;
				case 32:
					cash.heatingTempDown_31_32[1] = bs[i + 2];
					intent.setAction("com.heat.temp.down.action");
					mContext.sendBroadcast(intent);
					break;
				case 33:
					cash.romote_shield_energy_33 = bs[i + 2];
					intent.setAction("com.romote.shield.energy.action");
					mContext.sendBroadcast(intent);
					break;
				case 34:
					cash.romote_shield_set_temp_34 = bs[i + 2];
					intent.setAction("com.romote.shield.set.temp.action");
					mContext.sendBroadcast(intent);
					break;
				case 35:
					cash.romote_shield_mode_35 = bs[i + 2];
					intent.setAction("com.romote.shield.mode.action");
					mContext.sendBroadcast(intent);
					break;
				case 36:
					cash.romote_shield_switcher_36 = bs[i + 2];
					intent.setAction("com.romote.shield.switcher.action");
					mContext.sendBroadcast(intent);
					break;
				case 37:
					cash.romote_lock_37 = bs[i + 2];
					intent.setAction("com.romote.lock.action");
					mContext.sendBroadcast(intent);
					break;
				case 38:
					cash.shield_open_38 = bs[i + 2];
					intent.setAction("com.shield.open.action");
					mContext.sendBroadcast(intent);
					break;
				case 39:
					cash.shield_close_39 = bs[i + 2];
					intent.setAction("com.shield.close.action");
					mContext.sendBroadcast(intent);
					break;
				case 40:
					cash.shield_timing_40 = bs[i + 2];
					intent.setAction("com.time.action");
					mContext.sendBroadcast(intent);
					break;
				case 41:
					cash.energy_set_41 = bs[i + 2];
					intent.setAction("com.set.energy.action");
					mContext.sendBroadcast(intent);
					break;
				case 42:
					cash.dry_42 = bs[i + 2];
					intent.setAction("com.dry.action");
					mContext.sendBroadcast(intent);
					break;
				case 43:
					cash.sleep_43 = bs[i + 2];
					intent.setAction("com.sleep.action");
					mContext.sendBroadcast(intent);
					break;
				case 44:
					cash.mute_44 = bs[i + 2];
					intent.setAction("com.mute.action");
					mContext.sendBroadcast(intent);
					break;
				case 45:
					cash.breath_45 = bs[i + 2];
					intent.setAction("com.breath.action");
					mContext.sendBroadcast(intent);
					break;
				case 46:
					cash.low_temp_dehumi_46 = bs[i + 2];
					intent.setAction("com.low_temp_dehumi.action");
					mContext.sendBroadcast(intent);
					break;
				case 47:
					cash.eight_temp_make_hot_47 = bs[i + 2];
					intent.setAction("com.eight_temp_heat_action");
					mContext.sendBroadcast(intent);
					break;
				case 48:
					cash.power_supply_priority_48 = bs[i + 2];
					intent.setAction("com.power.supply.priority.action");
					mContext.sendBroadcast(intent);
					break;
				case 49:
					cash.dehumi_forbid_auxiliary_heating_49 = bs[i + 2];
					intent.setAction("com.dehumi.forbid.auxiliary.heating.action");
					mContext.sendBroadcast(intent);
					break;
				case 50:
					cash.power_off_memory_50 = bs[i + 2];
					intent.setAction("com.power.off.memory.action");
					mContext.sendBroadcast(intent);
					break;
				case 51:
					cash.cancel_51 = bs[i + 2];
					break;
				case 52:
					cash.makeHot_forbid_auxiliary_heating_52 = bs[i + 2];
					intent.setAction("com.makehot.forbid.auxiliary.heating.action");
					mContext.sendBroadcast(intent);
					break;
				case 53:
					cash.breath_class_53 = bs[i + 2];
					Log.w("breath_class_53", cash.breath_class_53 + "");
					intent.setAction("com.breath.class.action");
					mContext.sendBroadcast(intent);
					break;
				case 63:
					cash.indoor_environment_temp_63_64[0] = bs[i + 2];
					break;
				case 64:
					cash.indoor_environment_temp_63_64[1] = bs[i + 2];
					break;
				case 65:
					cash.access_control_state_65 = bs[i + 2];
					break;
				case 66:
					// Stored unsigned, e.g. byte -1 becomes 255.
					if(bs[i+2]<0){
						cash.project_number_66 = bs[i + 2]+256;
					}else{
						cash.project_number_66 = bs[i + 2];
					}
					intent.setAction("com.project.number.action");
					mContext.sendBroadcast(intent);
					break;
				case 67:
					cash.data_67 = bs[i + 2];
					intent.setAction("com.health.action");
					mContext.sendBroadcast(intent);
					break;
				case 68:
					cash.data_68 = bs[i + 2];
					/** 发送故障 */
					if ((cash.data_68 & 0x02) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_one))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_one));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_one));
					}
					if ((cash.data_68 & 0x04) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_two))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_two));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_two));
					}
					if ((cash.data_68 & 0x08) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_three))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_three));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_three));
					}
					if ((cash.data_68 & 0x10) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_four))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_four));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_four));
					}
					if ((cash.data_68 & 0x20) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_five))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_five));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_five));
					}
					if ((cash.data_68 & 0x40) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_six))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_six));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_six));
					}
					// The byte is sign-extended to int, so this mask is non-zero exactly when bit
					// 7 is set.
					if ((cash.data_68 & 0xffffff80) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_seven))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_seven));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_seven));
					}
					break;
				case 69:
					cash.data_69 = bs[i + 2];
					// This byte maps bits 0–5 and bit 7; bit 6 leaves faultList unchanged.
					if ((cash.data_69 & 0x01) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_eight))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_eight));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_eight));
					}
					if ((cash.data_69 & 0x02) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_nine))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_nine));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_nine));
					}
					if ((cash.data_69 & 0x04) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_ten))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_ten));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_ten));
					}
					if ((cash.data_69 & 0x08) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_eleven))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_eleven));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_eleven));
					}
					if ((cash.data_69 & 0x10) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_twelve))) {
							cash.faultList.add(mContext.getString(
							 R.string.tx_fault_twelve));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_twelve));
					}
					if ((cash.data_69 & 0x20) != 0) {
						 if (!cash.faultList.contains(mContext.getString(
								 R.string.tx_fault_thirteen))) {
							 cash.faultList.add(mContext.getString(
									 R.string.tx_fault_thirteen));
						 }
					} else {
						 cash.faultList.remove(mContext.getString(
								 R.string.tx_fault_thirteen));
					}
					 if ((cash.data_69 & 0xFFFFFF80) != 0) {
						 if (!cash.faultList.contains(mContext.getString(
								 R.string.tx_fault_fourteen))) {
							 cash.faultList.add(mContext.getString(
									 R.string.tx_fault_fourteen));
						 }
					} else {
						 cash.faultList.remove(mContext.getString(
								 R.string.tx_fault_fourteen));
					}
					break;
				case 70:
					// Set whenever id 70 arrives, regardless of its value; its bits 0–6 map to
					// fault strings.
					cash.flag = true;
					cash.data_70 = bs[i + 2];
					if ((cash.data_70 & 0x01) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_fifteen))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_fifteen));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_fifteen));
					}
					if ((cash.data_70 & 0x02) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_sixteen))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_sixteen));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_sixteen));
					}
					if ((cash.data_70 & 0x04) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_seventeen))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_seventeen));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_seventeen));
					}
					if ((cash.data_70 & 0x08) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_eighteen))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_eighteen));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_eighteen));
					}
					if ((cash.data_70 & 0x10) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_nineteen))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_nineteen));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_nineteen));
					}
					if ((cash.data_70 & 0x20) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_twenty))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_twenty));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_twenty));
					}
					if ((cash.data_70 & 0x40) != 0) {
						if (!cash.faultList.contains(mContext.getString(
								R.string.tx_fault_twenty_one))) {
							cash.faultList.add(mContext.getString(
									R.string.tx_fault_twenty_one));
						}
					} else {
						cash.faultList.remove(mContext.getString(
								R.string.tx_fault_twenty_one));
					}
					break;
				default:
					break;
				}
			}
			// Sent once after all fields, carrying the unit's MAC text so listeners can refresh
			// that one unit.
			intent.setAction("com.data.changle.action");
			intent.putExtra("MAC", strmac);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 查询内机组号匹配的组
	 * */
	private synchronized void queryGroupInfo(final byte groupNo,final Socket socket,final byte[]roomMac) {
		
	
		new Thread() {
			public void run() {
				InteractiveImp.getInstance().queryWifiHostApointGroupName(roomMac, GlobalContext.getInstance().getMac(),groupNo);
			};
		}.start();
	}


}
