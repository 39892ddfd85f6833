/*
 * Holds one charge of a bill: name, month, amount, remark, code, cost type and, for metered
 * charges, the start and end readings.
 */
package com.caltevo.beans;

/**
 * One charge of a property bill order. The screens store the bill month with setBeginDate and show it
 * with getBeginDate.
 */
public class OrserWuyefei {
	private String payName;
	private String beginDate;
	/**
	 * time has a getter but no setter, so it is only filled by reflection-based parsing; the bill
	 * month set by the screens goes to beginDate instead.
	 */
	private String time;
	/**
	 * The amount is a double, so adding several charges can carry binary rounding error; for
	 * example 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double payAmount;
	private String beizhu;
	private String payCode;
	private String costType;	//"B": metered charge, meterStart and meterEnd are shown
	/**
	 * Both readings are text and stay null unless set; they carry meaning only when costType is
	 * "B".
	 */
	private String meterStart;
	private String meterEnd;

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getBeginDate() {
		return beginDate;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getCostType() {
		return costType;
	}

	public void setCostType(String costType) {
		this.costType = costType;
	}

	public String getMeterStart() {
		return meterStart;
	}

	public void setMeterStart(String meterStart) {
		this.meterStart = meterStart;
	}

	public String getMeterEnd() {
		return meterEnd;
	}

	public void setMeterEnd(String meterEnd) {
		this.meterEnd = meterEnd;
	}

	public String getTime() {
		return time;
	}
}
