package com.caltevo.beans;

/**
 * A customer-service account (im/customerAction.do queryCustomerList), parsed by Gson.
 */
public class KefuBean {
	private String accId;
	private String nickName;

	public String getAccId() {
		return accId;
	}

	public String getNickName() {
		return nickName;
	}
}
