/*
 * Holds one room for the pickers. Only the room id, unit name and owner name can be read back;
 * unitId, upId, code and sortNum have setters only.
 */
package com.caltevo.beans;

/**
 * A room of a unit in the room pickers, with its owner.
 */
public class RoomBean {
	private String roomId;
	private String unitName;
	private String ownerName;
	private String unitId;
	/**
	 * upId is set independently of unitId, and nothing here ties the two together.
	 */
	private String upId;
	private String code;
	private String sortNum;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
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
