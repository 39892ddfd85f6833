/*
 * Holds one bound room as plain String fields with getters and setters and no checks. Being
 * Serializable, a whole bean can travel as an intent extra, as the repair screen's "roombean"
 * does. Every field starts null except isselected, which starts at "0".
 */
package com.caltevo.beans;

import java.io.Serializable;

/**
 * A room the user has bound: community, building, unit and room, with the default flag ("Y").
 * isselected is "1" while the row is ticked in the room list.
 */
public class BRoomBean implements Serializable {
	/**
	 * Building, unit and room each have an id for requests and a name for display.
	 */
	private String buildingId;
	private String buildingName;
	private String checked;
	private String communityName;
	/**
	 * The community's id, alongside communityName for display.
	 */
	private String companyId;
	private String createDate;
	/**
	 * The class comment marks a default room with "Y"; nothing here checks the value.
	 */
	private String defaultFlag;
	private String loginId;
	private String roomId;
	private String roomLoginId;
	private String roomName;
	private String rowId;
	private String unitId;
	private String unitName;
	/**
	 * A String, so the value is kept exactly as the server sends it.
	 */
	private String repairTel;
	/**
	 * Starts at "0" so a new bean shows unticked until the room list sets "1".
	 */
	private String isselected = "0";

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomLoginId() {
		return roomLoginId;
	}

	public void setRoomLoginId(String roomLoginId) {
		this.roomLoginId = roomLoginId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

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

	public String getRepairTel() {
		return repairTel;
	}

	public void setRepairTel(String repairTel) {
		this.repairTel = repairTel;
	}

	public String getIsselected() {
		return isselected;
	}

	public void setIsselected(String isselected) {
		// Any string is accepted; only the room list decides which values it treats as ticked.
		this.isselected = isselected;
	}
}
