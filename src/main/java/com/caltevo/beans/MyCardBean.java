/*
 * Holds one card record as a plain serializable data holder. Every field, including the amount and
 * the dates, is a String, and each has a getter and setter that store or return the value as
 * given, with no parsing, checking or defaulting. A new instance therefore has every field null
 * until its setter is called, and nothing ties one field to another.
 */
package com.caltevo.beans;

import java.io.Serializable;

public class MyCardBean implements Serializable{
	/**
	 * Fixed serialization version id; changing it makes instances serialized under the old value
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String  cardId;
	private String sn;
	private String createOper;
	/**
	 * The date fields are free-form Strings with no format enforced, so ordering or comparing them
	 * needs parsing by the caller.
	 */
	private String buyDate;
    private String modifyDate;
    private String buyUser;
    private String cardPass;
    /**
     * The amount is text, so arithmetic needs the caller to parse it first; a null or non-numeric
     * value passes through unchanged.
     */
    private String amount;
    private String modifyOper;
    private String ruleId;
    private String userId;
    /**
     * The flag is a String, so any value is accepted.
     */
    private String  useFlag;
    private String bindDate;
    private String createDate;
    
    
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getCreateOper() {
		return createOper;
	}
	public void setCreateOper(String createOper) {
		this.createOper = createOper;
	}
	public String getBuyDate() {
		return buyDate;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getBuyUser() {
		return buyUser;
	}
	public void setBuyUser(String buyUser) {
		this.buyUser = buyUser;
	}
	public String getCardPass() {
		return cardPass;
	}
	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getModifyOper() {
		return modifyOper;
	}
	public void setModifyOper(String modifyOper) {
		this.modifyOper = modifyOper;
	}
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUseFlag() {
		return useFlag;
	}
	public void setUseFlag(String useFlag) {
		this.useFlag = useFlag;
	}
	public String getBindDate() {
		return bindDate;
	}
	public void setBindDate(String bindDate) {
		this.bindDate = bindDate;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
}
