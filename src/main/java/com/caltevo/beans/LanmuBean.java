/*
 * Holds one record of eleven text fields with plain getters and setters, and marks the class
 * Serializable so instances can be written to Java object streams.
 */
package com.caltevo.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and instances serialized before the change then fail to load.
 */
public class LanmuBean implements Serializable {
	private String channelId;
	private String channelName;
	private String checked;
	private String communityId;
	private String createDate;
	private String createOper;
	private String modifyDate;
	private String modifyOper;
	private String rowId;
	/**
	 * This is kept as text, so comparing two values as strings orders "10" before "9"; parse to a
	 * number before sorting.
	 */
	private String sortOrder;
	private String useFlag;
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public String getCommunityId() {
		return communityId;
	}
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * Dates are plain strings here, and no format is parsed or checked.
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCreateOper() {
		return createOper;
	}
	public void setCreateOper(String createOper) {
		this.createOper = createOper;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getModifyOper() {
		return modifyOper;
	}
	public void setModifyOper(String modifyOper) {
		this.modifyOper = modifyOper;
	}
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public String getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	public String getUseFlag() {
		return useFlag;
	}
	public void setUseFlag(String useFlag) {
		this.useFlag = useFlag;
	}
	
}
