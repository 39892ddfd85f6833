package com.caltevo.beans;

import java.io.Serializable;

/**
 * A coupon of the shop. isselected and canuse are set by the coupon pickers.
 */
public class ZCoupon implements Serializable {
	private String cardId;
	private String sn;
	private String ruleName;
	private String amount;
	private String maxAmount;
	private String endDate;
	private String icon;
	private String useRange;
	private String scopeName;
	private String unitname;
	private String cardPass;
	private boolean isselected;
	private boolean canuse;
	private boolean flagCheck;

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

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setUseRange(String useRange) {
		this.useRange = useRange;
	}

	public void setScopeName(String scopeName) {
		this.scopeName = scopeName;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}

	public boolean isIsselected() {
		return isselected;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}

	public boolean isCanuse() {
		return canuse;
	}

	public void setCanuse(boolean canuse) {
		this.canuse = canuse;
	}

	public void setFlagCheck(boolean flagCheck) {
		this.flagCheck = flagCheck;
	}
}
