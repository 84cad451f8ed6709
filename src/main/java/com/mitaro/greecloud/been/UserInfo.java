/*
 * Holds a login of user id, session id, name, password and WiFi MAC; the constructor stores its
 * mac_add argument in wifi_mac.
 */
package com.mitaro.greecloud.been;

public class UserInfo {
	public int uid;//	用户ID
	public int session_id;//	会话ID
	public String userName;
	public String userPsw;
	public String wifi_mac;
	
	public UserInfo() {

	}
	public UserInfo(int uid, int session_id, String userName, String userPsw,
			String mac_add) {
		super();
		this.uid = uid;
		this.session_id = session_id;
		this.userName = userName;
		this.userPsw = userPsw;
		this.wifi_mac = mac_add;
	}
	

}
