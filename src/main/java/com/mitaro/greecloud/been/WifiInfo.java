package com.mitaro.greecloud.been;

/**
 * Address of one connection: a host's 7-byte mac (null for the server connection), its ip and
 * port.
 */
public class WifiInfo {

	public byte[] mac;
	public String ip;
	public String port;

	/**
	 * Null for the server connection, so callers must check before using it.
	 */
	public byte[] getMac() {
		return mac;
	}
}
