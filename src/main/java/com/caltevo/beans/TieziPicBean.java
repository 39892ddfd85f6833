/*
 * Holds one picture record as a path string paired with an srlId string, stored exactly as set.
 */
package com.caltevo.beans;

public class TieziPicBean {
	private String srlId;
	private String path;
	public String getSrlId() {
		return srlId;
	}
	public void setSrlId(String srlId) {
		this.srlId = srlId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
}
