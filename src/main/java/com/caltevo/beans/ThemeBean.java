package com.caltevo.beans;

/**
 * A theme tile of the home page (fourColList, twoColList), parsed by Gson.
 */
public class ThemeBean {
	private String themeId;
	private String themeName;
	private String categoryRel;
	private String icon;

	public String getThemeId() {
		return themeId;
	}

	public String getThemeName() {
		return themeName;
	}

	public String getCategoryRel() {
		return categoryRel;
	}

	public String getIcon() {
		return icon;
	}
}
