package com.caltevo.beans;

/**
 * A lottery (lottery.do queryDrawConf drawList), parsed by Gson. The home page turns startDate,
 * endDate and nowTime into milliseconds kept as text.
 */
public class ChouJiangBean {
	private String drawConfId;
	private String icon;
	private String startDate;
	private String endDate;
	private String nowTime;

	public String getDrawConfId() {
		return drawConfId;
	}

	public String getIcon() {
		return icon;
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
}
