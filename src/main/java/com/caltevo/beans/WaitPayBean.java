/*
 * Describes one payable fee item for a room: its location names, billing period, meter readings,
 * amounts, and settings for paying several unexpired items at once. The class is Serializable with
 * a fixed serialVersionUID. Two derived getters, getTimePay and getAmountShoud, build display text
 * from other fields at call time, so they reflect whatever the setters last stored. Apart from
 * djys, every field starts at Java's default: null for objects, 0 for numbers, false for the
 * boolean.
 */
package com.caltevo.beans;

import java.io.Serializable;
import java.util.List;

public class WaitPayBean implements Serializable{
	/**
	 * Fixed at 1L, so serialized forms from a class with different fields may still be read; a
	 * mismatch shows up as missing or default field values rather than as an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String remark;
	private String propertyFlag;
	private int rowId;
	private int payShouldId;
	private int roomid;
	private double unitPrice;
	private double orderAmount;//费用金额
	/**
	 * String selection marker, separate from the boolean flagISCheck; setting one does not update
	 * the other.
	 */
	private String checked;
	private String roomName;
	private String communityName;
	private String buildingName;
	private String unitName;
	private String loginId;
	private String payMonth;//缴费月份
	private String beginDate;
	private String endDatePlan;
	private String endDateFact;
	private String payName;
	private String payCode;
	/**
	 * meterEnd, meterStart and meterAmount are set independently; meterAmount is not computed from
	 * the readings here.
	 */
	private int meterEnd;
	private int meterStart;
	private int meterAmount;
	private int payAmount;		//缴费数量
	private int payPeriod;		//缴费期数
	private double periodAmount;
	private int payDefineId;//缴费定义编码
	private String payDefineName;//缴费定义名称
	private int payMoreCnt;//可一次缴纳多少笔未到期费用
	private String enablePayMorePayShouldId;//逗号分隔号
	/**
	 * Not kept in step with enablePayMorePayShouldId; parsing the comma string into this list, if
	 * needed, is up to the caller.
	 */
	private List<String> mypayShouldIdList;
	private List<String> myaddPeriodList;
	private String wuyeDanduShowPay;
	/**
	 * Starts as the text "0" rather than null, so an unset deposit reads as "0".
	 */
	private String djys = "0";//定金额度
	private String periodModifyFlag;
	private String uintModifyFlag;//单位金额标志位
	
	
	
    /**
     * Starts false, so a newly built item counts as unselected.
     */
    private boolean flagISCheck;//判断是否被选中 true 
	public boolean isFlagISCheck() {
		return flagISCheck;
	}
	public void setFlagISCheck(boolean flagISCheck) {
		this.flagISCheck = flagISCheck;
	}
	
	private List<SpecalWuyeFei> specalWuyeBeanList;
	
	
	public List<SpecalWuyeFei> getSpecalWuyeBeanList() {
		return specalWuyeBeanList;
	}
	public void setSpecalWuyeBeanList(List<SpecalWuyeFei> specalWuyeBeanList) {
		this.specalWuyeBeanList = specalWuyeBeanList;
	}
	/**
	 * Static accessor for the serialization constant; it always returns 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getWuyeDanduShowPay() {
		return wuyeDanduShowPay;
	}
	public void setWuyeDanduShowPay(String wuyeDanduShowPay) {
		this.wuyeDanduShowPay = wuyeDanduShowPay;
	}
	public List<String> getMyaddPeriodList() {
		return myaddPeriodList;
	}
	public void setMyaddPeriodList(List<String> myaddPeriodList) {
		this.myaddPeriodList = myaddPeriodList;
	}
	public List<String> getMypayShouldIdList() {
		return mypayShouldIdList;
	}
	public void setMypayShouldIdList(List<String> mypayShouldIdList) {
		this.mypayShouldIdList = mypayShouldIdList;
	}
	public String getEnablePayMorePayShouldId() {
		return enablePayMorePayShouldId;
	}
	public void setEnablePayMorePayShouldId(String enablePayMorePayShouldId) {
		this.enablePayMorePayShouldId = enablePayMorePayShouldId;
	}
	public int getPayMoreCnt() {
		return payMoreCnt;
	}
	public void setPayMoreCnt(int payMoreCnt) {
		this.payMoreCnt = payMoreCnt;
	}
	public String getPayDefineName() {
		return payDefineName;
	}
	public void setPayDefineName(String payDefineName) {
		this.payDefineName = payDefineName;
	}
	public String getPayMonth() {
		return payMonth;
	}
	public void setPayMonth(String payMonth) {
		this.payMonth = payMonth;
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDjys() {
		return djys;
	}
	public void setDjys(String djys) {
		this.djys = djys;
	}
	/**
	 * Starts at 0 and is not compared with payPeriod anywhere here.
	 */
	private int payPeriodMax;
	
