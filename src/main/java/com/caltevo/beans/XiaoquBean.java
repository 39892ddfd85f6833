/*
 * A mutable holder of nine String fields for one community record. Each setter stores its value as
 * given, and only companyId and unitName have getters.
 */
package com.caltevo.beans;

/**
 * A community (estate) in the room pickers; unitName is its name.
 */
public class XiaoquBean {
	private String companyId;
	private String unitName;
	private String addr;
	private String area;
	/**
	 * checked and sortNum are kept as text, so any test or ordering on them has to parse the
	 * string first.
	 */
	private String checked;
	private String city;
	private String province;
	private String rowId;
	private String sortNum;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * unitName is the name the pickers show for this community.
	 */
	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}
}
