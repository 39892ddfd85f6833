/*
 * Holds a description, a count stored as text and a selection flag, each with plain accessors.
 */
package com.caltevo.beans;

public class ModelBean {
	private String modelDesc;
	private String count;
	/**
	 * Starts false, so a new instance reads as unselected until setIsselected(true) is called.
	 */
	private boolean isselected=false;
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getModelDesc() {
		return modelDesc;
	}
	public void setModelDesc(String modelDesc) {
		this.modelDesc = modelDesc;
	}
	public boolean isIsselected() {
		return isselected;
	}
	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}
	
}
