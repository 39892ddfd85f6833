package com.caltevo.beans;

/**
 * A carousel advertisement. flag is true for a real ad; the screens set it false on the placeholder
 * they show when there is no ad, and a tap on such a page does nothing.
 */
public class AdversiBean {
	public boolean flag = true;
	private String icon;
	private String targetType;
	private String title;
	private String adID;
	private String id;
	private String outUrl;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdID() {
		return adID;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOutUrl() {
		return outUrl;
	}

	public void setOutUrl(String outUrl) {
		this.outUrl = outUrl;
	}
}
