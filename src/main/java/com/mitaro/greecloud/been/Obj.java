package com.mitaro.greecloud.been;

import com.mitaro.greecloud.wifisocket.WifiHostScoket;

/**
 * A received frame and the socket it came from.
 */
public class Obj {

	public byte[] data;
	/**
	 * Kept with the frame so the receiver knows which socket the data came from.
	 */
	public WifiHostScoket objWifi;
}
