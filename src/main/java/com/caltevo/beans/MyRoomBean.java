/*
 * Holds a bound room's location as code and name pairs for province, city and area, plus the
 * company, building, unit and room names.
 */
package com.caltevo.beans;

/**
 * A bound room offered as a delivery address (store/address.do queryCommunityBindInfo), parsed by Gson.
 */
public class MyRoomBean {
	/**
	 * There are no setters or constructor, so these private fields are only filled by
	 * reflection-based parsing such as Gson. Nothing here checks that each code matches its name.
	 */
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String areaCode;
	private String areaName;
	private String companyName;
	private String buildingName;
	private String unitName;
	private String roomName;

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getRoomName() {
		return roomName;
	}
}
