package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's stored sign-in of a platform (no registry serves ShareSDK); no platform
 * is reached, so nobody is signed in and every field is null.
 */
public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
