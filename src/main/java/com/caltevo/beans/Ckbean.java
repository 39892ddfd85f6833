package com.caltevo.beans;

/**
 * A store (store/address.do queryStore) chosen for a shop delivery address.
 */
public class Ckbean {
	private String storeId;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}
