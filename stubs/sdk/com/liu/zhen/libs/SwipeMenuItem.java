package com.liu.zhen.libs;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the swipe-menu list library's menu item (no registry serves it); nothing outside
 * the app is reached. Shown by SwipeMenuListView as a button of the given width, icon and background.
 */
public class SwipeMenuItem {

	Drawable background;
	int width;
	int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
