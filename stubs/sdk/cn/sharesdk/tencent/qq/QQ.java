package cn.sharesdk.tencent.qq;

import android.content.Context;
import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QQ platform (no registry serves ShareSDK); nothing is reached and no
 * user is ever signed in.
 */
public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}
}
