package com.caltevo.beans;

/**
 * An advertisement row of a shop or theme page (advertise.do list), parsed by Gson: the key names are
 * the JSON keys. targetType says what a tap opens; busiId is the target's id, url an outside page.
 */
public class AdBean {
	private String adId;
	private String busiId;
	private String targetType;
	private String title;
	private String url;
	private String icon;

	public String getAdId() {
		return adId;
	}

	public String getBusiId() {
		return busiId;
	}

	public String getTargetType() {
		return targetType;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}
}
