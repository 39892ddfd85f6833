/*
 * Shows a two-tile service menu in a GridView. Tile labels and icons sit in two lists matched by
 * index, and GVAdapter reads both by position. Tapping tile 0 opens the car list in WzcxMain;
 * tapping tile 1 opens HuangyeOuterUrlHtml with the yellow-page URL on the app server.
 */
package com.caltevo.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.ParentActivity;

import java.util.ArrayList;
import java.util.List;

public class ZixunMainActivity extends ParentActivity {
	private TextView textViewTitle;
	private ImageButton buttonBack;

	/**
	 * Must stay the same length as imgList, since getView reads both at the same position; a label
	 * with no icon would throw IndexOutOfBoundsException.
	 */
	private List<String> list = new ArrayList<String>();
	private List<Integer> imgList = new ArrayList<Integer>();
	private GVAdapter adapter;
	private GridView gridView;

	@Override
	public void onClick(View v) {
		// Only the back button's id is handled; any other view that uses this listener does
		// nothing.
		switch (v.getId()) {
		case R.id.topback:
			this.finish();
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.zixun_main);
	}

	@Override
	public void initView() {
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		textViewTitle.setText("便民服务");
		buttonBack = (ImageButton) findViewById(R.id.topback);

		list.add("查违章");
		list.add("黄页");

		imgList.add(R.drawable.wzcxx);
		imgList.add(R.drawable.zxx);
		adapter = new GVAdapter();
		gridView = (GridView) findViewById(R.id.id_gv);

	}

	@Override
	public void setListener() {
		// Uses gridView and adapter, which are created in initView, so initView must run before
		// this.
		gridView.setAdapter(adapter);
		buttonBack.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order labels were added: 0 is 查违章, 1 is 黄页.
				if (position == 0) {
					Intent wzcx = new Intent(mycontext, WzcxMain.class);
					startActivity(wzcx);
				}
				if (position == 1) {
					Intent intent = new Intent();
					intent.setClass(mycontext, HuangyeOuterUrlHtml.class);
					intent.putExtra("url", ConsValues.URL
							+ "yellowPage/yellowPageType.jsp");
					startActivity(intent);

				}
			}
		});
	}

	class GVAdapter extends BaseAdapter {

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
			Holder x;
			if (convertView == null) {
				x = new Holder();
				// Passing the parent with false applies the row's layout parameters without
				// attaching it; the GridView adds the row itself.
				convertView = LayoutInflater.from(mycontext).inflate(
						R.layout.gv_item, parent, false);
				x.imageView = (ImageView) convertView.findViewById(R.id.iv_item);
				x.textView = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(x);
			} else {
				x = (Holder) convertView.getTag();
			}
			x.textView.setText(list.get(position).toString());
			x.imageView.setImageResource(imgList.get(position));
			return convertView;
		}

		class Holder {
			ImageView imageView;
			TextView textView;
		}

	}

}
