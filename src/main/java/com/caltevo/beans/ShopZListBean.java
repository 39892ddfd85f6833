/*
 * Holds seven display values, all as Strings including both prices and the weight, with plain
 * getters and setters and no parsing or checks.
 */
package com.caltevo.beans;

public class ShopZListBean {

	private String mIconPath;
	private String mTitle;
	private String mWeight;
	private String mWeightComment;
	private String mContent;
	private String mFactPrice;
	private String mOriginPrice;
	/**
	 * The accessors keep the m prefix in lowercase, as in getmTitle, so bean introspection names
	 * the properties mIconPath, mTitle and so on, matching the field names exactly.
	 */
	public String getmIconPath() {
		return mIconPath;
	}
	public void setmIconPath(String mIconPath) {
		this.mIconPath = mIconPath;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmWeight() {
		return mWeight;
	}
	public void setmWeight(String mWeight) {
		this.mWeight = mWeight;
	}
	public String getmWeightComment() {
		return mWeightComment;
	}
	public void setmWeightComment(String mWeightComment) {
		this.mWeightComment = mWeightComment;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public String getmFactPrice() {
		return mFactPrice;
	}
	public void setmFactPrice(String mFactPrice) {
		this.mFactPrice = mFactPrice;
	}
	public String getmOriginPrice() {
		return mOriginPrice;
	}
	public void setmOriginPrice(String mOriginPrice) {
		this.mOriginPrice = mOriginPrice;
	}
	
}
