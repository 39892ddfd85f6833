/*
 * Shows the coupon market: a pull-to-refresh list of ten fixed rows, plus a top-right button that
 * opens Myyouhuiquan. initview must run before setlistener, because the listeners attach to views
 * that initview looks up. The adapter inflates and caches row views but sets no text, so every row
 * shows its layout's defaults.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.view.MyListView;
import com.caltevo.view.MyListView.OnRefreshListener;

public class Yhqmarket extends Activity {

	private MyListView listview;
	private Myadapter adapter;
	private Button buttonright;
	private int lastItem;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_yhqmarket);
		initview();
		setlistener();
	}

	private void setlistener() {
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int arg2, int arg3) {
				// Copies the first visible position into MyListView's public field on each scroll
				// event.
				listview.firstItemIndex = firstVisibleItem;
				lastItem = view.getLastVisiblePosition();
			}
		});
		listview.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		buttonright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Yhqmarket.this, Myyouhuiquan.class));
			}
		});
	}

	private void initview() {
		listview = (MyListView) findViewById(R.id.mylist);
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("优惠券市场");
		buttonright = (Button) findViewById(R.id.toprightbutton);
		back=(ImageView) findViewById(R.id.topback);
		buttonright.setVisibility(View.VISIBLE);
		buttonright.setText("我的优惠券");
		adapter = new Myadapter();
		listview.setAdapter(adapter);
	}

	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always ten rows, whatever the data.
			return 10;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			// A fresh holder is created each call; on reuse it is replaced by the one tagged on
			// the view.
			Viewholder holder = new Viewholder();
			if (convertview == null) {
				convertview = LayoutInflater.from(Yhqmarket.this).inflate(
						R.layout.yhqmarketlist_item, null);
				holder.number = (TextView) convertview.findViewById(R.id.text1);
				holder.type = (TextView) convertview.findViewById(R.id.text2);
				holder.price = (TextView) convertview.findViewById(R.id.text3);
				holder.time = (TextView) convertview.findViewById(R.id.text4);
				convertview.setTag(holder);
			} else {
				holder = (Viewholder) convertview.getTag();
			}
			return convertview;
		}
	}

	/**
	 * getView assigns number, type, price and time; tx stays null.
	 */
	public class Viewholder {
		public ImageView tx;
		public TextView number;
		public TextView type;
		public TextView price;
		public TextView time;
	}
}
