package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the sephiroth horizontal list (no registry serves it); nothing outside the app is
 * reached. Shows every view of its adapter in one scrolling row, rebuilt when the data changes.
 */
public class HListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
