/*
 * Validation and UI helpers for the scene, schedule, group and device forms, reached through the
 * lazily created singleton. The upload checks run their tests in a fixed order and stop at the
 * first failure, showing a Toast and returning false. Other methods map weekday checkboxes into a
 * shared map, format times, check IP text, probe the server socket, cycle an attribute through on,
 * off and invalid, and save the guest MAC list to the database. The cached checkbox listener
 * writes into whichever week map was passed last to getOnCheckedChangeListener.
 */
package com.mitaro.greelcloud.uiutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ExceptionDay;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.ui.BaseActivity;
import com.mitaro.greecloud.wifisocket.INetWorkError;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckTool implements INetWorkError{
	public CheckTool(){
		
	}
	public static CheckTool checkTool=null;
	
	private Map<Integer,String> week_map;
	
/**
 * Creates the instance on the first call, without locking; later calls return the same object
 * stored in checkTool.
 */
public static CheckTool getInstance(){
	  
	  if(checkTool==null){
	  
	   checkTool = new CheckTool();
	  
	  }
	
	  
	  return  checkTool;
}
/**
 * 测试数据是否可以正常封装
 * @param addsc
 */

public void  showAddVal(ScheduleInfo addsc){
	
	 
	   System.out.println("sad  情景名："+addsc.getScheduleName());
	   
	   for (OperateList opp:addsc.operlist){
		  
		   System.out.println("sad  CMD："+opp.cmdList);
		   
		   
		   System.out.println("sad  OBJ："+opp.objList);
	   }
	   
	  
	  
	  System.out.println("sad  情景执行时间："+addsc.hour+":"+addsc.minute);
	  
	  //根据用户是否设置了异常日，在展示出来
	  if(addsc.exceptionList.size()>0){
	 
	    
	    for(ExceptionDay day:addsc.exceptionList){
	      
	           System.out.println("sad  例外日："+day.getYear()+":"+day.getMonth()+":"+day.getDay());
	    	
	    }
	    
	  }
	  
	   System.out.println("sad  情景循环时间："+addsc.getLooperDay());
}

/**
 * 上传情景时，检查各类资源
 * @return
 */
public boolean CheckUploadResource(Context context,SecneInfoBeen scbean,List<OperateList> operate_list,SecneInfoBeen frombean){
	
	
	
	// A null frombean means a new scene, so any existing scene with this name for the current
	// session (a non-zero id) is a conflict.
	if(frombean==null){
	
		if(DatabaseManager.getInstance().isSecneIdFindForName(scbean.name,LfqTool.session_id)!=0){
			
			Toast.makeText(context, "名称重复，请更换情景名", 4000).show();
			return false;
			
		}
		
	}else{
		
		//取出首尾空格情况
	if(frombean.name.trim().equals(scbean.name.trim())){
		
			
		}else{
			
			if(DatabaseManager.getInstance().isSecneIdFindForName(scbean.name,LfqTool.session_id)!=0){
				
				Toast.makeText(context, "名称重复，请更换情景名", 4000).show();
				return false;
				
			}
			
		}
		
		
	}
	
	
	// Later checks run only after the name check passes, so the first failing rule decides which
	// Toast is shown.
	if(operate_list==null||operate_list.size()<1){
		
		Toast.makeText(context, "请选择控制对象以及操作命令", 4000).show();
		return false;
	}
	
	if(scbean.name.length()<1){
		
		Toast.makeText(context, "请输入情景名称", 4000).show();
		return false;
		
	}
	
	
	
	boolean checkval = LfqTool.checkString(scbean.name);		
	 if(!checkval){
	
		Toast.makeText(context, "情景名只能为中文,英文,数字,或者下划线", 4000).show();
		 return false;
	}
	
	
	
	
	 // Every operation needs both a non-empty object list and a non-empty command list; objects
	 // are tested first.
	 for(OperateList oop:operate_list){
		 
		 if(oop.objList==null||oop.objList.equals("")){
			 
			 Toast.makeText(context, "请添加控制对象", 4000).show();
			 return false;
		 }
		 
		 if(oop.cmdList==null||oop.cmdList.equals("")){
			 
			 Toast.makeText(context, "请添加操作命令", 4000).show();
			 return false;
		 }
		 
		 
		 
	 }
	
	
	return true;
}


/**
 * 上传日程时检查各类资源
 * @return
 */
public boolean checkSchduleResource(ScheduleInfo addsc,Context context,ScheduleInfo frombean){

	// Names are compared against the schedule list held by the global service, not the database.
	List<ScheduleInfo> mScheduleInfoList= GlobalContext.getInstance().mGreeService.getScheduleList();
	
	
	if(frombean==null){
	
		Iterator<ScheduleInfo> scinfo=mScheduleInfoList.iterator();
		
		while (scinfo.hasNext()) {
			ScheduleInfo sch;
			sch=scinfo.next();
			if(sch.getScheduleName().trim().equals(addsc.getScheduleName().trim())){
			
				 Toast.makeText(context, "日程名称重复", 4000).show();
				 
				 return false;
				
			}
			
		}
		
	
	}else{
		
		// Editing without changing the trimmed name skips the duplicate scan.
		if(frombean.getScheduleName().trim().equals(addsc.getScheduleName().trim())){
			
			
		}else{
			
			Iterator<ScheduleInfo> scinfo=mScheduleInfoList.iterator();
			
			while (scinfo.hasNext()) {
				ScheduleInfo sch;
				sch=scinfo.next();
				if(sch.getScheduleName().trim().equals(addsc.getScheduleName().trim())){
				
					 Toast.makeText(context, "日程名称重复", 4000).show();
					 
					 return false;
					
				}
				
			}
			
			
		}
	}
	
	
	// name is an array here, so its length counts elements; the allowed range is 1 to 20.
	if(addsc.name.length<1){
		
		Toast.makeText(context, "日程名不能为空", 4000).show();
		return false;
		
	}else if(addsc.name.length>20){
		
		Toast.makeText(context, "日程名称长度应在10以内", 4000).show();
		return false;
	}
	
	boolean checkval = LfqTool.checkString(addsc.getScheduleName());
	
	if(!checkval){
		
		
		Toast.makeText(context, "日程名只能为中文,英文,数字,或者下划线", 4000).show();
		
		return false;
		
	}
	
	
	
	if(addsc.operlist==null||addsc.operlist.size()<1){
		
		Toast.makeText(context, "操作命令不能为空", 4000).show();
		
		return false;
	}
	
	
	 for (OperateList opp:addsc.operlist){
		
		 // Commands are checked before objects for each operation, so an entry missing both
		 // reports the missing command.
		 if(opp.cmdList==null||opp.cmdList.length()<1){
			 
				Toast.makeText(context, "请添加操作命令", 4000).show();
			
				return false;
			 
			 
		 }else{
			 
			 if(opp.objList==null||opp.objList.length()<1){
				 
					Toast.makeText(context, "请添加控制对象", 4000).show();
					
					return false;
				
			}
			 
			 
		 }
		 
	 }
	
	 
	// A negative hour or minute means no execution time was chosen.
	if(addsc.hour<0||addsc.minute<0){
		
		Toast.makeText(context, "请添加执行时间", 4000).show();
		
		return false;
		 
	}
	return true;
}

private CompoundButton.OnCheckedChangeListener checkBoxListener=null;

/**
 * The listener is built once and reused, but week_map is replaced on every call, so earlier
 * callers' checkboxes also write into the newest map.
 */
public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(Map<Integer,String> week_maps) {
	
	week_map = week_maps;
	
	if(checkBoxListener==null){
	
	checkBoxListener = new CompoundButton.OnCheckedChangeListener()
	{
	       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	       {
	          
	          
	           // Each checkbox id is mapped to a day number 1 to 7 and its day character, then
	           // passed to CbxTool; ids not listed are ignored.
	           switch (buttonView.getId())
	           {
	           case R.id.mondy:
	        	   
	        	   
	        	   UpdImgFileTool.getInatance().CbxTool(1, "一", isChecked,week_map);
	               break;
	               
	           case R.id.tuesday:
	        	   
	        	   UpdImgFileTool.getInatance().CbxTool(2, "二", isChecked,week_map);
	          
	               break;
	               
	           case R.id.thursday:
	        	   
	        	   UpdImgFileTool.getInatance().CbxTool(3, "三", isChecked,week_map);
	               break;
	               
	           case R.id.wednesday:
	        	   
	        	   UpdImgFileTool.getInatance().CbxTool(4, "四", isChecked,week_map);
	               break;
	               
	           case R.id.friday:
	        	   
	        	   UpdImgFileTool.getInatance().CbxTool(5, "五", isChecked,week_map);
	               break;
	               
	           case R.id.saturday:
	        	   
	        	   UpdImgFileTool.getInatance().CbxTool(6, "六", isChecked,week_map);
	                 break;
	                 
	           case R.id.sunnday:
	        	   
	        	   UpdImgFileTool.getInatance().CbxTool(7, "日", isChecked,week_map);
	                 
	                 break;
	        
	         
	           }
	           
	         
	         
	       }

	
	 };
	 
	}
	 
	 	return checkBoxListener;
	 
}

/**
 * 例外日是否重复
 */
public boolean checkOutTime(Context context, final String str_value,List<String> listStr){
	  
	boolean accepted=false;
	 
	 
	 if(listStr.size()<10){
		 
		 boolean isOutPut = false;
				   for (String str : listStr) {
					  
					   if (str_value.equals(str)) {
						   isOutPut = true;
						   break;
					   }
				   }
				   if (!isOutPut) {
					   
					   accepted = true;
					   
			   }else{
				   
				   Toast.makeText(context, "例外日重复", 4000).show();
				   accepted=false;
			   }
		 
	 }else{
		 
		  Toast.makeText(context, "例外日数量最多10个", 4000).show();
		   accepted=false;
		 
	 }
	   
	   
		 return accepted;
}

/**
 * 当不存在任何控制命令设置随时间时（运行驶及时间），不可点击
 */


public void setOtTimeAndRunTimeCanotClick(View ot_day,View run_day){

	
	ot_day.setEnabled(false);
	run_day.setEnabled(false);
}

/**
 * 当存在任何控制命令设置随时间时（运行驶及时间），可点击
 */
public void setOtTimeAndRunTimeCanClick(View ot_day,View run_day){

	
	ot_day.setEnabled(true);
	run_day.setEnabled(true);
}

/**
 * 根据格式，取出时间来，并转换正常
 */

public String getAdjustTime(String time){
	
	

	  // Expects at least five dash-separated fields, reading field 3 as the hour and field 4 as
	  // the minute. For example "a-b-c-13-7" gives "13:07 PM". The hour is not converted to a
	  // 12-hour clock.
	  String[] str_st = time.split("-");
	  String ampm = "AM";
	  
	  int hh = Integer.parseInt(str_st[3]);
	  int mm = Integer.parseInt(str_st[4]);

	  if(hh>12){
		  
		  ampm="PM";
		  
	  }
	  
	  // Hour 12 is PM only with a non-zero minute: 12 and 0 give "12:00 AM", 12 and 5 give "12:05
	  // PM".
	  if(hh==12&&mm>0){
		  
		  ampm="PM";
		  
	  }
	  
	  String timeflag=hh+":"+((mm > 9)?mm:("0" + mm))+" " + ampm;
	  
			
	  
	return timeflag;
}


/**
 * 判断ip地址是否正确
 * @return
 */
public boolean chechIpAdd(Context mContext, String ipadd){
      // Each of the four octets allows 0 to 255 with no leading zeros, and matches() requires the
      // whole string to fit, so a port suffix or extra spaces fail.
      String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]?\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]?\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]?\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]?\\d)";
      Pattern ipAndPortPattern = Pattern.compile(regex);
      
      
      Matcher matcher = ipAndPortPattern.matcher(ipadd);
       matcher.reset();
      
      boolean valid=matcher.matches();
      
      if(!valid){
    	  Toast.makeText(mContext, "Ip地址格式有误！请重新输入！", Toast.LENGTH_LONG).show();  
      }
    
       return valid;
}


