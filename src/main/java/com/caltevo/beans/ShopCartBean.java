/*
 * Holds one record as a serializable JavaBean whose getters and setters store and return values
 * without checks. Prices, counts and dates are Strings, five flags are booleans that start false,
 * and timeList is a String array. Fields and accessors are interleaved, and several fields are
 * declared after the methods that use them, which has no effect on access.
 */
package com.caltevo.beans;

import java.io.Serializable;

/**
 * 购物车bean
 * 
 */
public class ShopCartBean implements Serializable {
	/**
	 * Fixed, so serialized instances stay readable after fields are added; new fields deserialize
	 * as null or false.
	 */
	private static final long serialVersionUID = 1L;
	private String wzIncode;
	private String wzName;
	private String goodsContext;
	private String icon;
	private String goodsNum;
	private String favoriteId;
	private String keepCount;
	private String salePrice;
	private String nowNum;
	private String createDate;
	private String userId;
	private String status;
	private String unitPrice;
	/**
	 * marketPrice is a String here but a float in ProductBean, so moving values between the two
	 * needs parsing or formatting.
	 */
	private String marketPrice;

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	/**
	 * activityId is a String here, while ProductBean keeps it as a long.
	 */
	private String activityId;
	public String getThfs() {
		return thfs;
	}

	public void setThfs(String thfs) {
		this.thfs = thfs;
	}

	private String sjname;
	private String thfs;

	public String getModelDes() {
		return modelDes;
	}

	public void setModelDes(String modelDes) {
		this.modelDes = modelDes;
	}

	private String modelDes;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private String date;

	public String getActLimitNum() {
		return actLimitNum;
	}

	public void setActLimitNum(String actLimitNum) {
		this.actLimitNum = actLimitNum;
	}

	private String actLimitNum;

	public String getWzTypeCode() {
		return wzTypeCode;
	}

	public void setWzTypeCode(String wzTypeCode) {
		this.wzTypeCode = wzTypeCode;
	}

	private String wzTypeCode;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	private String count;
	/**
	 * Boolean getters use the is prefix, so this exposes the property supportflag; the field
	 * itself is declared further down.
	 */
	public boolean isSupportflag() {
		return supportflag;
	}

	public void setSupportflag(boolean supportflag) {
		this.supportflag = supportflag;
	}

	/**
	 * The explicit false matches Java's default for boolean fields; every flag in this class
	 * starts false.
	 */
	private boolean kucunjinzhangFlag=false;

	public boolean isKucunjinzhangFlag() {
		return kucunjinzhangFlag;
	}

	public void setKucunjinzhangFlag(boolean kucunjinzhangFlag) {
		this.kucunjinzhangFlag = kucunjinzhangFlag;
	}

	private boolean qiangguangFlag=false;

	public boolean isQiangguangFlag() {
		return qiangguangFlag;
	}

	public void setQiangguangFlag(boolean qiangguangFlag) {
		this.qiangguangFlag = qiangguangFlag;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this bean's timeList; it is null
	 * until setTimeList is called.
	 */
	public String[] getTimeList() {
		return timeList;
	}

	/**
	 * Stores the caller's array reference without copying, so later changes the caller makes to
	 * that array show through getTimeList.
	 */
	public void setTimeList(String[] timeList) {
		this.timeList = timeList;
	}

	private boolean fatherFlag=false;
	public boolean isFatherFlag() {
		return fatherFlag;
	}

	public void setFatherFlag(boolean fatherFlag) {
		this.fatherFlag = fatherFlag;
	}

	private boolean supportflag=false;

	private boolean isselected=false;

	/**
	 * The field is already named isselected, so the getter reads isIsselected and introspection
	 * reports the property as isselected.
	 */
	public boolean isIsselected() {
		return isselected;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String limitNum;

	public String getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getWzName() {
		return wzName;
	}

	public void setWzName(String wzName) {
		this.wzName = wzName;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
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

	public String getKeepCount() {
		return keepCount;
	}

	public void setKeepCount(String keepCount) {
		this.keepCount = keepCount;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getNowNum() {
		return nowNum;
	}

	public void setNowNum(String nowNum) {
		this.nowNum = nowNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	/**
	 * actPrice and type are declared near the end, after the accessors for type.
	 */
	private String actPrice;
	private String type;

	public String getActPrice() {
		return actPrice;
	}

	public void setActPrice(String actPrice) {
		this.actPrice = actPrice;
	}

	private String[] timeList;
}
