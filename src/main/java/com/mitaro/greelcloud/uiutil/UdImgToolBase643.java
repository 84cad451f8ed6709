package com.mitaro.greelcloud.uiutil;

import android.util.Base64;

public class UdImgToolBase643 {

	/**
	 * Base64 text of the bytes on one line.
	 */
	public static String encodeBytes(byte[] source) {
		return Base64.encodeToString(source, Base64.NO_WRAP);
	}
}
