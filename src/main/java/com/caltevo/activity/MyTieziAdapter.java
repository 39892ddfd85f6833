package com.caltevo.activity;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.TieziBean;

/**
 * Rows of MyTieziActivity: my posts (flag "0": title and date) or my comments (flag "1": the
 * comment under the post's title). The caller's list is held by reference.
 */
public class MyTieziAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TieziBean> list;

	public MyTieziAdapter(Context context, ArrayList<TieziBean> list, String flag) {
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
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.mytiezi_item, parent, false);
		TieziBean t = list.get(position);
		((TextView) view.findViewById(R.id.title)).setText(t.getTitle());
		((TextView) view.findViewById(R.id.content)).setText(t.getCommentContent() == null ? "" : t.getCommentContent());
		((TextView) view.findViewById(R.id.date)).setText(t.getCreateDate());
		return view;
	}
}
