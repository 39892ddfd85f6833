package cn.sharesdk.onekeyshare;

import android.content.Context;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's one-tap share panel (no registry serves ShareSDK); no platform is reached:
 * show sends nothing and reports the share cancelled (never completed).
 */
public class OnekeyShare {

	private PlatformActionListener callback;

	public void setSilent(boolean silent) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Nothing is sent; no platform is picked, so the cancel report (9, the share action) carries none. */
	public void show(Context context) {
		if (callback != null) {
			callback.onCancel(null, 9);
		}
	}
}
