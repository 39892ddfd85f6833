/*
 * Groups pending payment rows under one charge heading. The heading fields are all Strings, while
 * the matching fields on the NewWaitPayBean rows in the child list, such as unitPrice,
 * payPeriodMax and orderAmount, are numeric. Copying values between the heading and its rows
 * therefore needs explicit parsing or formatting.
 */
package com.caltevo.beans;

import java.io.Serializable;
import java.util.List;

public class NewWaitPayChildListbean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String payDefineName;

	private String startPayMonth;
	private String endPayMonth;
	private String payCode;
	private String unitPrice;
	private String payPeriodMax;
	private String orderAmount;
	public String getPayCode() {
		return payCode;
	}
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	
	
	public String getPayDefineName() {
		return payDefineName;
	}
	public void setPayDefineName(String payDefineName) {
		this.payDefineName = payDefineName;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getStartPayMonth() {
		return startPayMonth;
	}
	public void setStartPayMonth(String startPayMonth) {
		this.startPayMonth = startPayMonth;
	}
	public String getEndPayMonth() {
		return endPayMonth;
	}
	public void setEndPayMonth(String endPayMonth) {
		this.endPayMonth = endPayMonth;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public String getPayPeriodMax() {
		return payPeriodMax;
	}
	public void setPayPeriodMax(String payPeriodMax) {
		this.payPeriodMax = payPeriodMax;
	}
	
	/**
	 * Null until setChild is called; the getter returns the stored list itself, not a copy, so
	 * edits made through it change this bean's rows.
	 */
	private List<NewWaitPayBean> child;
	public List<NewWaitPayBean> getChild() {
		return child;
	}
	public void setChild(List<NewWaitPayBean> child) {
		this.child = child;
	}
}
