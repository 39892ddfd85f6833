package com.caltevo.beans;

/**
 * A news ticker item on the home page (xiaole.do queryActivityLeNews), parsed by Gson.
 */
public class BbBean {
	private String newsId;
	private String theme;

	public String getNewsId() {
		return newsId;
	}

	public String getTheme() {
		return theme;
	}
}
