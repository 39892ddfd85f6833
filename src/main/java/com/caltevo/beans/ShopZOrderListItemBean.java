/*
 * Holds one order line as a Serializable object: name, icon, wzContext and modelDes text, an int
 * wzIncode, a double price, two int counts and a checked flag.
 */
package com.caltevo.beans;

import java.io.Serializable;

public class ShopZOrderListItemBean implements Serializable {
	/**
	 * All fields are primitives or Strings, so default serialization succeeds, and the fixed id 1L
	 * stays the same when fields change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * chacked starts true, so every new line is checked until setChacked(false) is called.
	 */
	private boolean chacked = true;

	private String modelDes;
	public String getModelDes() {
		return modelDes;
	}

	public void setModelDes(String modelDes) {
		this.modelDes = modelDes;
	}

	public boolean isChacked() {
		return chacked;
	}

	public void setChacked(boolean chacked) {
		this.chacked = chacked;
	}

	/**
	 * selectedgoodsNum and goodsNum are separate ints, both 0 on a new object, and nothing here
	 * bounds one by the other.
	 */
	private int selectedgoodsNum;

	public int getSelectedgoodsNum() {
		return selectedgoodsNum;
	}

	public void setSelectedgoodsNum(int selectedgoodsNum) {
		this.selectedgoodsNum = selectedgoodsNum;
	}

	private String wzContext;

	public String getWzContext() {
		return wzContext;
	}

	public void setWzContext(String wzContext) {
		this.wzContext = wzContext;
	}

	private String icon;
	private double price;
	private int wzIncode;
	private int goodsNum;
	private String wzName;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getWzIncode() {
		return wzIncode;
	}

	public void setWzIncode(int wzIncode) {
		this.wzIncode = wzIncode;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getWzName() {
		return wzName;
	}

	public void setWzName(String wzName) {
		this.wzName = wzName;
	}

}
