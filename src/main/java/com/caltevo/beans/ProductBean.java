/*
 * Holds one product record as a serializable JavaBean: private fields with public getters and
 * setters, each of which only reads or writes its own field with no checks, conversion or
 * defaults. Most values, prices and counts included, are kept as Strings, while marketPrice is a
 * float and goodsNum, activityId and actNowNum are longs. Several fields are declared below the
 * accessors that use them, which Java allows for instance fields read from methods. Nothing ties
 * one field to another, so callers keep related values such as minPrice and maxPrice consistent
 * themselves.
 */
package com.caltevo.beans;

import java.io.Serializable;

/**
 * 商品信息
 * 
 */
public class ProductBean implements Serializable {
	/**
	 * Fixed rather than computed from the class shape, so adding or removing fields keeps older
	 * serialized instances readable; fields absent from the stream come back as null, 0 or 0.0.
	 */
	private static final long serialVersionUID = 1L;
	private String wzIncode;
	private String wzName;
	/**
	 * The only floating-point field: unlike the String prices it can't be null and reads as 0.0
	 * until set, so an unset market price looks the same as a zero one.
	 */
	private float marketPrice;
	/**
	 * Stored as text, so comparing or adding it to marketPrice needs parsing first; the accessors
	 * pass a null or non-numeric value through untouched.
	 */
	private String salePrice;
	private String limitNum;
	private String soldNum;
	private String otherParam1;
	private String unitName;
	
	private String actsalenum;
	
	
	
	/**
	 * Reads otherParam2, which is declared further down the class; its accessors sit here, apart
	 * from the field.
	 */
	public String getOtherParam2() {
		return otherParam2;
	}
	public void setOtherParam2(String otherParam2) {
		this.otherParam2 = otherParam2;
	}

	/**
	 * A primitive long, so it defaults to 0 rather than null; ReturnGoodBean and ShopCartBean keep
	 * goodsNum as a String, so copying between them needs conversion.
	 */
	private long goodsNum;
	private String wwwNum;
	/**
	 * Also a primitive long defaulting to 0, while ShopCartBean holds activityId as a String.
	 */
	private long activityId;
	private String activityName;
	private String activityType;
	private String actStartDate;
	private String actEndDate;
	private String actNum;
	private String actLimitNum;
	/**
	 * The only activity counter kept as a long; actNum and actLimitNum are Strings.
	 */
	private long actNowNum;

	/**
	 * minPrice and maxPrice are independent Strings, and no code here checks that the minimum is
	 * not above the maximum.
	 */
	private String minPrice;
	private String maxPrice;
	
	private String wzModelConfId;
	private String wzModelGoodsNum;
	
	private String icon;
	private String wzType;
	private String wzSize;
	private String wzModel;
	
	private String goodsContext;
	private String jlUnit;
	private String pv;
	private String companyId;
	
	private String taxAddress;
	private String taxTel;
	private String simName;

	private String nowNum;
	
	/**
	 * BUSI_ID, PATH, HIGHT_PATH and SRL_ID keep upper-case names; their setters assign without
	 * this because the parameter names differ only in case, e.g. bUSI_ID versus BUSI_ID.
	 */
	private String BUSI_ID;
	
	private String PATH;
	
	private String HIGHT_PATH;
	
	private String SRL_ID;
	
	private String count;
	
	private String isSave;
	private String remark;
	
	private String cartNum;
	
	private String favID;
	
	/**
	 * The field starts with a capital, but JavaBeans introspection derives the property name from
	 * getPosition and setPosition as position, so reflective mappers see position, not Position.
	 */
	private String Position;
	
	private String tagIcon; //商品的活动标签
	
	private String upDownFlag;//是否下架
	
	private String useMark; // 是否启用
	
	private String passMark; //是否审核通过
	
	private String otherParam2;
	
	
	
