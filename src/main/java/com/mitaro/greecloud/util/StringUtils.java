package com.mitaro.greecloud.util;

public class StringUtils {

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * "bc3715c01e0000" becomes "bc:37:15:c0:1e:00:00".
	 */
	public static String addColonToMacAddr(String mac) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length(); i += 2) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(mac, i, Math.min(i + 2, mac.length()));
		}
		return sb.toString();
	}

	public static String delColonFromMacAddr(String mac) {
		return mac.replace(":", "");
	}
}
