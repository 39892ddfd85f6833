/*
 * Shows a coupon list screen whose adapter always reports ten rows, each inflated from the item
 * layout with a view holder but given no text. onCreate inflates the layout, then initview
 * attaches the adapter to the MyListView, then setlistener installs a scroll listener. The
 * listener copies the first visible index into the list's firstItemIndex field and keeps the last
 * visible position in lastItem. getdata issues a GET through the shared MyApp client and parses
 * the reply as JSON.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Ubean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Myyouhuiquan extends Activity{
	private Myadapter adapter;
	/**
	 * Last visible row position, overwritten on every scroll callback.
	 */
	private int lastItem;
	private Ubean bean;
	private MyListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_myyhq);
		initview();
		setlistener();
	}

	private void setlistener() {
		//下拉刷新和上拉加载
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Runs on each scroll event, so the list's public field always holds the current
				// top row index.
				listview.firstItemIndex=firstVisibleItem;
				lastItem=view.getLastVisiblePosition();
			}
		});
	}
	private void initview() {
		listview=(MyListView) findViewById(R.id.mylist);
		adapter=new Myadapter();
		listview.setAdapter(adapter);
	}
	
	//删除地址
	private void getdata() {
		String path="store/address.do?action=deleteUserPostAddress&recordId=";
		// The request is asynchronous; the handler methods run later with the raw response bytes.
		MyApp.asyncHttpClient.get(ConsValues.URL+path, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					jobj.getInt("status");
				} catch (JSONException e) {
					// A body that is not JSON, or lacks an integer status, only prints the stack
					// trace.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	private class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count is fixed at 10 whatever data exists, so the list always shows ten rows.
			return 10;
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
			// A fresh holder is built each call, but for a recycled row it is replaced by the one
			// stored in the row's tag.
			Viewholder holder = new Viewholder();
			if (convertView == null) {
				convertView= LayoutInflater.from(Myyouhuiquan.this).inflate(R.layout.myyhqlist_item, null);
				holder.number=(TextView) convertView.findViewById(R.id.text1);
				holder.type=(TextView) convertView.findViewById(R.id.text2);
				holder.price=(TextView) convertView.findViewById(R.id.text3);
				holder.time=(TextView) convertView.findViewById(R.id.text4);
				// Storing the holder in the tag lets recycled rows skip the four findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			
			
			return convertView;
		}
		
	}

	public class Viewholder{
		public ImageView tx;
		public TextView number,type,price,time;
	}
}
