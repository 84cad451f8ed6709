/*
 * Public fields for one WiFi host: address, port, versions and protocol as strings, with an int
 * id.
 */
package com.mitaro.greecloud.been;

public class WifiHostInfo {
	public String deviceNum;
	public String deviceType;
	public String wifiName;
	public String macAddr;
	public String ip;
	public String port;
	public String wifiHostVerion;
	public String smartProtocol;
	public String ipVersion;
	public int id;
}
