/*
 * Lets the user pick one of their rooms from the list returned by MyApp.getMYXQ. The chosen room
 * is passed back in two ways: the BRoomBean goes into the static field Baoxiu.brb, and a readable
 * label goes into the result intent under "po" with result code 1. The inner adapter reads the
 * outer list field directly, so it shows whatever list onCreate assigned.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaoxiuxqxzActivity extends Activity
{
	ImageView back;
	int lastItem;
	TextView head_title_middle, head_right;
	ImageView head_title_right;
	Button buttonright;
	/**
	 * The adapter is built before onCreate runs; it reads list through the outer instance, so
	 * replacing list in onCreate is still picked up.
	 */
	Mylistadapter adapter = new Mylistadapter();
	List<BRoomBean> list = new ArrayList<BRoomBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bxxqlist);
		listview = (MyListView) findViewById(R.id.baoxiulist);
		back = (ImageView) findViewById(R.id.topback);
		TextView t = (TextView) findViewById(R.id.toptitle);
		t.setText("选择小区");
		list = MyApp.getMYXQ(BaoxiuxqxzActivity.this);
		listview.setAdapter(adapter);
		setlistener();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private MyListView listview;

	private void setlistener()
	{
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		listview.setonRefreshListener(new com.caltevo.view.MyListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			public void onScrollStateChanged(AbsListView arg0, int arg1)
			{
			}

			public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3)
			{
				// Keeps MyListView's firstItemIndex in step with the current first visible row.
				listview.firstItemIndex = firstVisibleItem;
				lastItem = arg0.getLastVisiblePosition();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
			{
				Intent it = new Intent();
				// List indices are the click position minus one, so tapping position 1 selects
				// list.get(0). The label has the form community, space, building-unit-room.
				it.putExtra("po", list.get(position-1).getCommunityName() + " "+ list.get(position-1).getBuildingName() + "-"+ list.get(position-1).getUnitName() + "-"+ list.get(position-1).getRoomName());
				// The bean is passed through a static field rather than the intent, so the caller
				// must read Baoxiu.brb after receiving result code 1.
				Baoxiu.brb=list.get(position-1);
				setResult(1, it);
				finish();
			}
		});
	}

	public class Mylistadapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2)
		{
			ViewHodler hodler = null;
			// Inflated rows keep their holder in the view tag, so recycled rows skip findViewById.
			if (convertview == null)
			{
				hodler = new ViewHodler();
				convertview = LayoutInflater.from(BaoxiuxqxzActivity.this).inflate(R.layout.baoxiuxqlistitem, null);
				hodler.title = (TextView) convertview.findViewById(com.netease.nim.uikit.R.id.title);
				convertview.setTag(hodler);
			}
			else
			{
				hodler = (ViewHodler) convertview.getTag();
			}
			// Uses the same label format as the "po" result, so the list row matches the text
			// returned to the caller.
			hodler.title.setText(list.get(position).getCommunityName()+" "
							+list.get(position).getBuildingName()
							+"-"+list.get(position).getUnitName()
							+"-"+list.get(position).getRoomName());
			return convertview;
		}

		class ViewHodler
		{
			TextView title;
		}
	}

}
