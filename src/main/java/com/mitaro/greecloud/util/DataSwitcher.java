package com.mitaro.greecloud.util;

/**
 * Byte helpers for the frames. Hex text is two lower-case digits per byte with no separator
 * ("bc3715c01e0000"); shorts are big-endian, high byte first.
 */
public class DataSwitcher {

	public static String bytesToString(byte[] b) {
		if (b == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b[i] & 0xf, 16));
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	public static byte[] shortToBytes(short v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	/**
	 * Reads only the first two bytes.
	 */
	public static short bytesToShort(byte[] b) {
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	/**
	 * False when either array is null.
	 */
	public static boolean isEquals(byte[] a, byte[] b) {
		return a != null && b != null && java.util.Arrays.equals(a, b);
	}

	/**
	 * Eight 0/1 entries; index 0 is the most significant bit.
	 */
	public static byte[] getBooleanArray(byte b) {
		byte[] r = new byte[8];
		for (int i = 0; i < 8; i++) {
			r[i] = (byte) ((b >> (7 - i)) & 1);
		}
		return r;
	}
}
