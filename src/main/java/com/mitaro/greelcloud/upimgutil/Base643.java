package com.mitaro.greelcloud.upimgutil;

import com.mitaro.greelcloud.uiutil.UdImgToolBase643;

public class Base643 {

	public static String encodeBytes(byte[] source) {
		return UdImgToolBase643.encodeBytes(source);
	}
}
