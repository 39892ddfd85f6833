package com.caltevo.beans;

/**
 * The large activity banner of the home page, parsed by Gson.
 */
public class HuoDongBean {
	private String activityId;
	private String activityName;
	private String icon;

	public String getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getIcon() {
		return icon;
	}
}
