/*
 * Holds one payment record row: order number, the room as community, building, unit and room name,
 * two amounts, a buyer remark and the creation date.
 */
package com.caltevo.beans;

/**
 * A row of the payment record: the room, the amount and whether it is paid (flag not 0).
 */
public class Payrecord {
	/**
	 * flag is a primitive int that defaults to 0, so a row whose flag is never set reads as
	 * unpaid.
	 */
	private int flag;
	private String orderNo;
	private String communityName;
	private String buildingName;
	private String unitName;
	private String roomName;
	/**
	 * chargeMoney is a double while payAmount is text. They are separate fields, and nothing here
	 * keeps them in step.
	 */
	private double chargeMoney;
	/**
	 * payAmount and buyerRemark have setters only, so they cannot be read back through this class.
	 */
	private String payAmount;
	private String buyerRemark;
	private String createDate;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public double getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(double chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public void setBuyerRemark(String buyerRemark) {
		this.buyerRemark = buyerRemark;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
