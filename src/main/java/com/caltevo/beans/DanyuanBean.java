package com.caltevo.beans;

/**
 * A unit of a building in the room pickers; upId is the building's id.
 */
public class DanyuanBean {
	private String unitId;
	private String unitName;
	private String upId;
	private String code;
	private String sortNum;

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getUpId() {
		return upId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}
}
