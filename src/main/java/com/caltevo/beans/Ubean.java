/*
 * Carries text fields for a person's contact details, a car listing and a house listing, including
 * the bounds of a car price and age range. Every value is a String, including prices, ages and
 * areas, so any comparison or arithmetic needs the caller to parse it first. There is no logic
 * beyond plain getters and setters, each of which stores or returns its field unchanged.
 */
package com.caltevo.beans;

public class Ubean {
	private String theName;
	/**
	 * Stored as free text; no format or length check is applied.
	 */
	private String mobileTel;
	private String carType;
	private String carBrand;
	private String showCarAge;
	private String showPrice;
	/**
	 * Plain text marker with no fixed set of values enforced here.
	 */
	private String flag;
	private String houseRegion;//房屋地址
	private String showHouseArea;//房屋面积
	private String showHouseType;//房屋户型
	private String showHousePrice;//房屋单价
	//查看房源中的车辆数据：
	private String carHousePrice;//车辆价格
	/**
	 * Held as text, so ordering "9" against "10" as strings would put "10" first; parse before
	 * comparing with minCarPrice.
	 */
	private String maxCarPrice;//车辆最高价格
	private String minCarPrice; //车辆最低价格
	/**
	 * Nothing here checks that maxCarAge is not below minCarAge, so an inverted range is stored as
	 * given.
	 */
	private String maxCarAge;//车辆最大年龄
	private String minCarAge; //车辆最小车龄
	public String getMinCarAge() {
		return minCarAge;
	}
	public void setMinCarAge(String minCarAge) {
		this.minCarAge = minCarAge;
	}
	public String getMaxCarAge() {
		return maxCarAge;
	}
	public void setMaxCarAge(String maxCarAge) {
		this.maxCarAge = maxCarAge;
	}
	public String getMinCarPrice() {
		return minCarPrice;
	}
	public void setMinCarPrice(String minCarPrice) {
		this.minCarPrice = minCarPrice;
	}
	public String getMaxCarPrice() {
		return maxCarPrice;
	}
	public void setMaxCarPrice(String maxCarPrice) {
		this.maxCarPrice = maxCarPrice;
	}
	public String getCarHousePrice() {
		return carHousePrice;
	}
	public void setCarHousePrice(String carHousePrice) {
		this.carHousePrice = carHousePrice;
	}
	public String getShowHousePrice() {
		return showHousePrice;
	}
	public void setShowHousePrice(String showHousePrice) {
		this.showHousePrice = showHousePrice;
	}
	public String getShowHouseType() {
		return showHouseType;
	}
	public void setShowHouseType(String showHouseType) {
		this.showHouseType = showHouseType;
	}
	public String getShowHouseArea() {
		return showHouseArea;
	}
	public void setShowHouseArea(String showHouseArea) {
		this.showHouseArea = showHouseArea;
	}
	public String getHouseRegion() {
		return houseRegion;
	}
	public void setHouseRegion(String houseRegion) {
		this.houseRegion = houseRegion;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getShowPrice() {
		return showPrice;
	}
	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}
	public String getShowCarAge() {
		return showCarAge;
	}
	public void setShowCarAge(String showCarAge) {
		this.showCarAge = showCarAge;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getTheName() {
		return theName;
	}
	public void setTheName(String theName) {
		this.theName = theName;
	}
	public String getMobileTel() {
		return mobileTel;
	}
	public void setMobileTel(String mobileTel) {
		this.mobileTel = mobileTel;
	}
	
	
	
}
