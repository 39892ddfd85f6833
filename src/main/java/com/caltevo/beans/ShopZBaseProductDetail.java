/*
 * Holds one record with its descriptive text, stock and sale counts, prices, date strings,
 * activity values and a list of KeyWordBean. Each field sits beside a getter and setter that copy
 * the value in or out as-is, with no validation and no derived values. Java allows the fields to
 * be declared between the accessors. Unset ints and doubles read 0, and Strings and the list read
 * null.
 */
package com.caltevo.beans;

import java.util.List;

public class ShopZBaseProductDetail {
private String modelDes;
	public String getModelDes() {
	return modelDes;
}
public void setModelDes(String modelDes) {
	this.modelDes = modelDes;
}
	/**
	 * actNowNum and goodsNum are int here while ShopSearchBean keeps them as long, so values taken
	 * from there need a narrowing cast: (int) 3000000000L becomes -1294967296.
	 */
	private int actNowNum;
/**
 * activityId is declared beside actNowNum but its accessors sit further down; it is long, as in
 * ShopSearchBean, while Shopxqbean holds it as a String.
 */
private long activityId;
	public int getActNowNum() {
	return actNowNum;
}
public void setActNowNum(int actNowNum) {
	this.actNowNum = actNowNum;
}
	private String otherParam1;
	public String getOtherParam1() {
	return otherParam1;
}
public void setOtherParam1(String otherParam1) {
	this.otherParam1 = otherParam1;
}
	private String goodsContext;
	public String getGoodsContext() {
	return goodsContext;
}
public void setGoodsContext(String goodsContext) {
	this.goodsContext = goodsContext;
}
	/**
	 * wzIncode is int here, but Shopxqbean and ShopSearchBean keep it as a String; converting with
	 * Integer.parseInt throws NumberFormatException on null or non-digit text.
	 */
	private int wzIncode;
	public int getWzIncode() {
	return wzIncode;
}
public void setWzIncode(int wzIncode) {
	this.wzIncode = wzIncode;
}
	private String wzModel;
	public String getWzModel() {
	return wzModel;
}
public void setWzModel(String wzModel) {
	this.wzModel = wzModel;
}
	private String type;
	public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
	private String wzType;
	public String getWzType() {
	return wzType;
}
public void setWzType(String wzType) {
	this.wzType = wzType;
}
	private int companyId;
	public int getCompanyId() {
	return companyId;
}
public void setCompanyId(int companyId) {
	this.companyId = companyId;
}
	private String wzName;
	public String getWzName() {
	return wzName;
}
public void setWzName(String wzName) {
	this.wzName = wzName;
}
	private String jlUnit;
	public String getJlUnit() {
	return jlUnit;
}
public void setJlUnit(String jlUnit) {
	this.jlUnit = jlUnit;
}
	private String icon;
	public String getIcon() {
	return icon;
}
public void setIcon(String icon) {
	this.icon = icon;
}
	/**
	 * Prices here are double, unlike the float prices in ShopSearchBean, yet double arithmetic is
	 * still not exact: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double marketPrice;
	public double getMarketPrice() {
	return marketPrice;
}
public void setMarketPrice(double marketPrice) {
	this.marketPrice = marketPrice;
}
	private double salePrice;
	public double getSalePrice() {
	return salePrice;
}
public void setSalePrice(double salePrice) {
	this.salePrice = salePrice;
}
	private String beginDate;
	public String getBeginDate() {
	return beginDate;
}
public void setBeginDate(String beginDate) {
	this.beginDate = beginDate;
}
	private String endDate;
	public String getEndDate() {
	return endDate;
}
public void setEndDate(String endDate) {
	this.endDate = endDate;
}
	private int goodsNum;
	public int getGoodsNum() {
	return goodsNum;
}
public void setGoodsNum(int goodsNum) {
	this.goodsNum = goodsNum;
}
	/**
	 * limitNum, soldNum and the act counts are separate ints; nothing here derives one count from
	 * another or checks that they agree.
	 */
	private int limitNum;
	public int getLimitNum() {
	return limitNum;
}
public void setLimitNum(int limitNum) {
	this.limitNum = limitNum;
}
	private int soldNum;
	public int getSoldNum() {
	return soldNum;
}
public void setSoldNum(int soldNum) {
	this.soldNum = soldNum;
}
	private int pv;
	public int getPv() {
	return pv;
}
public void setPv(int pv) {
	this.pv = pv;
}
	public long getActivityId() {
	return activityId;
}
public void setActivityId(long activityId) {
	this.activityId = activityId;
}
	private String activityType;
	public String getActivityType() {
	return activityType;
}
public void setActivityType(String activityType) {
	this.activityType = activityType;
}
	private String actStartDate;
	public String getActStartDate() {
	return actStartDate;
}
public void setActStartDate(String actStartDate) {
	this.actStartDate = actStartDate;
}
	private String actEndDate;
	public String getActEndDate() {
	return actEndDate;
}
public void setActEndDate(String actEndDate) {
	this.actEndDate = actEndDate;
}
	private double actPrice;
	public double getActPrice() {
	return actPrice;
}
public void setActPrice(double actPrice) {
	this.actPrice = actPrice;
}
	private int actNum;
	public int getActNum() {
	return actNum;
}
public void setActNum(int actNum) {
	this.actNum = actNum;
}
	private int nowNum;
	public int getNowNum() {
	return nowNum;
}
public void setNowNum(int nowNum) {
	this.nowNum = nowNum;
}
	private int actLimitNum;
	public int getActLimitNum() {
	return actLimitNum;
}
public void setActLimitNum(int actLimitNum) {
	this.actLimitNum = actLimitNum;
}
/**
 * The setter keeps the caller's list reference, not a copy, so later changes to that list show
 * through getKeywords. ShopZBaseProductDetailBean has its own keywords list, and nothing links the
 * two.
 */
private List<KeyWordBean> keywords;
public List<KeyWordBean> getKeywords() {
	return keywords;
}
public void setKeywords(List<KeyWordBean> keywords) {
	this.keywords = keywords;
}
	
}
