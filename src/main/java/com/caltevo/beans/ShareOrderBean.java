package com.caltevo.beans;

/**
 * A shared order (ordershare.do list), parsed by Gson.
 */
public class ShareOrderBean {
	private String shareId;
	private String orderNo;

	public String getShareId() {
		return shareId;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
