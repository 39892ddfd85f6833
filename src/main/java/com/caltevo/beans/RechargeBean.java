/*
 * Holds one wallet recharge order as four text fields: number, amount, flag and creation date.
 */
package com.caltevo.beans;

/**
 * A wallet recharge order.
 */
public class RechargeBean {
	private String orderNo;
	/**
	 * The amount is text, so no numeric format is enforced.
	 */
	private String orderAmount;
	/**
	 * orderFlag has a setter only, so it cannot be read back through this class.
	 */
	private String orderFlag;
	private String createDate;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
