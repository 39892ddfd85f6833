package com.caltevo.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a text as 32 lowercase hex digits (sent as the account password).
 */
public class Md5 {
	public static String getMd5Value(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
