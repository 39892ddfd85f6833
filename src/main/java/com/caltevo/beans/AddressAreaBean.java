package com.caltevo.beans;

/**
 * One province, city, county or street row of the address pickers: name, code and the parent's code.
 */
public class AddressAreaBean {
	private String mName;
	private String mFathercode;
	private String mCode;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmFathercode(String mFathercode) {
		this.mFathercode = mFathercode;
	}

	public String getmCode() {
		return mCode;
	}

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}
}
