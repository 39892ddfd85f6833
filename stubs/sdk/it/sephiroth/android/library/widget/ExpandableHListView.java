/*
 * Unlike the library's list, which lays out and recycles only the views on screen, this stub
 * builds every group view, and every child of each expanded group, on each change, always with a
 * null convertView; expanded state is kept by position and survives only for positions still
 * present.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Stand-in for the sephiroth horizontal expandable list (no registry serves it); nothing outside
 * the app is reached. Shows the adapter's groups in one scrolling row, each expanded group followed
 * by its children; tapping a group calls the group click listener and, unless it returns true,
 * expands or collapses the group and calls the expand or collapse listener.
 */
public class ExpandableHListView extends HorizontalScrollView {

	public interface OnGroupClickListener {
		boolean onGroupClick(ExpandableHListView parent, View v, int groupPosition, long id);
	}

	public interface OnGroupExpandListener {
		void onGroupExpand(int groupPosition);
	}

	public interface OnGroupCollapseListener {
		void onGroupCollapse(int groupPosition);
	}

	private final LinearLayout row;
	private ExpandableListAdapter adapter;
	private boolean[] expanded = new boolean[0];
	private OnGroupClickListener clickListener;
	private OnGroupExpandListener expandListener;
	private OnGroupCollapseListener collapseListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public ExpandableHListView(Context context) {
		this(context, null);
	}

	public ExpandableHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setOnGroupClickListener(OnGroupClickListener l) {
		clickListener = l;
	}

	public void setOnGroupExpandListener(OnGroupExpandListener l) {
		expandListener = l;
	}

	public void setOnGroupCollapseListener(OnGroupCollapseListener l) {
		collapseListener = l;
	}

	private boolean expandGroup(int group) {
		if (expanded[group]) {
			return false;
		}
		expanded[group] = true;
		fill();
		if (expandListener != null) {
			expandListener.onGroupExpand(group);
		}
		return true;
	}

	public boolean collapseGroup(int group) {
		if (group < 0 || group >= expanded.length || !expanded[group]) {
			return false;
		}
		expanded[group] = false;
		fill();
		if (collapseListener != null) {
			collapseListener.onGroupCollapse(group);
		}
		return true;
	}

	private void fill() {
		row.removeAllViews();
		int groups = adapter.getGroupCount();
		if (expanded.length != groups) {
			boolean[] old = expanded;
			expanded = new boolean[groups];
			System.arraycopy(old, 0, expanded, 0, Math.min(old.length, groups));
		}
		for (int g = 0; g < groups; g++) {
			final int group = g;
			final View v = adapter.getGroupView(g, expanded[g], null, row);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickListener != null
							&& clickListener.onGroupClick(ExpandableHListView.this, v, group,
									adapter.getGroupId(group))) {
						return;
					}
					if (!expandGroup(group)) {
						collapseGroup(group);
					}
				}
			});
			row.addView(v);
			for (int c = 0; expanded[g] && c < adapter.getChildrenCount(g); c++) {
				row.addView(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, row));
			}
		}
	}
}
