/*
 * Turns a list of violation records into wzcx_item rows and reuses recycled row views. Count and
 * items are read from the caller's list at each call, so after changing it the caller must call
 * notifyDataSetChanged.
 */
package com.caltevo.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Wzjl;

/**
 * Rows of the violation lookup (WzcxResult): time, place, what was done, and whether it is dealt
 * with and paid. The caller's list is held by reference.
 */
public class WzcxAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Not copied: the adapter sees the caller's later edits to this list.
	 */
	private List<Wzjl> list;

	public WzcxAdapter(Context context, List<Wzjl> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when the list has no recycled view. attachToRoot false leaves adding the
		// row to the ListView.
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.wzcx_item, parent, false);
		Wzjl w = list.get(position);
		((TextView) view.findViewById(R.id.time)).setText(w.getTime());
		((TextView) view.findViewById(R.id.place)).setText(w.getPlace());
		((TextView) view.findViewById(R.id.behaviour)).setText(w.getBehaviour());
		((TextView) view.findViewById(R.id.state)).setText(("1".equals(w.getIsDealed()) ? "已处理" : "未处理")
				+ " " + ("1".equals(w.getIsCashed()) ? "已缴款" : "未缴款"));
		return view;
	}
}
