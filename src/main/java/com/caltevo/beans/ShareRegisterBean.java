package com.caltevo.beans;

/**
 * A user who registered through a shared order.
 */
public class ShareRegisterBean {
	private String msisdn;
	private String regDate;

	public String getMsisdn() {
		return msisdn;
	}

	public String getRegDate() {
		return regDate;
	}
}
