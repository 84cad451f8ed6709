/*
 * Serializable pair of a WiFi MAC string and its int id, in public fields.
 */
package com.mitaro.greecloud.been;

import java.io.Serializable;

public class WifiMacAndId implements Serializable {
	public WifiMacAndId(String wifi_mac, int wifi_id) {
		super();
		this.wifi_mac = wifi_mac;
		this.wifi_id = wifi_id;
	}

	public String wifi_mac;
	public int wifi_id;

	public WifiMacAndId() {
	}
}
