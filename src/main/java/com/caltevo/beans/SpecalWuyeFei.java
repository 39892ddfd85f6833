package com.caltevo.beans;

import java.io.Serializable;

/**
 * Amounts and dates are Strings. The first five fields have package access, so code in
 * com.caltevo.beans can read them without the getters. No serialVersionUID is declared, so the JVM
 * derives one from the class shape.
 */
public class SpecalWuyeFei implements Serializable {
	String unitPrice;// 单价
	/**
	 * The setter's parameter shares this field's name, so the assignment must go through this.
	 */
	String OrderAmount;// 订单总金额
	String beginDate;// 开始时间
	String enDate;// 结束时间
	String payDate;// 支付日期
	private String payPeriodMax;
	public int getPayShouldId() {
		return PayShouldId;
	}

	public void setPayShouldId(int payShouldId) {
		PayShouldId = payShouldId;
	}

	public String getPeriodModifyFlag() {
		return periodModifyFlag;
	}

	public void setPeriodModifyFlag(String periodModifyFlag) {
		this.periodModifyFlag = periodModifyFlag;
	}

	public String getDjys() {
		return djys;
	}

	public void setDjys(String djys) {
		this.djys = djys;
	}

	/**
	 * The only int field. It is 0 when never set.
	 */
	private int PayShouldId;
	private String periodModifyFlag;
	private String djys;

	public String getPayPeriodMax() {
		return payPeriodMax;
	}

	public void setPayPeriodMax(String payPeriodMax) {
		this.payPeriodMax = payPeriodMax;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getPeriodAmount() {
		return PeriodAmount;
	}

	public void setPeriodAmount(String periodAmount) {
		PeriodAmount = periodAmount;
	}

	private String PeriodAmount;

	public String getOrderAmount() {
		return OrderAmount;
	}

	public void setOrderAmount(String OrderAmount) {
		this.OrderAmount = OrderAmount;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEnDate() {
		return enDate;
	}

	public void setEnDate(String enDate) {
		this.enDate = enDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
}