	public String getPassMark() {
		return passMark;
	}
	public void setPassMark(String passMark) {
		this.passMark = passMark;
	}
	public String getUseMark() {
		return useMark;
	}
	public void setUseMark(String useMark) {
		this.useMark = useMark;
	}
	public String getUpDownFlag() {
		return upDownFlag;
	}
	public void setUpDownFlag(String upDownFlag) {
		this.upDownFlag = upDownFlag;
	}
	public String getTagIcon() {
		return tagIcon;
	}
	public void setTagIcon(String tagIcon) {
		this.tagIcon = tagIcon;
	}
	public String getPosition() {
		return Position;
	}
	/**
	 * No this is needed, since the parameter position and the field Position differ in case.
	 */
	public void setPosition(String position) {
		Position = position;
	}
	public String getFavID() {
		return favID;
	}
	public void setFavID(String favID) {
		this.favID = favID;
	}
	public String getCartNum() {
		return cartNum;
	}
	public void setCartNum(String cartNum) {
		this.cartNum = cartNum;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIsSave() {
		return isSave;
	}
	public void setIsSave(String isSave) {
		this.isSave = isSave;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	/**
	 * Introspection keeps this property name as SRL_ID because its first two letters are upper
	 * case; the same rule leaves BUSI_ID, PATH and HIGHT_PATH unchanged.
	 */
	public String getSRL_ID() {
		return SRL_ID;
	}
	public void setSRL_ID(String sRL_ID) {
		SRL_ID = sRL_ID;
	}
	public String getHIGHT_PATH() {
		return HIGHT_PATH;
	}
	public void setHIGHT_PATH(String hIGHT_PATH) {
		HIGHT_PATH = hIGHT_PATH;
	}
	public String getPATH() {
		return PATH;
	}
	public void setPATH(String pATH) {
		PATH = pATH;
	}
	public String getBUSI_ID() {
		return BUSI_ID;
	}
	public void setBUSI_ID(String bUSI_ID) {
		BUSI_ID = bUSI_ID;
	}
	public String getNowNum() {
		return nowNum;
	}
	public void setNowNum(String nowNum) {
		this.nowNum = nowNum;
	}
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
	public long getActNowNum() {
		return actNowNum;
	}
	public void setActNowNum(long actNowNum) {
		this.actNowNum = actNowNum;
	}
	public String getActsalenum() {
		return actsalenum;
	}
	public void setActsalenum(String actsalenum) {
		this.actsalenum = actsalenum;
	}
	
	public String getOtherParam1() {
		return otherParam1;
	}
	public void setOtherParam1(String otherParam1) {
		this.otherParam1 = otherParam1;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getActNum() {
		return actNum;
	}
	public void setActNum(String actNum) {
		this.actNum = actNum;
	}
	public String getActStartDate() {
		return actStartDate;
	}
	public void setActStartDate(String actStartDate) {
		this.actStartDate = actStartDate;
	}
	/**
	 * endDate is a separate field from actEndDate, and nothing here keeps the two in step; the
	 * same holds for beginDate and actStartDate.
	 */
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	/**
	 * type is distinct from activityType and wzType; each has its own field and accessors.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getActEndDate() {
		return actEndDate;
	}
	public void setActEndDate(String actEndDate) {
		this.actEndDate = actEndDate;
	}
	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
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
	public String getWzType() {
		return wzType;
	}
	public void setWzType(String wzType) {
		this.wzType = wzType;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public float getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getActLimitNum() {
		return actLimitNum;
	}
	public void setActLimitNum(String actLimitNum) {
		this.actLimitNum = actLimitNum;
	}
	public String getLimitNum() {
		return limitNum;
	}
	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}
	public String getWwwNum() {
		return wwwNum;
	}
	public void setWwwNum(String wwwNum) {
		this.wwwNum = wwwNum;
	}
	public long getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(long goodsNum) {
		this.goodsNum = goodsNum;
	}
	public String getSoldNum() {
		return soldNum;
	}
	public void setSoldNum(String soldNum) {
		this.soldNum = soldNum;
	}
	public String getWzName() {
		return wzName;
	}
	public void setWzName(String wzName) {
		this.wzName = wzName;
	}
	/**
	 * actPrice is declared at the end of the class together with type, beginDate and endDate.
	 */
	public String getActPrice() {
		return actPrice;
	}
	public void setActPrice(String actPrice) {
		this.actPrice = actPrice;
	}
	public String getJlUnit() {
		return jlUnit;
	}
	public void setJlUnit(String jlUnit) {
		this.jlUnit = jlUnit;
	}
	public String getWzIncode() {
		return wzIncode;
	}
	public void setWzIncode(String wzIncode) {
		this.wzIncode = wzIncode;
	}
	public String getGoodsContext() {
		return goodsContext;
	}
	public void setGoodsContext(String goodsContext) {
		this.goodsContext = goodsContext;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	
	public String getPv() {
		return pv;
	}
	public void setPv(String pv) {
		this.pv = pv;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public String getWzModelConfId() {
		return wzModelConfId;
	}
	public void setWzModelConfId(String wzModelConfId) {
		this.wzModelConfId = wzModelConfId;
	}
	public String getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}
	public String getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}
	public String getWzModelGoodsNum() {
		return wzModelGoodsNum;
	}
	public void setWzModelGoodsNum(String wzModelGoodsNum) {
		this.wzModelGoodsNum = wzModelGoodsNum;
	}
	/**
	 * Declared after all methods; the placement has no effect, since instance fields are visible
	 * throughout the class.
	 */
	private String type;
	private String actPrice;
	private String beginDate;
	private String endDate;
	
	
	
}
