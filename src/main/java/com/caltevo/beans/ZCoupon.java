package com.caltevo.beans;

/**
 * A coupon of the shop. isselected and canuse are set by the coupon pickers. It is a ZCoupon_new, so that
 * CardDetailActivity, which casts it so, shows the vouchers of RechargeListFragment_quan.
 */
public class ZCoupon extends ZCoupon_new {
	private String maxAmount;
	private String useRange;
	private String scopeName;
	private String unitname;
	private boolean isselected;
	private boolean canuse;
	private boolean flagCheck;

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public void setUseRange(String useRange) {
		this.useRange = useRange;
	}

	public void setScopeName(String scopeName) {
		this.scopeName = scopeName;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public boolean isIsselected() {
		return isselected;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}

	public boolean isCanuse() {
		return canuse;
	}

	public void setCanuse(boolean canuse) {
		this.canuse = canuse;
	}

	public void setFlagCheck(boolean flagCheck) {
		this.flagCheck = flagCheck;
	}
}
