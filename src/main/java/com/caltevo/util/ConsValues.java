package com.caltevo.util;

import android.graphics.Bitmap;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Shared constants. URL and PICURL point at the backend; the system properties "leying.url" and
 * "leying.picurl" (or an assignment, as ADSplash does) point them elsewhere.
 */
public class ConsValues {
	public static String URL = System.getProperty("leying.url", "http://127.0.0.1:8080/mgy/api/");
	public static String PICURL = System.getProperty("leying.picurl", "http://127.0.0.1:8080/mgy/");
	public static String RechargeURL = "";
	public static boolean Flag_Channelid = false;
	public static String CHANNELID = "";
	public static int gridViewClums = 2;
	/** The room a repair request is about, handed from the room list to the form. */
	public static BRoomBean bean;

	public static DisplayImageOptions options = build(R.drawable.img_placeholder);
	public static DisplayImageOptions peroptions = build(R.drawable.avatar_placeholder);
	public static DisplayImageOptions optionsAD = build(R.drawable.img_placeholder);
	public static DisplayImageOptions optionsplash = build(R.drawable.img_placeholder);
	public static DisplayImageOptions optionscircle = build(R.drawable.avatar_placeholder);
	public static DisplayImageOptions shangpinxiangqing = build(R.drawable.img_placeholder);

	private static DisplayImageOptions build(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
