/*
 * Holds one record of six text fields plus a list of DanyuanBean entries, each with a plain getter
 * and setter.
 */
package com.caltevo.beans;

import java.util.List;

public class LouhaoBean {
	private String buildingId;
	private String code;
	private String rowId;
	private String sortNum;
	private String unitName;
	private String upId;
	/**
	 * This is null until setDylist runs, so callers must check before iterating.
	 */
	private List<DanyuanBean> dylist;
	
	public List<DanyuanBean> getDylist() {
		return dylist;
	}
	/**
	 * Keeps the caller's list reference without copying, so later changes to that list show
	 * through getDylist and the reverse.
	 */
	public void setDylist(List<DanyuanBean> dylist) {
		this.dylist = dylist;
	}
	public String getBuildingId() {
		return buildingId;
	}
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public String getSortNum() {
		return sortNum;
	}
	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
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
	
}
