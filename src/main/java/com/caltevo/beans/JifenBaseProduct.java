/*
 * Carries one product record as plain text fields, each read and written only through its own
 * getter and setter, with no validation or conversion.
 */
package com.caltevo.beans;

public class JifenBaseProduct {
	private String id;
	private String icon;
	private String tagType;
	private String personExchangeNum;//限兑数量
	private String prizeValue;//商品价值
	/**
	 * Numeric values such as this one are kept as String, so arithmetic needs parsing first, e.g.
	 * "200" to 200.
	 */
	private String integralValue;//积分价值
	private String prizeName;//商品名称
	private String partNumber;
	private String prizeId;
	private String prizeType;
	private String operSrl;//积分中心签到时的id
	/**
	 * This is a String, not an int, so the 0 check must compare text, e.g.
	 * "0".equals(getIsDraw()), and an unset value is null.
	 */
	private String isDraw;//积分中心签到时判断是否可以点击 0可点
	private String usedNumber;//每月最多积分
	
	/**
	 * Like every accessor here, this returns the stored reference directly, so the value is null
	 * until setUsedNumber runs.
	 */
	public String getUsedNumber() {
		return usedNumber;
	}
	public void setUsedNumber(String usedNumber) {
		this.usedNumber = usedNumber;
	}
	public String getOperSrl() {
		return operSrl;
	}
	public void setOperSrl(String operSrl) {
		this.operSrl = operSrl;
	}
	public String getIsDraw() {
		return isDraw;
	}
	public void setIsDraw(String isDraw) {
		this.isDraw = isDraw;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTagType() {
		return tagType;
	}
	public void setTagType(String tagType) {
		this.tagType = tagType;
	}
	public String getPersonExchangeNum() {
		return personExchangeNum;
	}
	public void setPersonExchangeNum(String personExchangeNum) {
		this.personExchangeNum = personExchangeNum;
	}
	public String getPrizeValue() {
		return prizeValue;
	}
	public void setPrizeValue(String prizeValue) {
		this.prizeValue = prizeValue;
	}
	public String getIntegralValue() {
		return integralValue;
	}
	public void setIntegralValue(String integralValue) {
		this.integralValue = integralValue;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public String getPartNumber() {
		return partNumber;
	}
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	public String getPrizeId() {
		return prizeId;
	}
	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}
	public String getPrizeType() {
		return prizeType;
	}
	/**
	 * The setter accepts any string, including null or empty, because nothing here checks values.
	 */
	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}
	
}
