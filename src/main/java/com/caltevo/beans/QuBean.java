/*
 * Holds one area for the pickers: its code and name, which have getters, plus fatherCode and
 * level, which can be set but not read back here.
 */
package com.caltevo.beans;

/**
 * An area (province, city or county) in the pickers.
 */
public class QuBean {
	private String areaCode;
	private String areaName;
	/**
	 * fatherCode and level are stored as given; nothing here checks them against areaCode.
	 */
	private String fatherCode;
	private String level;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setFatherCode(String fatherCode) {
		this.fatherCode = fatherCode;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
