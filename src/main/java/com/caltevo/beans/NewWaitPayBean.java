/*
 * Describes one pending payment row, mixing numeric fields (int counts and readings, double prices
 * and amounts) with String names, codes, flags and dates. Two derived getters build display text
 * from the stored fields: getTimePay joins the begin and planned end dates, and getAmountShoud
 * joins the pay name and order amount. The row can carry lists of id and period Strings and a
 * nested list of SpecalWuyeFei entries. Selection is tracked twice, by the String checked and the
 * boolean flagISCheck, which nothing keeps in step.
 */
package com.caltevo.beans;

import java.io.Serializable;
import java.util.List;

public class NewWaitPayBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String beginDate;
	private String buildingName;
	private String communityName;
	private String endDatePlan;
	private String loginId;
	private  String payCode;
    /**
     * The ids are Strings while payShouldId is an int, so matching a list entry against
     * getPayShouldId needs a conversion.
     */
    private List<String> mypayShouldIdList;
    private List<String> myaddPeriodList;
    private String payName;
    /**
     * Int fields default to 0, so an unset id cannot be told apart from a real 0.
     */
    private int payShouldId;
    private String propertyFlag;
    private int rowId;
    private String uintModifyFlag;
    private String checked;// 0表示未勾选，1表示勾选 这个是本地字段
    private String endDateFact;
    
    /**
     * The meter readings and pay counts default to 0 and are not checked against each other; for
     * example, meterEnd may be set below meterStart.
     */
    private int meterAmount;
    private int meterEnd;
    private int meterStart;
    private int payAmount;
    private int payDefineId;
    private int payPeriod;
    /**
     * No check ties payPeriod to payPeriodMax, so a period above the maximum is accepted.
     */
    private int payPeriodMax;
    /**
     * Read by getAmountShoud, which prints the amount in Double's string form.
     */
    private double orderAmount;
    public double getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}
	private double periodAmount;
    private String periodModifyFlag;
    private int roomid;
    private String roomName;
    private String unitName;
    private double unitPrice;
    private String payDefineName;
    private String payMonth;
    private String remark;
    private int payMoreCnt;
	

	/**
	 * This flag is independent of the String checked field, so code that toggles one must update
	 * the other itself to keep them consistent.
	 */
	public boolean isFlagISCheck() {
		return flagISCheck;
	}
	public void setFlagISCheck(boolean flagISCheck) {
		this.flagISCheck = flagISCheck;
	}
	private boolean flagISCheck;
	
	/**
	 * Null until set; the getter returns the stored list itself, so changes made through it show
	 * up in this bean.
	 */
	private List<SpecalWuyeFei> specalWuyeBeanList;
	
	public List<SpecalWuyeFei> getSpecalWuyeBeanList() {
		return specalWuyeBeanList;
	}
	public void setSpecalWuyeBeanList(List<SpecalWuyeFei> specalWuyeBeanList) {
		this.specalWuyeBeanList = specalWuyeBeanList;
	}
	/**
	 * Static accessor for the serialization id; it returns 1.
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
	private String wuyeDanduShowPay;
  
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
    
    /**
     * 多缴项即用户可以多缴费（多预交）,就是可以将几月份一起交掉.
     */
    private String enablePayMorePayShouldId;//1表示可以多预交，0标示不能多余交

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
	/**
	 * Unlike the other String fields, djys starts as "0" rather than null on a new instance.
	 */
	private String djys = "0";
	public String getDjys() {
		return djys;
	}
	public void setDjys(String djys) {
		this.djys = djys;
	}
	public int getPayPeriodMax() {
		return payPeriodMax;
	}
	public void setPayPeriodMax(int payPeriodMax) {
		this.payPeriodMax = payPeriodMax;
	}
	/**
	 * Appends beginDate, a hyphen and endDatePlan; for example, "A" and "B" give "A-B". A null
	 * side is appended as the text "null". If the dates themselves contain hyphens, the separator
	 * cannot be told apart from them.
	 */
	public String getTimePay(){
		StringBuilder sb = new StringBuilder();
		sb.append(getBeginDate());
		sb.append("-");
		sb.append(getEndDatePlan());
		return sb.toString();
	}
	/**
	 * Builds payName, a colon, orderAmount and the 元 character. Double formatting adds a trailing
	 * .0 to whole values, so "Water" with 30 gives "Water:30.0元" and with 12.5 gives
	 * "Water:12.5元". A null payName prints as "null".
	 */
	public String getAmountShoud(){
		StringBuilder sb = new StringBuilder();
		sb.append(getPayName());sb.append(":");
		sb.append(getOrderAmount());sb.append("元");
		return sb.toString();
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
