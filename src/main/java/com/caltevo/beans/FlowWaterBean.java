/*
 * Holds one wallet statement row as five text fields with plain accessors and no parsing.
 */
package com.caltevo.beans;

/**
 * A wallet statement row: type "1" and "4" add value, the others take it off.
 */
public class FlowWaterBean {
	private String remark;
	private String createDate;
	/**
	 * balance has a setter but no getter, so it can be filled but not read back through this
	 * class.
	 */
	private String balance;
	/**
	 * value is stored as given, and this class applies no sign from type, so anything shown from
	 * it has to be combined with type.
	 */
	private String value;
	private String type;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
