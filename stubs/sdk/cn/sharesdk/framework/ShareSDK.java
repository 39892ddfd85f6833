package cn.sharesdk.framework;

import android.content.Context;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK's entry point (no registry serves ShareSDK); nothing is reached. Lists the
 * stand-in platforms, none of them signed in; null before initSDK.
 */
public class ShareSDK {

	private static Context context;

	public static void initSDK(Context c) {
		context = c;
	}

	public static Platform[] getPlatformList() {
		if (context == null) {
			return null;
		}
		return new Platform[] { new QQ(context), new QZone(context), new Wechat(context),
				new WechatMoments(context), new SinaWeibo(context) };
	}
}
