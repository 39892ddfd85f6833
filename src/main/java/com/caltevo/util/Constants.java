package com.caltevo.util;

/**
 * WeChat pay data; the pay screens fill it from the server's sign reply.
 */
public class Constants {
	public static String APP_ID = "";
	public static String MCH_ID = "";
	public static String timestamp;
	public static String prepayId;
	public static String sign;
	public static String nonceStr;
}
