package com.mitaro.greecloud.been;

/**
 * The host to send a Wi-Fi configuration to.
 */
public class WifiHostCache {

	public byte[] wifiMac;

	/**
	 * Returns the array itself, so changes to it change this cache.
	 */
	public byte[] getWifiMac() {
		return wifiMac;
	}
}