	public int getPayPeriodMax() {
		return payPeriodMax;
	}
	public void setPayPeriodMax(int payPeriodMax) {
		this.payPeriodMax = payPeriodMax;
	}
	/**
	 * Joins beginDate and endDatePlan with a hyphen, so "A" and "B" give "A-B"; a null date is
	 * written as the text "null".
	 */
	public String getTimePay()
	{
		return this.getBeginDate()+"-"+this.getEndDatePlan();
	}
	/**
	 * Builds "payName:amount元" from the double orderAmount via string concatenation, so payName
	 * "X" with 120 gives "X:120.0元", and amounts of 10 million or more appear in exponent form,
	 * such as "1.2345678E7".
	 */
	public String getAmountShoud()
	{
		return this.getPayName()+":"+this.getOrderAmount()+"元";
	}
	
	public double getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getPeriodModifyFlag() {
		return periodModifyFlag;
	}
	public void setPeriodModifyFlag(String periodModifyFlag) {
		this.periodModifyFlag = periodModifyFlag;
	}
	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public String getEndDateFact() {
		return endDateFact;
	}
	public void setEndDateFact(String endDateFact) {
		this.endDateFact = endDateFact;
	}
	public int getMeterAmount() {
		return meterAmount;
	}
	public void setMeterAmount(int meterAmount) {
		this.meterAmount = meterAmount;
	}
	public int getMeterEnd() {
		return meterEnd;
	}
	public void setMeterEnd(int meterEnd) {
		this.meterEnd = meterEnd;
	}
	public int getMeterStart() {
		return meterStart;
	}
	public void setMeterStart(int meterStart) {
		this.meterStart = meterStart;
	}
	public int getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}
	public int getPayDefineId() {
		return payDefineId;
	}
	public void setPayDefineId(int payDefineId) {
		this.payDefineId = payDefineId;
	}
	public int getPayPeriod() {
		return payPeriod;
	}
	public void setPayPeriod(int payPeriod) {
		this.payPeriod = payPeriod;
	}
	public double getPeriodAmount() {
		return periodAmount;
	}
	public void setPeriodAmount(double periodAmount) {
		this.periodAmount = periodAmount;
	}
	public int getRoomid() {
		return roomid;
	}
	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public double getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
	public String getBuildingName() {
		return buildingName;
	}
	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
	public String getCommunityName() {
		return communityName;
	}
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDatePlan() {
		return endDatePlan;
	}
	public void setEndDatePlan(String endDatePlan) {
		this.endDatePlan = endDatePlan;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getPayCode() {
		return payCode;
	}
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	public int getPayShouldId() {
		return payShouldId;
	}
	public void setPayShouldId(int payShouldId) {
		this.payShouldId = payShouldId;
	}
	public String getPropertyFlag() {
		return propertyFlag;
	}
	public void setPropertyFlag(String propertyFlag) {
		this.propertyFlag = propertyFlag;
	}
	public int getRowId() {
		return rowId;
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	public String getUintModifyFlag() {
		return uintModifyFlag;
	}
	public void setUintModifyFlag(String uintModifyFlag) {
		this.uintModifyFlag = uintModifyFlag;
	}
	
	
}
