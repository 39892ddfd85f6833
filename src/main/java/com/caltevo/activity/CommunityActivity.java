/*
 * Shows a list of communities, read once from MyApp.getMYXQ, which the user reveals or hides by
 * tapping the title. onCreate inflates the layout, findview fills the list and attaches the
 * adapter, and setlistener then makes the title the click target. The adapter writes each
 * BRoomBean's community name into a recycled row.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.caltevo.util.MyApp;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends Activity implements View.OnClickListener {
	ListView listview;
	TextView toptitle;
	LinearLayout listlayout;
	/**
	 * Replaced by the result of MyApp.getMYXQ in findview; the adapter reads this field on every
	 * call, so it shows whatever list the field currently holds.
	 */
	List<BRoomBean> list = new ArrayList<BRoomBean>();
	Myadapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community);
		findview();
		setlistener();
	}

	private void setlistener() {
		toptitle.setOnClickListener(this);
	}

	private void findview() {
		listview = (ListView) findViewById(R.id.list);
		toptitle = (TextView) findViewById(R.id.toptitle123);
		listlayout = (LinearLayout) findViewById(R.id.listlayout);
		// The list is assigned before the adapter is attached, so the first layout pass already
		// counts its entries.
		list = MyApp.getMYXQ(CommunityActivity.this);
		adapter=new Myadapter();
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toptitle123:
			// Hiding is immediate; only showing the list is animated.
			if (listview.getVisibility() == View.VISIBLE) {
				listview.setVisibility(View.GONE);
			} else {
				listview.setVisibility(View.VISIBLE);
				// Slides the list down from one full height above its resting place (Y from -1.0
				// to 0.0 of its own height) over 300 ms.
				TranslateAnimation mShowAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mShowAction.setDuration(300);
				listview.startAnimation(mShowAction);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds list entries to the community title row layout; getItem and getItemId return
	 * placeholders, so row data is only reachable through list by position.
	 */
	private class Myadapter extends BaseAdapter {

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
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHodler hodler;
			// A new row is inflated and its name TextView cached in a holder tag; recycled rows
			// reuse that tag and only have their text reset.
			if (convertview == null) {
				hodler = new ViewHodler();
				convertview = (LayoutInflater.from(CommunityActivity.this))
						.inflate(R.layout.listview_item_community_title, null);
				hodler.title = (TextView) convertview.findViewById(R.id.name);
				convertview.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertview.getTag();
			}
			hodler.title.setText(list.get(position).getCommunityName());
			return convertview;
		}

		class ViewHodler {
			TextView title;
		}
	}
}