/**
 * 当点击每一项周几时，拼装成周几列表
 * @param list
 * @param week_tx
 */
public void setRunTime(List<String> list,TextView week_tx){
	String value ="";
	
	week_tx.setText("");
	
	for(int i=list.size()-1;i>-1;i--){
		
		
		if(i!=0){
		
		value += list.get(i)+","+" ";
		}else{
			
		
			value += list.get(i);
		}
		
	}
	
	
	week_tx.setText(value);
	
	
	
	
}

/**
 * Only ever checks boxes, never unchecks them, so a box already checked stays checked; entries are
 * trimmed and unknown values are skipped.
 */
public void initWeekVal(List<String> list,CheckBox mondy,CheckBox tuesday,
		CheckBox thursday,CheckBox wednesday,CheckBox friday,CheckBox saturday,CheckBox sunnday){
	
	
	System.out.println("gga 数量："+list.size());
	
	for(String ss:list){
		
		
		System.out.println("gga 内容："+ss);
		
		  if(ss.trim().equals("一")){
			  
			  mondy.setChecked(true);
			  
		  }else if(ss.trim().equals("二")){
			  tuesday.setChecked(true);
		  }else if(ss.trim().equals("三")){
			  
			  thursday.setChecked(true);
		  }else if(ss.trim().equals("四")){
			  
			  wednesday.setChecked(true);
		  }else if(ss.trim().equals("五")){
			  
			  friday.setChecked(true);
		  }else if(ss.trim().equals("六")){
			   saturday.setChecked(true);
		  }else if(ss.trim().equals("日")){
			  
			  sunnday.setChecked(true);
		  }
		 
	}
	
	
	
	
}

