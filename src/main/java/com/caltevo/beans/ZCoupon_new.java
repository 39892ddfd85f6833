/*
 * A Serializable coupon or card record, so it and its ZCoupon subclass can travel in Intent
 * extras. Gson fills the fields straight from the reply's JSON keys.
 */
package com.caltevo.beans;

import java.io.Serializable;

/**
 * A coupon or card of my wallet (queryNewCardList), parsed by Gson. busiType ("1", "2", "3") picks
 * the detail screen.
 */
public class ZCoupon_new implements Serializable {
	private String cardId;
	private String sn;
	private String cardPass;
	private String ruleName;
	/**
	 * amount and endDate keep the server's text as is, so a sum or a date check must parse it
	 * first.
	 */
	private String amount;
	private String endDate;
	private String icon;
	/**
	 * busiType has no setter. Gson sets fields by reflection, so only a parsed instance has it,
	 * and one built by hand keeps null, which matches none of the busiType values that pick a
	 * detail screen.
	 */
	private String busiType;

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

	public String getCardPass() {
		return cardPass;
	}

	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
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

	public String getBusiType() {
		return busiType;
	}
}
