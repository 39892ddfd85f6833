package cn.sharesdk.tencent.qzone;

import android.content.Context;
import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QZone platform (no registry serves ShareSDK); nothing is reached and no
 * user is ever signed in.
 */
public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME);
	}
}
