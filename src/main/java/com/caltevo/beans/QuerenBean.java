package com.caltevo.beans;

import java.util.List;

/**
 * The goods of one seller on the order confirmation: name, items, count and subtotal.
 */
public class QuerenBean {
	private String sjname;
	private List<ShopCartBean> splist;
	private String spsl;
	private String hjje;

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	public List<ShopCartBean> getSplist() {
		return splist;
	}

	public void setSplist(List<ShopCartBean> splist) {
		this.splist = splist;
	}

	public String getSpsl() {
		return spsl;
	}

	public void setSpsl(String spsl) {
		this.spsl = spsl;
	}

	public String getHjje() {
		return hjje;
	}

	public void setHjje(String hjje) {
		this.hjje = hjje;
	}
}
