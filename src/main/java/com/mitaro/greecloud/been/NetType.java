package com.mitaro.greecloud.been;

import java.io.Serializable;

/**
 * A Wi-Fi network the host can see.
 */
public class NetType implements Serializable {

	/**
	 * Serializable so it can be put in an Intent or Bundle.
	 */
	public String wifiName;
	/** 0 open, 8 WPA, 16 WEP. */
	public byte passType;
	public byte netType;
	public byte sigleStr;
}
