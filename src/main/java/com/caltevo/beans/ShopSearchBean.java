/*
 * Carries one record as mutable fields, each behind a getter and setter that store or return the
 * value unchanged, with no checks. Prices are float, counts and activityId are long, and flags,
 * dates and image paths are Strings, so callers parse and compare those themselves.
 */
package com.caltevo.beans;

public class ShopSearchBean {

	/**
	 * The field is capitalized but its accessors are getPosition and setPosition, so bean
	 * introspection reports the property as position while field-based mapping sees Position; a
	 * fresh instance holds 0.
	 */
	private int Position;// 这个item在整个大item的位置
	private long activityId;// 活动id
	private String icon;// 商品图标
	/**
	 * Prices are float, which keeps about seven significant digits: 12345.67f is stored as
	 * 12345.669921875, so round before showing or comparing amounts.
	 */
	private float actPrice;// 活动价
	private float marketPrice;// 市场价
	/**
	 * wzIncode is a String here but an int in ShopZBaseProductDetail and ShopZOrderListItemBean,
	 * so copying it across needs parsing.
	 */
	private String wzIncode;
	private float salePrice;// 销售价格
	private String wzModel;
	private String wzName;
	/**
	 * Both counts are long here but int in ShopZBaseProductDetail, and a narrowing cast wraps
	 * large values: (int) 2147483648L gives -2147483648.
	 */
	private long goodsNum;// 剩余商品数量
	private long actNowNum;// 剩余活动数量
	private String startDate;// 活动开始时间
	private String actStartDate;
	private String upDownFlag;// 上下架标志
	private String useMark;// 使用标志
	private String passMark;// 通过标志
	private String tagIcon;// 商品地区图标
	public int getPosition() {
		return Position;
	}
	public void setPosition(int position) {
		Position = position;
	}
	public String getTagIcon() {
		return tagIcon;
	}
	public void setTagIcon(String tagIcon) {
		this.tagIcon = tagIcon;
	}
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
	public String getActStartDate() {
		return actStartDate;
	}
	public void setActStartDate(String actStartDate) {
		this.actStartDate = actStartDate;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public long getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(long goodsNum) {
		this.goodsNum = goodsNum;
	}
	public long getActNowNum() {
		return actNowNum;
	}
	public void setActNowNum(long actNowNum) {
		this.actNowNum = actNowNum;
	}
	public String getWzModel() {
		return wzModel;
	}
	public void setWzModel(String wzModel) {
		this.wzModel = wzModel;
	}
	public String getWzName() {
		return wzName;
	}
	public void setWzName(String wzName) {
		this.wzName = wzName;
	}
	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public float getActPrice() {
		return actPrice;
	}
	public void setActPrice(float actPrice) {
		this.actPrice = actPrice;
	}
	public float getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getWzIncode() {
		return wzIncode;
	}
	public void setWzIncode(String wzIncode) {
		this.wzIncode = wzIncode;
	}
	public float getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(float salePrice) {
		this.salePrice = salePrice;
	}
	
}
