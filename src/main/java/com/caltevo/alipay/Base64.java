package com.caltevo.alipay;

/**
 * Base64 of the Alipay demo code: text to bytes and back (standard alphabet, no line breaks).
 */
public final class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
