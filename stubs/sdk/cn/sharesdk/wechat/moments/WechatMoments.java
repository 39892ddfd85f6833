package cn.sharesdk.wechat.moments;

import android.content.Context;
import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WechatMoments platform (no registry serves ShareSDK); nothing is reached and no
 * user is ever signed in.
 */
public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}
}
