/*
 * Holds one shop delivery address: the contact, the province, city, county-level and street codes
 * with their names, the free-text detail, flags, and the store and delivery-rule fields. Every
 * field is text with a plain getter and setter and no checks.
 */
package com.caltevo.beans;

import java.io.Serializable;

/**
 * A delivery address of the shop. defaultType 1 is the default address; communityFlag "1" is the
 * bound-room address.
 */
public class Shdzbean implements Serializable {
	/**
	 * The class is Serializable with no declared serialVersionUID, so Java derives the version
	 * from the class shape. Adding, removing or retyping a field therefore makes earlier
	 * serialized copies unreadable.
	 */
	private String addressId;
	private String contactPerson;
	private String contactPhone;
	private String provinceName;
	private String provinceCode;
	private String cityName;
	private String cityCode;
	/**
	 * The name and code at this level are spelled differently (countryName, countyCode), and each
	 * accessor keeps its field's spelling, so both spellings must be used as they stand.
	 */
	private String countryName;
	private String countyCode;
	private String streetName;
	private String streetCode;
	private String addressDetail;
	/**
	 * defaultType is text, so the default address is matched by the string "1", not by a number.
	 */
	private String defaultType;
	private String communityFlag;
	/**
	 * checkFlag is a String here, unlike the boolean checkFlag of the house filter bean, so it
	 * cannot be tested as a boolean.
	 */
	private String checkFlag;
	private String beyondScope;
	private String storeId;
	private String storeName;
	/**
	 * rule_name keeps its underscore in both the field and the accessor names, unlike postRuleId
	 * beside it; any field-name based mapping sees it exactly as spelled.
	 */
	private String rule_name;
	private String postRuleId;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getStreetCode() {
		return streetCode;
	}

	public void setStreetCode(String streetCode) {
		this.streetCode = streetCode;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(String defaultType) {
		this.defaultType = defaultType;
	}

	public String getCommunityFlag() {
		return communityFlag;
	}

	public void setCommunityFlag(String communityFlag) {
		this.communityFlag = communityFlag;
	}

	public String getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(String checkFlag) {
		this.checkFlag = checkFlag;
	}

	public String getBeyondScope() {
		return beyondScope;
	}

	public void setBeyondScope(String beyondScope) {
		this.beyondScope = beyondScope;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getRule_name() {
		return rule_name;
	}

	public void setRule_name(String rule_name) {
		this.rule_name = rule_name;
	}

	public String getPostRuleId() {
		return postRuleId;
	}

	public void setPostRuleId(String postRuleId) {
		this.postRuleId = postRuleId;
	}
}
