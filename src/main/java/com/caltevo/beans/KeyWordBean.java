/*
 * Holds four text fields for a keyword entry, each exposed through a plain getter and setter and
 * null until set.
 */
package com.caltevo.beans;

public class KeyWordBean {
	private String keyWord;
	private String keywordId;
	private String typeName;
	private String proId;
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getKeywordId() {
		return keywordId;
	}
	public void setKeywordId(String keywordId) {
		this.keywordId = keywordId;
	}
	public String getKeyWord() {
		return keyWord;
	}
	/**
	 * Stores the argument as given, with no trimming or empty check.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	
}
