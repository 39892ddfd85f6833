/*
 * Groups one bill order: its number, room address, a flow flag, a total and the charge rows.
 */
package com.caltevo.beans;

import java.util.List;

/**
 * A property bill order: its number, the room address and the charges.
 */
public class PDetailOrder {
	private String order;
	private String addr;
	private String flowFlg;
	/**
	 * totalAmount is a long while each charge's amount is a double. Nothing here computes the
	 * total from the rows or checks it against them, and it can be set but not read back.
	 */
	private long totalAmount;
	private List<OrserWuyefei> list;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setFlowFlg(String flowFlg) {
		this.flowFlg = flowFlg;
	}

	public void setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public List<OrserWuyefei> getList() {
		return list;
	}

	public void setList(List<OrserWuyefei> list) {
		this.list = list;
	}
}
