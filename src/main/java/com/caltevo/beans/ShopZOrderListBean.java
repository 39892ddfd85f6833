/*
 * Gathers one order's values into a Serializable object: its item rows as ShopZOrderListItemBean,
 * returned goods, coupon data, strings such as orderAddress and orderPersonPhone, amounts and
 * status flags. Each field sits next to a getter and setter that store and return values as-is.
 * Nothing here computes totals or keeps the coupon fields in step. A fresh instance has an empty
 * cardBeans list, both selection flags false, zero amounts and flags, and null everywhere else.
 */
package com.caltevo.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopZOrderListBean implements Serializable{
	/**
	 * The stream id is pinned to 1L, so changing fields does not change it. Serialization fails
	 * with NotSerializableException if a non-null ReturnGoodBean, ZCoupon or ReturnExtBean reached
	 * from here is of a class that does not implement Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList<ReturnGoodBean> returngoods;

	public ArrayList<ReturnGoodBean> getReturngoods() {
		return returngoods;
	}

	public void setReturngoods(ArrayList<ReturnGoodBean> returngoods) {
		this.returngoods = returngoods;
	}

	/**
	 * This is the only list created up front, so getCardBeans returns an empty list on a fresh
	 * object, but setCardBeans(null) makes it null again.
	 */
	private ArrayList<ZCoupon> cardBeans = new ArrayList<ZCoupon>();

	public ArrayList<ZCoupon> getCardBeans() {
		return cardBeans;
	}

	public void setCardBeans(ArrayList<ZCoupon> cardBeans) {
		this.cardBeans = cardBeans;
	}

	private ReturnExtBean returnext;

	public ReturnExtBean getReturnext() {
		return returnext;
	}

	public void setReturnext(ReturnExtBean returnext) {
		this.returnext = returnext;
	}

	private String cardId;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	private String returnStauts;

	public String getReturnStauts() {
		return returnStauts;
	}

	public void setReturnStauts(String returnStauts) {
		this.returnStauts = returnStauts;
	}

	private String addressId;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	/**
	 * orderFlagType and orderFlag are plain ints that default to 0, so an unset flag cannot be
	 * told apart from one set to 0.
	 */
	private int orderFlagType;

	public int getOrderFlagType() {
		return orderFlagType;
	}

	public void setOrderFlagType(int orderFlagType) {
		this.orderFlagType = orderFlagType;
	}

	private ArrayList<ShopZOrderListItemBean> listItemBean;

	public ArrayList<ShopZOrderListItemBean> getListItemBean() {
		return listItemBean;
	}

	public void setListItemBean(ArrayList<ShopZOrderListItemBean> listItemBean) {
		this.listItemBean = listItemBean;
	}

	private String orderPerson;
	private String postInfo;

	public String getOrderPerson() {
		return orderPerson;
	}

	public String getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(String postInfo) {
		this.postInfo = postInfo;
	}

	public void setOrderPerson(String orderPerson) {
		this.orderPerson = orderPerson;
	}

	/**
	 * moneyPoint and moneyPaper are Strings while payAmount, orderAmount and postMoney below are
	 * double, so mixing them needs parsing; for example, Double.parseDouble("5.00") gives 5.0.
	 */
	private String moneyPoint;

	public String getMoneyPoint() {
		return moneyPoint;
	}

	public void setMoneyPoint(String moneyPoint) {
		this.moneyPoint = moneyPoint;
	}

	private String moneyPaper;

	public String getMoneyPaper() {
		return moneyPaper;
	}

	public void setMoneyPaper(String moneyPaper) {
		this.moneyPaper = moneyPaper;
	}

	private String orderPersonPhone;

	public String getOrderPersonPhone() {
		return orderPersonPhone;
	}

	public void setOrderPersonPhone(String orderPersonPhone) {
		this.orderPersonPhone = orderPersonPhone;
	}

	private String orderAddress;
	private String orderNo;

	public String getOrderAddress() {
		return orderAddress;
	}

	public void setOrderAddress(String orderAddress) {
		this.orderAddress = orderAddress;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * Amounts are double and not exact: adding 0.1 and 0.2 gives 0.30000000000000004, so round
	 * before display or equality checks.
	 */
	private double payAmount;

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	private int orderFlag;

	public int getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(int orderFlag) {
		this.orderFlag = orderFlag;
	}

	private double orderAmount;

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	private double postMoney;

	public double getPostMoney() {
		return postMoney;
	}

	public void setPostMoney(double postMoney) {
		this.postMoney = postMoney;
	}

	/**
	 * The getter isIsselected makes bean introspection name this property isselected, and
	 * hasselectedyhq works the same way through isHasselectedyhq.
	 */
	private boolean isselected = false;
	private boolean hasselectedyhq = false;

	public boolean isIsselected() {
		return isselected;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}

	private String payExpriDate;

	public String getPayExpriDate() {
		return payExpriDate;
	}

	public void setPayExpriDate(String payExpriDate) {
		this.payExpriDate = payExpriDate;
	}

	/**
	 * enablePay and ifSelfOrder are Strings, not booleans, so callers must compare text, and both
	 * are null until set.
	 */
	private String enablePay;

	public String getEnablePay() {
		return enablePay;
	}

	public void setEnablePay(String enablePay) {
		this.enablePay = enablePay;
	}

	private String buyRemark;
	private String choosePostTime;
	private String choosePostDate;
	private String ifSelfOrder;
	public String getBuyRemark() {
		return buyRemark;
	}

	public void setBuyRemark(String buyRemark) {
		this.buyRemark = buyRemark;
	}

	public String getChoosePostTime() {
		return choosePostTime;
	}

	public void setChoosePostTime(String choosePostTime) {
		this.choosePostTime = choosePostTime;
	}

	public String getChoosePostDate() {
		return choosePostDate;
	}

	public void setChoosePostDate(String choosePostDate) {
		this.choosePostDate = choosePostDate;
	}

	public String getIfSelfOrder() {
		return ifSelfOrder;
	}

	public void setIfSelfOrder(String ifSelfOrder) {
		this.ifSelfOrder = ifSelfOrder;
	}

	public boolean isHasselectedyhq() {
		return hasselectedyhq;
	}

	public void setHasselectedyhq(boolean hasselectedyhq) {
		this.hasselectedyhq = hasselectedyhq;
	}
	/**
	 * mycard is a single ZCoupon held apart from the cardBeans list and the hasselectedyhq flag,
	 * and setting any one of them does not update the others.
	 */
	private ZCoupon mycard;

	public ZCoupon getMycard() {
		return mycard;
	}

	public void setMycard(ZCoupon mycard) {
		this.mycard = mycard;
	}

}
