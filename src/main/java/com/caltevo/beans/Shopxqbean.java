/*
 * Holds one record's values, every one of them a String, including prices, counts, ids and dates,
 * with getters and setters that pass values through unchanged. Most getters appear above the
 * fields they read, which Java allows because fields resolve by name anywhere in the class.
 * Callers turn the text into numbers themselves, and every field is null until its setter runs.
 */
package com.caltevo.beans;

import java.io.Serializable;

/*
 * 商品详情返回的jsonbean
 */
public class Shopxqbean implements Serializable{
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
	 * removing or retyping any field changes that id, and objects serialized earlier then fail to
	 * read with InvalidClassException.
	 */
	private String wzIncode;
public String getWzIncode() {
		return wzIncode;
	}

	public void setWzIncode(String wzIncode) {
		this.wzIncode = wzIncode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWzType() {
		return wzType;
	}

	public void setWzType(String wzType) {
		this.wzType = wzType;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getWzName() {
		return wzName;
	}

	public void setWzName(String wzName) {
		this.wzName = wzName;
	}

	public String getJlUnit() {
		return jlUnit;
	}

	public void setJlUnit(String jlUnit) {
		this.jlUnit = jlUnit;
	}

	public String getWzModel() {
		return wzModel;
	}

	public void setWzModel(String wzModel) {
		this.wzModel = wzModel;
	}

	public String getWzSize() {
		return wzSize;
	}

	public void setWzSize(String wzSize) {
		this.wzSize = wzSize;
	}

	/**
	 * type and wzType are plain Strings with nothing relating them, and companyId is a String here
	 * but an int in ShopZBaseProductDetail.
	 */
	private String type ;
	private String wzType ;
	private String companyId ;
	private String wzName ;//商品名称 
	private String jlUnit ;//单位
	private String wzModel ;//属性
	private String wzSize ;//商品尺寸
	private String icon ;//商品图标

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGoodsContext() {
		return goodsContext;
	}

	public void setGoodsContext(String goodsContext) {
		this.goodsContext = goodsContext;
	}

	/**
	 * Price getters return raw text: Double.parseDouble("19.90") gives 19.9, while a null field
	 * makes that call throw NullPointerException.
	 */
	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getWwwNum() {
		return wwwNum;
	}

	public void setWwwNum(String wwwNum) {
		this.wwwNum = wwwNum;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * Count getters also return text: Integer.parseInt("12") gives 12, while null, blank or
	 * decimal text such as "12.0" throws NumberFormatException.
	 */
	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	public String getSoldNum() {
		return soldNum;
	}

	public void setSoldNum(String soldNum) {
		this.soldNum = soldNum;
	}

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}

	/**
	 * activityId is a String here but a long in ShopZBaseProductDetail and ShopSearchBean, so
	 * Long.parseLong is needed when copying it across.
	 */
	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActStartDate() {
		return actStartDate;
	}

	public void setActStartDate(String actStartDate) {
		this.actStartDate = actStartDate;
	}

	public String getActEndDate() {
		return actEndDate;
	}

	public void setActEndDate(String actEndDate) {
		this.actEndDate = actEndDate;
	}

	public String getActPrice() {
		return actPrice;
	}

	public void setActPrice(String actPrice) {
		this.actPrice = actPrice;
	}

	public String getActNum() {
		return actNum;
	}

	public void setActNum(String actNum) {
		this.actNum = actNum;
	}

	public String getNowNum() {
		return nowNum;
	}

	public void setNowNum(String nowNum) {
		this.nowNum = nowNum;
	}

	public String getActLimitNum() {
		return actLimitNum;
	}

	public void setActLimitNum(String actLimitNum) {
		this.actLimitNum = actLimitNum;
	}

	private String goodsContext ;//详情
	private String marketPrice ;//市场价
	private String salePrice ;//销售价
	private String wwwNum ;
	private String beginDate ;//开始时间
	private String endDate ;// 结束时间
	private String goodsNum ;//总商品数
	private String limitNum ;
	private String soldNum ;//已经售出
	private String pv ;//浏览次数
	private String activityId ;//活动id
	private String activityType ;//活动类型
	private String actStartDate ;//活动开始时间
	private String actEndDate ;//活动结束时间
	private String actPrice ;//活动价格
	/**
	 * actNum, nowNum and actLimitNum are independent strings, and nothing here checks that nowNum
	 * stays within actNum or actLimitNum.
	 */
	private String actNum ;
	private String nowNum ;//目前活动售出数量
	private String actLimitNum ;//活动限购数量
	public String getSimName() {
		return simName;
	}

	public void setSimName(String simName) {
		this.simName = simName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getTaxAddress() {
		return taxAddress;
	}

	public void setTaxAddress(String taxAddress) {
		this.taxAddress = taxAddress;
	}

	public String getTaxTel() {
		return taxTel;
	}

	public void setTaxTel(String taxTel) {
		this.taxTel = taxTel;
	}
	/**
	 * The last four fields are Strings whose accessors are declared just above them, and nothing
	 * else in the class reads them.
	 */
	private String simName;
	private String unitName;
	private String taxAddress;
	private String taxTel;
	
}
