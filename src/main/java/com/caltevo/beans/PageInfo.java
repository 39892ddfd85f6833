package com.caltevo.beans;

/**
 * The paging block of a list reply (pageInfo), parsed by Gson.
 */
public class PageInfo {
	private int curPageNum;
	private int rowOfPage;

	public int getCurPageNum() {
		return curPageNum;
	}

	public int getRowOfPage() {
		return rowOfPage;
	}
}
