/*
 * Carries one record of 21 String properties, each with a plain getter and setter and no
 * validation, and is serializable. Amounts, dates, status codes and operator fields are all kept
 * as text, so any parsing, date ordering or arithmetic on returnMoney happens outside this class.
 * The fields follow a shared naming pattern of status, date and operator for goods,
 * card-and-other, money and close, but nothing here enforces an order between those values.
 */
package com.caltevo.beans;

import java.io.Serializable;

public class ReturnExtBean  implements Serializable{

	/**
	 * @fields serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * returnMoney is text: a value such as "12.50" comes back exactly as set, and null is returned
	 * if it was never assigned.
	 */
	public String getReturnMoney() {
		return returnMoney;
	}
	public void setReturnMoney(String returnMoney) {
		this.returnMoney = returnMoney;
	}
	public String getCourierCompany() {
		return courierCompany;
	}
	public void setCourierCompany(String courierCompany) {
		this.courierCompany = courierCompany;
	}
	public String getCourierNum() {
		return courierNum;
	}
	public void setCourierNum(String courierNum) {
		this.courierNum = courierNum;
	}
	private String returnMoney;
	private String rowId;
	/**
	 * checked and isReturnAll are Strings, not booleans, so their accessors use the get prefix and
	 * the bean property names stay checked and isReturnAll.
	 */
	private String checked;
	private String operSrl;
	private String orderNo;
	private String applyDate;
	private String reason;
	private String reasonMsg;
	private String isReturnAll;
	/**
	 * The property name keeps the spelling goodsReturnStuats through getGoodsReturnStuats, so any
	 * mapping by name must use that exact spelling.
	 */
	private String goodsReturnStuats;
	private String goodsReturnDate;
	private String goodsReturnOper;
	private String courierCompany;
	/**
	 * courierCompany and courierNum have their accessors near the top of the class, apart from the
	 * rest.
	 */
	private String courierNum;
	private String cardAndOtherReturnStatus;
	private String cardAndOtherReturnDate;
	private String moneyReturnOper;
	private String moneyReturnDate;
	private String moneyReturnStatus;
	private String closeOper;
	private String closeDate;
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public String getOperSrl() {
		return operSrl;
	}
	public void setOperSrl(String operSrl) {
		this.operSrl = operSrl;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getReasonMsg() {
		return reasonMsg;
	}
	public void setReasonMsg(String reasonMsg) {
		this.reasonMsg = reasonMsg;
	}
	public String getIsReturnAll() {
		return isReturnAll;
	}
	public void setIsReturnAll(String isReturnAll) {
		this.isReturnAll = isReturnAll;
	}
	public String getGoodsReturnStuats() {
		return goodsReturnStuats;
	}
	public void setGoodsReturnStuats(String goodsReturnStuats) {
		this.goodsReturnStuats = goodsReturnStuats;
	}
	public String getGoodsReturnDate() {
		return goodsReturnDate;
	}
	public void setGoodsReturnDate(String goodsReturnDate) {
		this.goodsReturnDate = goodsReturnDate;
	}
	public String getGoodsReturnOper() {
		return goodsReturnOper;
	}
	public void setGoodsReturnOper(String goodsReturnOper) {
		this.goodsReturnOper = goodsReturnOper;
	}
	
	public String getCardAndOtherReturnStatus() {
		return cardAndOtherReturnStatus;
	}
	public void setCardAndOtherReturnStatus(String cardAndOtherReturnStatus) {
		this.cardAndOtherReturnStatus = cardAndOtherReturnStatus;
	}
	public String getCardAndOtherReturnDate() {
		return cardAndOtherReturnDate;
	}
	public void setCardAndOtherReturnDate(String cardAndOtherReturnDate) {
		this.cardAndOtherReturnDate = cardAndOtherReturnDate;
	}
	public String getMoneyReturnOper() {
		return moneyReturnOper;
	}
	public void setMoneyReturnOper(String moneyReturnOper) {
		this.moneyReturnOper = moneyReturnOper;
	}
	public String getMoneyReturnDate() {
		return moneyReturnDate;
	}
	public void setMoneyReturnDate(String moneyReturnDate) {
		this.moneyReturnDate = moneyReturnDate;
	}
	public String getMoneyReturnStatus() {
		return moneyReturnStatus;
	}
	public void setMoneyReturnStatus(String moneyReturnStatus) {
		this.moneyReturnStatus = moneyReturnStatus;
	}
	public String getCloseOper() {
		return closeOper;
	}
	public void setCloseOper(String closeOper) {
		this.closeOper = closeOper;
	}
	public String getCloseDate() {
		return closeDate;
	}
	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}
	

	
	
	
}
