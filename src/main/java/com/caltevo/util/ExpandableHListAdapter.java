/*
 * An expandable-list adapter whose groups are the given orders, one text row each, with no
 * children at all. A group's id is its position. The orders list is held by reference, so changes
 * made by the caller show up after the view is told the data changed.
 */
package com.caltevo.util;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caltevo.beans.ShopZOrderListBean;

/**
 * Groups of the merged-pay order row: one group per order (number and amount due); the order's
 * coupons are shown by the pay screen's own list when the group opens, so groups have no children.
 */
public class ExpandableHListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * This is the caller's list itself, not a copy.
	 */
	private List<ShopZOrderListBean> orders;

	public ExpandableHListAdapter(Context context, List<ShopZOrderListBean> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getGroupCount() {
		return orders.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports zero children, so expanding a group adds no rows from this adapter.
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orders.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This is never asked for in practice, since every group has zero children.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is simply the position, which is why hasStableIds returns false: ids shift when
		// orders are inserted or removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is already a TextView; any other view type is
		// dropped and a new TextView is built.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// These paddings are raw pixels, not dp, so the spacing shrinks on denser screens.
		tv.setPadding(16, 8, 16, 8);
		// For an order numbered A1 with payAmount 12.5, the row reads "A1 ￥12.5"; a null field
		// prints as "null".
		tv.setText(orders.get(groupPosition).getOrderNo() + " ￥" + orders.get(groupPosition).getPayAmount());
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// This is never reached, as each group's child count is zero.
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
