package com.caltevo.beans;

/**
 * A shop activity (flash sale, promotion), parsed by Gson from the activity lists or filled by hand.
 * goon starts true; the first time an activity's countdown ends the home page clears it and counts
 * again from the activity's dates, and the next end reloads the list.
 */
public class HdBean {
	private String activityId;
	private String activityName;
	private String activityType;
	private String icon;
	private String startDate;
	private String endDate;
	private String nowTime;
	private String nowDate;
	private String remark;
	private String orderNum;
	private String storeType;
	private boolean goon = true;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public boolean isGoon() {
		return goon;
	}

	public void setGoon(boolean goon) {
		this.goon = goon;
	}
}
