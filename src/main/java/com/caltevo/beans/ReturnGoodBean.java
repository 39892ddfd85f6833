/*
 * Holds seven String properties with plain accessors in serializable form; price and goodsNum are
 * text here, unlike the long goodsNum and float marketPrice in ProductBean, so copying between the
 * two needs conversion.
 */
package com.caltevo.beans;

import java.io.Serializable;

public class ReturnGoodBean implements Serializable{


	private static final long serialVersionUID = 1L;
	private String icon;
	private String price;
	private String wzIncode;
	private String goodsContext;
	private String goodsNum;
	private String modelDes;
	public String getModelDes() {
		return modelDes;
	}
	public void setModelDes(String modelDes) {
		this.modelDes = modelDes;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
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
	/**
	 * Declared after its accessors; field order doesn't affect access.
	 */
	private String wzName;

	
}
