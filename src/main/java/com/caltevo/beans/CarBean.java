package com.caltevo.beans;

import java.io.Serializable;

/**
 * One of the user's cars (breakAction.do queryUserCarInfo), parsed by Gson; carTypeName is filled in
 * afterwards from the car type list.
 */
public class CarBean implements Serializable {
	private String carNum;
	private String carFrameNum;
	private String carType;
	private String carTypeName;
	private String infoId;

	public String getCarNum() {
		return carNum;
	}

	public String getCarFrameNum() {
		return carFrameNum;
	}

	public String getCarType() {
		return carType;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getInfoId() {
		return infoId;
	}
}
