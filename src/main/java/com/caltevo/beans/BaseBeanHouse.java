package com.caltevo.beans;

/**
 * One filter choice of the second-hand house search (price, region, type or area range); checkFlag
 * marks the chosen one.
 */
public class BaseBeanHouse {
	private String name;
	private String minPrice;
	private String maxPrice;
	private String quyu;
	private String type;
	private String minArea;
	private String maxArea;
	private boolean checkFlag;

	public String getName() {
		return name;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public String getQuyu() {
		return quyu;
	}

	public String getType() {
		return type;
	}

	public String getMinArea() {
		return minArea;
	}

	public String getMaxArea() {
		return maxArea;
	}

	public boolean isCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(boolean checkFlag) {
		this.checkFlag = checkFlag;
	}
}
