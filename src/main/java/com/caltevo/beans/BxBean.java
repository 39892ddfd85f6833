/*
 * Holds one repair request as three text fields (id, title and creation timestamp), each with a
 * plain getter and setter and no checks.
 */
package com.caltevo.beans;

/**
 * A repair request in the list of my repairs.
 */
public class BxBean {
	private String id;
	private String title;
	private String createTimestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTimestamp() {
		return createTimestamp;
	}

	public void setCreateTimestamp(String createTimestamp) {
		this.createTimestamp = createTimestamp;
	}
}