/**
 * 测试是否能登陆服务器
 * @return
 */
public boolean isNetConnection(){
	
	boolean is_connection = false;
	
	try {
		Socket socket = new Socket(GlobalContext.SERVER_HOST, 7015);
		is_connection=true;
		socket.close();
	} catch (UnknownHostException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	
	
	
	return is_connection;
}


/**
 * @param state
 * @param icSwitch
 * @param cmd_map
 * @param tvsShuxing
 * @param color
 * @param shuxing
 * @return
 */
public int getAirSelect(int state,ImageView icSwitch,HashMap<Byte, Integer> cmd_map,TextView[] tvsShuxing,Integer[] color,byte shuxing
		){
	
	
	
	switch(state){

	case 0:

		tvsShuxing[0].setText("开启");
		tvsShuxing[0].setTextColor(color[0]);
		tvsShuxing[1].setTextColor(color[0]);
		tvsShuxing[2].setTextColor(color[0]);
		icSwitch.setImageResource(R.drawable.function_crystal_light);
		cmd_map.put(shuxing, 1);
		state = state+1;

		break;

	case 1:

		tvsShuxing[0].setText("关闭");
		tvsShuxing[0].setTextColor(color[2]);
		tvsShuxing[1].setTextColor(color[2]);
		tvsShuxing[2].setTextColor(color[2]);

		icSwitch.setImageResource(R.drawable.function_crystal_dark);
		cmd_map.put(shuxing, 0);
		state = state+1;

		break;

	case 2:
		tvsShuxing[0].setText("无效");
		tvsShuxing[0].setTextColor(color[1]);
		tvsShuxing[1].setTextColor(color[1]);
		tvsShuxing[2].setTextColor(color[1]);
		icSwitch.setImageResource(R.drawable.tlc_function_light_dis);
		cmd_map.remove(shuxing);
		
		//部分属性设为无效时，一并去除与之关联的属性
		switch(shuxing){
		
		case 41:
			
			System.out.println("gghh 去除所有只能节能设置");
			
			cmd_map.remove(Byte.valueOf((byte) 23));
			cmd_map.remove(Byte.valueOf((byte) 24));
			cmd_map.remove(Byte.valueOf((byte) 25));
			cmd_map.remove(Byte.valueOf((byte) 26));
			cmd_map.remove(Byte.valueOf((byte) 27));
			cmd_map.remove(Byte.valueOf((byte) 28));
			
			
			break;
			
			//换气模式
		case 45:
			
			System.out.println("gghh 属于换气等级，去除换气开关的同时，去除换气等级");
			cmd_map.remove(Byte.valueOf((byte) 53));
			
			
			
			break;
			
			
		}
		

		state = 0;
		break;
	}
	
	return state;
	
}


/**
 * Changes the caller's list in place and compares MACs case-insensitively. Binding adds now_mac
 * only if absent; unbinding removes matches. The database is written only when the list changed.
 */
public void exUpdateGuestMacArray(List<String> macarray, String now_mac, boolean is_bangding) {
	List<String> guest_array = macarray;
	boolean is_exist = false;
	for (int i = 0; i < guest_array.size(); i++) {
		if (guest_array.get(i).equalsIgnoreCase(now_mac)) {
			if (!is_bangding) {
				guest_array.remove(i);
			}
			is_exist = true;
		}
	}

	if (is_bangding) {
		if (!is_exist) {
			guest_array.add(now_mac);
			//更新数据库。
			exUpdateMac(guest_array);
		}
	} else {
		if (is_exist) {
			exUpdateMac(guest_array);
		}
	}
}

/**
 * 更新数据到datebase，
 * @param guest_array
 */
public void exUpdateMac(List<String> guest_array){
	// Joins the MACs with "-" (an empty list gives an empty string) and stores them under the
	// account and password saved in preferences, with empty defaults.
	String macstr="";
	   if (guest_array.size() > 0) {
		for (int i = 0; i < guest_array.size(); i++) {
			if (i == 0) {
				macstr = guest_array.get(i);
			} else {
				macstr += "-" + guest_array.get(i);
			}
		}

	   }
	String user_name = BaseActivity.sp.getString("sp_account", "");
	String pwd = BaseActivity.sp.getString("sp_password", "");
	DatabaseManager.getInstance().updateGuestMac(macstr, user_name, pwd);
	
}







/**
 * 延迟5秒后向handler发送消息
 */


public void setTimeOut(final Handler handler){
	
	// The message (what = 100) is sent about five seconds later from a background thread; if the
	// thread is interrupted while sleeping, no message is sent.
	new Thread(){
		
		public void run(){
			
			try {
				sleep(5*1000);
				Message msg=Message.obtain();
				msg.what=100;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
	}.start();
	
	
}


/**
 * 检测房间名，分组名是否重复
 * @return boolean
 */
public boolean  checkGroupAndRoomName(String name_type,String check_value,Context context){
    
	// A null or empty name is rejected before any length or duplicate check.
	if ((null == check_value) || check_value.equals("")) {
		
		Toast.makeText(context, name_type+"名不能为空", 1000).show();return false;
	   
	}else{
		
	   byte[] bytes = null;
	   try {
		   // UTF-16BE uses two bytes per BMP character, so the 20-byte limit allows 10 such
		   // characters; for example 10 Chinese characters give exactly 20 bytes.
		   bytes = check_value.getBytes("UTF-16BE");
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	   if (bytes.length <= 20) {
		   for (int i = 0; i < GlobalContext.getInstance().listGroupItem.size(); i++) {
			   GroupInfo groupInfo = GlobalContext.getInstance().listGroupItem.get(i);
			   String name = groupInfo.groupName;
			   // The match is exact and case-sensitive with no trimming, and a same-named group
			   // counts as a duplicate only when its item list is null or empty.
			   if (check_value.equals(name)) {
					   if((groupInfo.listItem==null)||groupInfo.listItem.isEmpty()){
				       Toast.makeText(context, "名称重复", 4000).show();
				       return false;
				   }
			   }
		   }

		   return true;
	   } else {
		   Toast.makeText(context, name_type+"名长度应小于10", 4000).show();
	   }
	   
	   return false;
	
		
	}
	
	
	
}

}
