package com.caltevo.util;

import java.util.HashMap;

import android.content.Context;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Logs in through a ShareSDK platform chosen by name: the platform's user info goes to the
 * OnLoginListener; a cancelled or failed authorisation reports nothing.
 */
public class LoginApi {
	private String platform;
	private OnLoginListener loginListener;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void login(Context context) {
		ShareSDK.initSDK(context);
		for (Platform p : ShareSDK.getPlatformList()) {
			if (p.getName().equals(platform)) {
				p.setPlatformActionListener(new PlatformActionListener() {
					public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
						if (loginListener != null) {
							loginListener.onLogin(plat.getName(), res);
						}
					}

					public void onError(Platform plat, int action, Throwable t) {
					}

					public void onCancel(Platform plat, int action) {
					}
				});
				p.showUser(null);
			}
		}
	}
}
