/*
 * A Serializable bean of ten String fields, each read and set only through its own getter and
 * setter, with no checks and no derived values. A null passes through unchanged, and what a screen
 * reads back is exactly what was last set.
 */
package com.caltevo.beans;

import java.io.Serializable;

/**
 * A car handed between the violation screens; a row of the violation lookup fills behaviour,
 * isCashed, isDealed, place and time.
 */
public class Wzjl implements Serializable {
	private String infoId;
	private String carNum;
	private String carFrameNum;
	private String carType;
	private String typeName;
	private String behaviour;
	/**
	 * isCashed and isDealed hold the flag as text, not as booleans, so a caller has to compare
	 * strings against whatever the lookup row carried.
	 */
	private String isCashed;
	private String isDealed;
	private String place;
	/**
	 * time is also kept as plain text; nothing here parses or checks its format.
	 */
	private String time;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarFrameNum() {
		return carFrameNum;
	}

	public void setCarFrameNum(String carFrameNum) {
		this.carFrameNum = carFrameNum;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setBehaviour(String behaviour) {
		this.behaviour = behaviour;
	}

	public void setIsCashed(String isCashed) {
		this.isCashed = isCashed;
	}

	public void setIsDealed(String isDealed) {
		this.isDealed = isDealed;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBehaviour() {
		return behaviour;
	}

	public String getIsCashed() {
		return isCashed;
	}

	public String getIsDealed() {
		return isDealed;
	}

	public String getPlace() {
		return place;
	}

	public String getTime() {
		return time;
	}
}
