package com.caltevo.beans;

/**
 * A day of the sign-in calendar (time is the day, name a holiday or solar term); the holiday and
 * solar-term lists (time, name) are parsed by Gson into the same class.
 */
public class QiandaoBean {
	private String time;
	private String name;
	private boolean hasQd;
	private boolean isselected;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasQd() {
		return hasQd;
	}

	public void setHasQd(boolean hasQd) {
		this.hasQd = hasQd;
	}

	public boolean isIsselected() {
		return isselected;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}
}
