package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's per-platform share content callback (no registry serves ShareSDK);
 * nothing is reached. Never called, since no share is sent.
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams params);
}
