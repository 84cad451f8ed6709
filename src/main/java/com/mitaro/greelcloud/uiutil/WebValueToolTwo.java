/*
 * Account and device helpers. They post user feedback to the web service, read the logged-in
 * user's stored Wi-Fi MAC string from the local database, and turn a scene's room names into
 * device sockets with no repeated MAC. The logged-in user is found by the account and password
 * saved in BaseActivity.sp. The room lookups go through the maps of GlobalContext's mGreeService,
 * and one shared instance is reached through getInstance.
 */
package com.mitaro.greelcloud.uiutil;

import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.UserInfo;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.ui.BaseActivity;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebValueToolTwo {

	
	public static WebValueToolTwo instance = null;
	
	public static WebValueToolTwo getInstance(){
		if(instance  == null){
			instance = new WebValueToolTwo();
		}
		return instance;
	}
	
	 /**
	  * 上传客户的建议反馈
	  */
	 public int guestBack(String str_val,int session_id){
		    // Starts at 1, so an exception or a non-200 reply returns 1; only code 0 in a 200
		    // reply returns 0, and every other code is folded to 1.
		    int result = 1;
		    try {
		    	String  url = "http://" + GlobalContext.SERVER_HOST + ":8010/AppWebServer/WebServiceForAppAccess.asmx/UserFeedBack";   
			    HttpClient clent = new DefaultHttpClient();
			    HttpPost request = new HttpPost(url);
			     
			    List<NameValuePair> list = new ArrayList<NameValuePair>();		     
			    NameValuePair session = new BasicNameValuePair("session_id", session_id+"");   
			    NameValuePair content = new BasicNameValuePair("comment", str_val);   
			    list.add(session);
			    list.add(content);
			    request.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
			    HttpResponse response = clent.execute(request);
			    if(response.getStatusLine().getStatusCode() == 200){
			        String status= EntityUtils.toString(response.getEntity());
			        JSONObject object = new JSONObject(status);
			        result = object.getInt("code");
			        if(result  != 0){
			        	result = 1;
			        }		        
			    }else{
			        result = 1;
			    }
				
			} catch (Exception e) {
				e.printStackTrace();
			}  
		   return result;
	 }
	 
	 
	 
	 
	 /**
	  * 获取赋值给访客的WIFIMAC(防止重复)
	 */
	public List<byte[]> getGuestWifiMac(){
		 List<byte[]> list = new ArrayList<byte[]>();
		 // The empty defaults mean a missing account or password is still looked up, as empty
		 // strings.
		 String user_name = BaseActivity.sp.getString("sp_account", "");
		 String pwd = BaseActivity.sp.getString("sp_password","");
		 UserInfo userinf = DatabaseManager.getInstance().getUserInfoIdByName(user_name,pwd);
		 // No user or an empty MAC string gives an empty list, never null.
		 if(userinf!=null){
			 String macstr = userinf.wifi_mac;
			        System.out.println("lag 得到登录对象 "+userinf.userName+"MAC"+macstr);
				   if(macstr!=null && (!macstr.equals(""))){
					   // Splitting happens only when the first dash is past position 0; for
					   // example 'A1B2-C3D4' gives two entries, each converted from hex to bytes.
					   if(macstr.indexOf("-")>0){
						   String [] strs = macstr.split("-");
						   for(int i = 0;i<strs.length;i++){
							   list.add(DataSwitcher.hexStringToBytes(strs[i]));
						   }
					   }else{
						   list.add(DataSwitcher.hexStringToBytes(macstr));
					   }
				   }
		 }
		 return list;
	 }
	 
	 
	 /**
	  * 获取本地登录对象的WIFIMAC列表
	  * @return
	  */
	 public  List<String> getGuestWifiMacNoByte(){
		 List<String> list = new ArrayList<String>();
		 String user_name = BaseActivity.sp.getString("sp_account", "");
		 String pwd = BaseActivity.sp.getString("sp_password","");
		 // Same lookup and splitting as getGuestWifiMac, but the hex parts are kept as strings.
		 UserInfo userinf = DatabaseManager.getInstance().getUserInfoIdByName(user_name,pwd);
		 if(userinf == null){
			 return list;
		 }
		 String macstr = userinf.wifi_mac;
				   if(macstr!=null && (!macstr.equals(""))){
					   if(macstr.indexOf("-")>0){
						   String [] strs = macstr.split("-");
						   for(int i = 0;i<strs.length;i++){
							   list.add(strs[i]);
						   }
					   }else{
						   list.add(macstr);
					   }
				   }
		 return list;
	 }
	 
	 
	  
	 /**
	  * 假设客户一个场景对象有多个控制设备对象，那就通过循环控制对象得到唯一的设备对象Wifisocket 
	 * @param objarray
	 * @return
	 */
	public List<WifiHostScoket> getOnlyWifiSockAray(String [] objarray){
		List<WifiHostScoket> wifisocketarray = new ArrayList<WifiHostScoket>();
		byte [] obj_macbytes;
		for(int i = 0;i<objarray.length;i++){
			// Room names with no socket, no mWifiInfo or no MAC are skipped.
			WifiHostScoket wifisocket = GlobalContext.getInstance().mGreeService.getRoomMapTwo().get(objarray[i]);
			if(wifisocket!=null){
				if(wifisocket.mWifiInfo!=null){
					if(wifisocket.mWifiInfo.mac != null){
						obj_macbytes = wifisocket.mWifiInfo.mac;
						//将6个字节的数组进行对比
						boolean found = false;
						// Each kept socket has a non-null MAC, so this scan compares against the
						// first socket kept for each MAC, and the result keeps first-seen order.
						for(WifiHostScoket known:wifisocketarray){
							if(DataSwitcher.isEquals(obj_macbytes, known.mWifiInfo.mac)){
								found = true;
								break;
							}
						}
						//只要不相等才会添加
						if(!found)wifisocketarray.add(wifisocket);	
					}else{
						System.out.println("scmds mWifiInfo.mac 为空，跳出");
						continue;
					}				
				}else{					
					continue;  //跳出本次循环
				}
			}else{
				continue;
			}					
		}
		return wifisocketarray;
	}

	
	/**
	 * 
	 * 获取本地房间对应的，且所属于登录用户3gMAC
	 * 假设客户一个场景对象有多个控制设备对象，那就通过循环控制对象得到唯一的设备对象Wifisocket	
	 * 
	 */
	public List<byte []> getOnlyWifiSockAray3G(String [] objarray,List<byte []> webmacarray){
		// Removes entries from the passed list in place and returns that same list, keeping only
		// MACs that match the room MAC of at least one name in objarray.
		for(int q = 0;q<webmacarray.size();q++){
			String mac = DataSwitcher.bytesToString(webmacarray.get(q)).trim();
			boolean found = false;
			for(int k = 0;k<objarray.length;k++){
				String mac_wifi = GlobalContext.getInstance().mGreeService.wifiToRoom.get(objarray[k]);
				// The entry's text is trimmed and compared ignoring case; a room with no mapping
				// gives null, which never matches.
				if(mac.equalsIgnoreCase(mac_wifi)){
					found = true;
					break;
				}
			}
			if(!found){
				 webmacarray.remove(q);
				 // Stepping back after a removal makes the next pass read the element that shifted
				 // into slot q; with [A, B, C] and B unmatched, C is still checked.
				 q--;
			}
		}
		return webmacarray;
	}
	
	
	
	/**
	 * 1.进来得到这个场景所对应的房间数量
	 * 2.根据房间循环根据objarray数组--得到实例wifisocketarray数组
	 * 3.进行数组去重复
	 * @param objarray ---房间名称列表
	 * @param manwfarray  --主数组
	 * @return
	 */
	public List<WifiHostScoket> getAllNoRepeatifiSoxkets(String [] objarray,List<WifiHostScoket> manwfarray){
		// The result is whatever getOnlyWifiSockAray returns; its size is only logged.
		List<WifiHostScoket> wfs = this.getOnlyWifiSockAray(objarray);
		System.out.println(" scmds 通过控制对象得到的不重复WIFISOCKET 数量："+wfs.size());
		return wfs;
	}
	
	
	
	
}
