package com.liu.zhen.libs;

/**
 * Stand-in for the swipe-menu list library's refresh listener (no registry serves it); nothing
 * outside the app is reached. Called by SwipeMenuListView when pulled at the top or the end.
 */
public interface SAOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
