package com.caltevo.beans;

/**
 * Describes one goods item: its name, codes, icon, five separate model description slots, market
 * and activity prices, and limit and redeemed counts. Every value, prices and counts included, is
 * a String, so comparing or adding them means parsing first. Nothing here derives one field from
 * another; for example, the remaining quantity is not computed from actLimitNum and actNowNum, so
 * callers must work it out.
 */
public class WuziBean {
private String goodsNum;
private String wzIncode;
/**
 * modelDes1 to modelDes5 are independent fields rather than a list, so a sixth description would
 * need a new field and accessors.
 */
private String modelDes1;
private String modelDes2;
private String modelDes3;
private String modelDes4;
private String modelDes5;
private String salePrice;//市场价
private String actPrice;//活动价
/**
 * Separate from actLimitNum; the two are stored independently and neither is checked against the
 * other.
 */
private String limitNum;//当前活动限购数量
private String icon;
private String activityId;
/**
 * Text count; to get the remaining quantity, parse this and actLimitNum, then subtract.
 */
private String actNowNum;//已兑换数量
private String actLimitNum;//活动限购数量
private String wzName;

public String getWzName() {
	return wzName;
}
public void setWzName(String wzName) {
	this.wzName = wzName;
}
public String getActLimitNum() {
	return actLimitNum;
}
public void setActLimitNum(String actLimitNum) {
	this.actLimitNum = actLimitNum;
}
public String getActNowNum() {
	return actNowNum;
}
public void setActNowNum(String actNowNum) {
	this.actNowNum = actNowNum;
}
public String getActivityId() {
	return activityId;
}
public void setActivityId(String activityId) {
	this.activityId = activityId;
}
public String getActPrice() {
	return actPrice;
}
public void setActPrice(String actPrice) {
	this.actPrice = actPrice;
}
public String getIcon() {
	return icon;
}
public void setIcon(String icon) {
	this.icon = icon;
}
public String getWzIncode() {
	return wzIncode;
}
public void setWzIncode(String wzIncode) {
	this.wzIncode = wzIncode;
}
public String getModelDes5() {
	return modelDes5;
}
public void setModelDes5(String modelDes5) {
	this.modelDes5 = modelDes5;
}
public String getLimitNum() {
	return limitNum;
}
public void setLimitNum(String limitNum) {
	this.limitNum = limitNum;
}
public String getSalePrice() {
	return salePrice;
}
public void setSalePrice(String salePrice) {
	this.salePrice = salePrice;
}
public String getModelDes1() {
	return modelDes1;
}
public void setModelDes1(String modelDes1) {
	this.modelDes1 = modelDes1;
}
public String getGoodsNum() {
	return goodsNum;
}
public void setGoodsNum(String goodsNum) {
	this.goodsNum = goodsNum;
}
public String getModelDes2() {
	return modelDes2;
}
public void setModelDes2(String modelDes2) {
	this.modelDes2 = modelDes2;
}
public String getModelDes3() {
	return modelDes3;
}
public void setModelDes3(String modelDes3) {
	this.modelDes3 = modelDes3;
}
public String getModelDes4() {
	return modelDes4;
}
public void setModelDes4(String modelDes4) {
	this.modelDes4 = modelDes4;
}

}
