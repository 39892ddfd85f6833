/*
 * Carries one goods or activity record whose thirty-two fields are all Strings, each with a plain
 * getter and setter and no validation, parsing or defaults. It shares most of its fields with
 * MiaoShaBean, adding lev1 and lev2 and leaving out that class's tag, tag-relation and position
 * fields. Because prices, counts and dates are text, any arithmetic, comparison or date handling
 * must convert them first, and every field is null until its setter runs.
 */
package com.caltevo.beans;

public class LocalBusinessesBean {
	private String actEndDate; // 活动结束时间
	private String actNum; // 活动数量
	private String endDate; // 秒杀结束时间
	/**
	 * Values compare as text, so a check for type 2 must use "2".equals(getType()) rather than ==,
	 * which tests reference identity.
	 */
	private String type; // 类型 1：正常 2：秒杀
	private String beginDate; // 秒杀开始时间
	private String actNowNum; // 所剩数量
	private String activityId; // 活动ID
	private String wzModel; // 型号
	private String wzSize; // 规格
	private String actsalenum; // 秒杀活动销量
	/**
	 * Null and "" are different values here; a test for the empty case that calls isEmpty on an
	 * unset field throws NullPointerException, so check for null first.
	 */
	private String otherParam1; // 该参数可确定活动是否有效，为空为有效
	private String wzType; // 1:后台商品 2：移动端商品
	private String icon; // 图标
	/**
	 * Prices are text, e.g. "99.00", so parse before adding or comparing, since string order ranks
	 * "100" below "99".
	 */
	private String marketPrice; // 市场价
	private String actLimitNum;// 秒杀商品限制数量
	/**
	 * Limits and stock counts are text too; "0" and null are distinct, and nothing here clamps
	 * negative or non-numeric input.
	 */
	private String limitNum;// 限购数量
	private String wwwNum; // 网站销售数量
	private String goodsNum; // 物资库存
	private String soldNum; // 商品已售数量
	private String wzName; // 物资名称
	private String activityName; // 活动名称
	private String lev2; // 二级目录
	private String lev1; // 一级目录
	private String actPrice; // 活动价格
	private String jlUnit; // 计量单位
	private String wzIncode; // 物资编号
	private String actStartDate; // 活动开始时间
	private String goodsContext; // 商品描述(内容)
	private String salePrice; // 销售价
	private String pv; // 用户浏览量
	private String companyId; // 厂家ID
	private String activityType; // 活动类型
	public String getActStartDate() {
		return actStartDate;
	}

	public void setActStartDate(String actStartDate) {
		this.actStartDate = actStartDate;
	}

	public String getActNum() {
		return actNum;
	}

	public void setActNum(String actNum) {
		this.actNum = actNum;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getType() {
		return type;
	}

	/**
	 * Stores whatever string is given; values other than those listed in the field comment are not
	 * rejected.
	 */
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

	public String getActsalenum() {
		return actsalenum;
	}

	public void setActsalenum(String actsalenum) {
		this.actsalenum = actsalenum;
	}

	public String getOtherParam1() {
		return otherParam1;
	}

	/**
	 * No normalisation is done, so a whitespace-only string is kept as is and isEmpty reports it
	 * as not empty.
	 */
	public void setOtherParam1(String otherParam1) {
		this.otherParam1 = otherParam1;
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

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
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

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getSoldNum() {
		return soldNum;
	}

	/**
	 * Sold and stock counts are independent fields, and nothing here keeps them consistent with
	 * each other.
	 */
	public void setSoldNum(String soldNum) {
		this.soldNum = soldNum;
	}

	public String getWzName() {
		return wzName;
	}

	public void setWzName(String wzName) {
		this.wzName = wzName;
	}

	public String getLev2() {
		return lev2;
	}

	public void setLev2(String lev2) {
		this.lev2 = lev2;
	}

	public String getLev1() {
		return lev1;
	}

	public void setLev1(String lev1) {
		this.lev1 = lev1;
	}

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

	/**
	 * Returns the raw text, so display code receives exactly what the setter stored, including
	 * null.
	 */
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

	public String getActivityName() {
		return activityName;
	}

	/**
	 * Setting null clears the name, and getActivityName then returns null.
	 */
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
