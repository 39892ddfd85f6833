package com.liu.zhen.libs;

/**
 * Stand-in for the swipe-menu list library's menu creator (no registry serves it); nothing
 * outside the app is reached. Fills a row's menu each time the menu is shown.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
