/*
 * Groups a goods number and a min/max price pair with two lists, one of GuigeBean and one of
 * WuziBean. The price bounds are Strings and are not derived from the list contents here, so they
 * only agree with the lists if the caller sets them that way.
 */
package com.caltevo.beans;

import java.util.ArrayList;

public class WZGGBean {
	private String maxPrice;
	private String minPrice;
	private String wzModelGoodsNum;
	/**
	 * The setter keeps the list reference it is given and the getter returns that same list, so
	 * adding to the returned list changes this bean.
	 */
	private ArrayList<GuigeBean> ggList;
	private ArrayList<WuziBean> wzList;
	
	
	
	public ArrayList<WuziBean> getWzList() {
		return wzList;
	}
	public void setWzList(ArrayList<WuziBean> wzList) {
		this.wzList = wzList;
	}
	public ArrayList<GuigeBean> getGgList() {
		return ggList;
	}
	public void setGgList(ArrayList<GuigeBean> ggList) {
		this.ggList = ggList;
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
	
}
