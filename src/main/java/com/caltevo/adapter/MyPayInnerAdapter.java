/*
 * Renders the bills of one outer group in a nested list: a check icon, an icon picked by the
 * bill's name, "name:amount", the pay month, and an arrow only for bills whose period can be
 * changed. flagposition is the outer group's index; it goes with the row position into map tags on
 * the check and arrow views so the outer adapter can locate the bill. Every tap on either view
 * goes to both callbacks, which tell them apart by the tag's "flag" entry: 0 for the check, 1 for
 * the arrow.
 */
package com.caltevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.WaitPayBean;
import com.caltevo.view.ListViewNoScroll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPayInnerAdapter extends BaseAdapter implements OnClickListener {

	private LayoutInflater inflater;
	private Context context;
	private List<WaitPayBean> list;
	private myCallonClickinner mCallonClickinner;
	private int flagposition;
	private Activity activity;
	private myCallonClickinnerarrow arrow;

	public interface myCallonClickinnerarrow {
		void clickarrow(View v);
	}

	public interface myCallonClickinner {
		void clickInner(View v);
	}

	/**
	 * context must be an Activity because the constructor casts it; flag is the outer index copied
	 * into every tag this adapter builds.
	 */
	public MyPayInnerAdapter(Context context, List<WaitPayBean> list,
			myCallonClickinner x, int flag,myCallonClickinnerarrow xxx) {
		this.context = context;
		this.list = list;
		this.mCallonClickinner = x;
		this.inflater = LayoutInflater.from(context);
		this.flagposition = flag;
		this.activity = (Activity) context;
		this.arrow = xxx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reset_listitem_noscroll,
					parent, false);
			viewHolder.noScrollListView = (ListViewNoScroll) convertView
					.findViewById(R.id.noscroll_listview_pay);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.id_check_img);
			viewHolder.titleImg = (ImageView) convertView
					.findViewById(R.id.id_title_img);
			viewHolder.textViewName = (TextView) convertView
					.findViewById(R.id.id_title_text);
			viewHolder.arrowImg = (ImageView) convertView
					.findViewById(R.id.id_extend_img);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.id_title_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the exact value "Y" shows the arrow; both branches set visibility because rows are
		// recycled.
		if (list.get(position).getPeriodModifyFlag().equals("Y")) {
			viewHolder.arrowImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.arrowImg.setVisibility(View.GONE);
		}
		viewHolder.textViewName
				.setText(list.get(position).getPayDefineName() + ":"
						+ list.get(position).getOrderAmount());

		// Concatenating "" turns the month into text whatever its type.
		viewHolder.time.setText(list.get(position).getPayMonth() + "");
		String name = list.get(position).getPayDefineName();

		if (list.get(position).isFlagISCheck()) {
			viewHolder.imageView.setImageResource(R.drawable.checked);

		} else {
			viewHolder.imageView.setImageResource(R.drawable.nocheck);

		}
		// TextUtils.equals accepts null, so a bill with no name falls through to the default icon;
		// "供暖费" reuses the same icon as "燃气费".
		if (TextUtils.equals(name, "物业费")) {
			viewHolder.titleImg.setImageResource(R.drawable.detail_wy);
		} else if (TextUtils.equals(name, "水费")) {
			viewHolder.titleImg.setImageResource(R.drawable.detail_water);
		} else if (TextUtils.equals(name, "电费")) {
			viewHolder.titleImg.setImageResource(R.drawable.detail_ele);
		} else if (TextUtils.equals(name, "燃气费")) {
			viewHolder.titleImg.setImageResource(R.drawable.detail_gas);
		} else if (TextUtils.equals(name, "话费")) {
			viewHolder.titleImg.setImageResource(R.drawable.ddhh);
		} else if (TextUtils.equals(name, "供暖费")) {
			viewHolder.titleImg.setImageResource(R.drawable.detail_gas);
		} else {
			viewHolder.titleImg.setImageResource(R.drawable.qqtt);
		}
		viewHolder.imageView.setOnClickListener(this);
		// New maps are built on every bind so a recycled view carries the current indices, e.g.
		// row 2 of group 1 gets {outindex=1, innerdex=2, flag=0}.
		Map<Object, Object> mymap = new HashMap<Object, Object>();
		mymap.put("outindex", flagposition);
		mymap.put("innerdex", position);
		mymap.put("flag", 0);
		viewHolder.imageView.setTag(mymap);

		viewHolder.arrowImg.setOnClickListener(this);
		Map<Object, Object> mymaparrow = new HashMap<Object, Object>();
		mymaparrow.put("outindex", flagposition);
		mymaparrow.put("innerdex", position);
		mymaparrow.put("flag", 1);
		viewHolder.arrowImg.setTag(mymaparrow);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// The check handler runs first, then the arrow handler; the implementations in
		// MyPayOutAdapter each return without action for the flag they do not handle.
		mCallonClickinner.clickInner(v);
		arrow.clickarrow(v);
	}

	class ViewHolder {
		ListViewNoScroll noScrollListView;
		ImageView imageView;
		TextView textViewName;
		ImageView titleImg;
		ImageView arrowImg;
		TextView time;
	}
}
