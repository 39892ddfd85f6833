package cn.sharesdk.onekeyshare;

/**
 * Stand-in for ShareSDK's share-panel theme (no registry serves ShareSDK); nothing is reached.
 */
public enum OnekeyShareTheme {
	CLASSIC
}
