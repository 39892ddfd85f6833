/*
 * Pairs a list of ShopZBaseProductDetail records with a list of KeyWordBean. Both are null until
 * set, and the setters keep the caller's list references rather than copies.
 */
package com.caltevo.beans;

import java.util.List;

public class ShopZBaseProductDetailBean {
	

	private List<ShopZBaseProductDetail> mBaseProductDetails;
	public List<ShopZBaseProductDetail> getmBaseProductDetails() {
		return mBaseProductDetails;
	}
	public void setmBaseProductDetails(
			List<ShopZBaseProductDetail> mBaseProductDetails) {
		this.mBaseProductDetails = mBaseProductDetails;
	}
	private List<KeyWordBean> keywords;
	public List<KeyWordBean> getKeywords() {
		return keywords;
	}
	public void setKeywords(List<KeyWordBean> keywords) {
		this.keywords = keywords;
	}
	
}
