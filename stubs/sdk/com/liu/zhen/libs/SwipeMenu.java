package com.liu.zhen.libs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe-menu list library's row menu (no registry serves it); nothing outside
 * the app is reached. Holds the items a SwipeMenuCreator adds.
 */
public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
