/*
 * Holds three String properties with plain getters and setters; currentLevel is text, so a numeric
 * comparison of levels needs parsing by the caller.
 */
package com.caltevo.beans;

public class SerchFenlei {
	private String incode;
	private String typeName;
	private String currentLevel;
	public String getIncode() {
		return incode;
	}
	public void setIncode(String incode) {
		this.incode = incode;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getCurrentLevel() {
		return currentLevel;
	}
	public void setCurrentLevel(String currentLevel) {
		this.currentLevel = currentLevel;
	}
	
}
