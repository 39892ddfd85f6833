/*
 * Holds one listing row as plain text fields, with no validation or conversion; each value stays
 * exactly as set, null included.
 */
package com.caltevo.beans;

/**
 * A second-hand house listing row: name, region, type, area, price and the contact.
 */
public class BaseHouse {
	private String name;
	private String houseRegion;
	private String houseType;
	private String houseArea;
	/**
	 * The price, like the area, is kept as text, so no number format or unit is enforced here.
	 */
	private String carHousePrice;
	private String contactName;
	private String contactTel;

	public void setName(String name) {
		this.name = name;
	}

	public void setHouseRegion(String houseRegion) {
		this.houseRegion = houseRegion;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public void setHouseArea(String houseArea) {
		this.houseArea = houseArea;
	}

	public void setCarHousePrice(String carHousePrice) {
		this.carHousePrice = carHousePrice;
	}

	/**
	 * Of the seven fields only the contact name and phone have getters; the other five can be set
	 * but not read back through this class.
	 */
	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
}
