/*
 * Shows pay groups, each with a name, a check icon and a nested MyPayInnerAdapter list of its
 * bills, and confines selection to a single group. Selection lives in the beans' flagISCheck
 * fields: checking a group checks all its bills, unchecking clears them, and single bills are
 * toggled through clickInner, which also writes the checked total of that group into the mysum
 * view passed in. Any attempt to select in a second group shows a toast and changes nothing. Arrow
 * taps reach clickarrow, which opens the detail screen for a result with request code 18.
 */
package com.caltevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.ResetWuyefeiMain;
import com.caltevo.beans.WaitPayBean;
import com.caltevo.beans.WaitPayListbean;
import com.caltevo.fragment.ResetPayIteamDetailFragment;
import com.caltevo.util.MyApp;
import com.caltevo.view.ListViewNoScroll;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPayOutAdapter extends BaseAdapter implements OnClickListener,
		MyPayInnerAdapter.myCallonClickinner,
		MyPayInnerAdapter.myCallonClickinnerarrow {
	private Context context;
	private List<WaitPayListbean> list;
	private LayoutInflater inflater;
	private myCallonClick mCallonClick;
	private Activity activity;
	private MyPayInnerAdapter innerAdapter;
	private int nowIndexInner = 0;
	private int lastIndexInner;
	/**
	 * Written only by clickInner.
	 */
	private TextView mysum;

	public interface myCallonClick {
		void clickOuter(View v);
	}

	public MyPayOutAdapter(Context context, List<WaitPayListbean> list,
			myCallonClick x, TextView sumpay) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mCallonClick = x;
		// context must be an Activity: it is cast here and used for startActivityForResult.
		this.activity = (Activity) context;
		this.mysum = sumpay;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reset_listitem, parent,
					false);
			viewHolder.noScrollListView = (ListViewNoScroll) convertView
					.findViewById(R.id.noscroll_listview_pay);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imgc);
			viewHolder.textViewName = (TextView) convertView
					.findViewById(R.id.id_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textViewName.setText(list.get(position).getName() + "");
		// This adapter serves as both inner callbacks, and position becomes the outer index in
		// every tag the inner adapter builds.
		innerAdapter = new MyPayInnerAdapter(context,
				list.get(position).getBeans(), this, position, this);
		viewHolder.noScrollListView.setAdapter(innerAdapter);

		if (list.get(position).isFlagISCheck()) {
			viewHolder.imageView.setImageResource(R.drawable.checked);
		} else {
			viewHolder.imageView.setImageResource(R.drawable.nocheck);
		}
		viewHolder.imageView.setOnClickListener(this);
		// Read back in onClick as the index of the tapped group.
		viewHolder.imageView.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {

		// After the two scans, temp holds the last checked group and tempO the last group with any
		// checked bill. Example: a bill in group 0 is checked and no group is checked; tapping
		// group 1 finds tempO 0 ≠ 1, shows the toast and returns.
		int temp = 0;
		// 取出警告框的index
		int outdex = (Integer) v.getTag();
		// 警告框下条目的数量

		int innerSize = list.get(outdex).getBeans().size();

		// tempB表示外部是否有选中，tempI表示内部是否有选中
		boolean tempB = false, tempI = false;
		int tempO = 0;
		// 判断是否内部有选中
		for (int i = 0; i < list.size(); i++) {

			for (int j = 0; j < list.get(i).getBeans().size(); j++) {
				if (list.get(i).getBeans().get(j).isFlagISCheck()) {

					tempI = true;
					tempO = i;

				}
			}
		}
		// 判断外部是否有选中
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isFlagISCheck()) {
				tempB = true;
				temp = i;

			}
		}
		// 如果外部有选中的
		if (tempB) {
			// A checked group other than the tapped one blocks the tap; tapping the checked group
			// itself falls through and unchecks it.
			if (temp == outdex) {

			} else {
				ToastUtil.show(context, "一次只能选择一个房间缴费");
				return;
			}
		}
		// 外部没有选中时，内部选中的是否属于点击的外部条目
		else {
			if (tempI) {
				if (tempO != outdex) {
					ToastUtil.show(context, "一次只能选择一个房间缴费");
					return;
				}
			}
		}
		// The group and all its bills take the same new state, so checking a group of three bills
		// checks all three.
		if (list.get(outdex).isFlagISCheck()) {
			list.get(outdex).setFlagISCheck(false);
			for (int i = 0; i < innerSize; i++) {
				list.get(outdex).getBeans().get(i).setFlagISCheck(false);
			}
		} else {
			list.get((Integer) v.getTag()).setFlagISCheck(true);
			for (int i = 0; i < innerSize; i++) {
				list.get(outdex).getBeans().get(i).setFlagISCheck(true);
			}
		}

		// The callback runs before the list refresh.
		mCallonClick.clickOuter(v);
		notifyDataSetChanged();
	}

	class ViewHolder {
		ListViewNoScroll noScrollListView;
		ImageView imageView;
		TextView textViewName;
	}

	@Override
	public void clickInner(View v) {
		// 绑定外部的警告框下标和以及内部点击的下标
		Map<Object, Object> xxmap = (Map<Object, Object>) v.getTag();
		int outindex = (Integer) xxmap.get("outindex");
		int innerdex = (Integer) xxmap.get("innerdex");
		int flag = (Integer) xxmap.get("flag");
		// flag 1 marks an arrow tap, which clickarrow handles.
		if (flag == 1) {

		} else {
			// 判断外部是否有被选中的
			boolean tempB = false;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isFlagISCheck()) {
					tempB = true;
				}
			}
			// 外部没有选中，不允许多选
			if (!tempB) {
				for (int i = 0; i < list.size(); i++) {

					for (int j = 0; j < list.get(i).getBeans().size(); j++) {
						// 如果不是同组内的item，报错退出
						if (list.get(i).getBeans().get(j).isFlagISCheck()) {
							if (i != outindex) {
								ToastUtil.show(context, "一次只能选择一个房间缴费");
								return;
							}
						}
					}
				}
				if (list.get(outindex).getBeans().get(innerdex).isFlagISCheck()) {
					list.get(outindex).getBeans().get(innerdex)
							.setFlagISCheck(false);
					notifyDataSetChanged();
				} else {
					list.get(outindex).getBeans().get(innerdex)
							.setFlagISCheck(true);
					notifyDataSetChanged();
				}
			}
			// 外部有选中，可以多选
			else {

				// 外部没有被选中，报错
				if (!list.get(outindex).isFlagISCheck()) {
					ToastUtil.show(context, "一次只能选择一个房间缴费");
					return;
				}
				// 外部已经被选中，切换内部条目的选中状态
				else if (list.get(outindex).isFlagISCheck()) {
					if (list.get(outindex).getBeans().get(innerdex)
							.isFlagISCheck()) {
						list.get(outindex).getBeans().get(innerdex)
								.setFlagISCheck(false);
						notifyDataSetChanged();
					} else {
						list.get(outindex).getBeans().get(innerdex)
								.setFlagISCheck(true);
						notifyDataSetChanged();
					}
				}
			}

			// Only the tapped group's checked amounts are collected, e.g. [120.0, 30.5], and the
			// result of MyApp.sumAdd is shown as text; the early returns above skip this update.
			List<Double> sum = new ArrayList<Double>();
			for (int i = 0; i < list.get(outindex).getBeans().size(); i++) {
				if (list.get(outindex).getBeans().get(i).isFlagISCheck()) {

					sum.add(list.get(outindex).getBeans().get(i)
							.getOrderAmount());
				}
			}
			mysum.setText(MyApp.sumAdd(sum) + "");
		}

	}

	@Override
	public void clickarrow(View v) {
		// 取出外部和内部的下标
		Map<Object, Object> xxmap = (Map<Object, Object>) v.getTag();
		int outindex = (Integer) xxmap.get("outindex");
		int innerdex = (Integer) xxmap.get("innerdex");
		int flag = (Integer) xxmap.get("flag");
		// Only arrow taps: the bill is stored in the static ResetWuyefeiMain.lastWaitPaybean and
		// also put in the extras with its name and both indices, then ResetPayIteamDetailFragment
		// is started as an activity with request code 18.
		if (flag == 1) {
			ResetWuyefeiMain.lastWaitPaybean=list.get(outindex).getBeans().get(innerdex);
			Bundle bundle = new Bundle();
			bundle.putString("name", list.get(outindex).getBeans()
					.get(innerdex).getPayDefineName());
			bundle.putSerializable("object", ResetWuyefeiMain.lastWaitPaybean);
			bundle.putInt("outindex", outindex);
			bundle.putInt("innerdex", innerdex);

			Intent i = new Intent();
			i.setClass(context, ResetPayIteamDetailFragment.class);
			i.putExtras(bundle);
			activity.startActivityForResult(i, 18);
		} 
	}
}
