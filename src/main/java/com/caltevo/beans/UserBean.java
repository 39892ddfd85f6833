/*
 * Holds the logged-in user's id, openID, nick name, icon path, inventCode, password and the third
 * flag, each with plain accessors and no checks.
 */
package com.caltevo.beans;

import java.io.Serializable;

/**
 * The logged-in user: id is the phone number, openId the server's session key.
 */
public class UserBean implements Serializable {
	/**
	 * The class is Serializable with no declared serialVersionUID, so Java derives the version
	 * from the class shape; changing the fields makes earlier serialized copies unreadable.
	 */
	private String id;
	private String openID;
	private String nickName;
	private String iconPath;
	private String inventCode;
	private String password;
	/**
	 * third is a primitive boolean, so it reads false until set.
	 */
	private boolean third;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getInventCode() {
		return inventCode;
	}

	public void setInventCode(String inventCode) {
		this.inventCode = inventCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isThird() {
		return third;
	}

	public void setThird(boolean third) {
		this.third = third;
	}
}
