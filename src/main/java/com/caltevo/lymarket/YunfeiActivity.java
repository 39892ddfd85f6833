/*
 * Lists postage rules from the queryPostRule endpoint and returns the tapped rule to the screen
 * that started this one. getdata runs once from onCreate and appends each parsed rule to list. The
 * adapter then shows each rule's name with its scope, service, charge and discount lines. A tap
 * puts the rule's name and id into the result under "name" and "id", sets result code 110 and
 * finishes.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Yunfeibean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunfeiActivity extends Activity {
	/**
	 * Filled only by getdata, which runs once, so it is never cleared.
	 */
	List<Yunfeibean> list = new ArrayList<Yunfeibean>();
	ListView yflist;
	Myadapter adapter;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yunfei);
		initview();
		getdata();
	}

	private void initview() {
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("配送范围");
		back=(ImageView) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		yflist = (ListView) findViewById(R.id.yflist);
		adapter = new Myadapter();
		yflist.setAdapter(adapter);
		// A plain ListView with no header is used here, so position indexes list directly.
		yflist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("name", list.get(position).getRuleName());
				intent.putExtra("id", list.get(position).getPostRuleId());
				// Callers tell a chosen rule apart by code 110; leaving with the back button
				// finishes without setting a result.
				setResult(110, intent);
				finish();
			}
		});
	}

	private void getdata() {
		MyApp.asyncHttpClient.get(ConsValues.URL
				+ "store/address.do?action=queryPostRule",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(result);
							// Non-zero statuses and network failures leave the list empty with no
							// message.
							if (json.getInt("status") == 0) {
								JSONArray array = json.getJSONArray("obj");
								// A missing key in any item throws JSONException and ends parsing;
								// earlier items are in list, and the adapter is notified of
								// them.
								for (int i = 0; i < array.length(); i++) {
									Yunfeibean ybean = new Yunfeibean();
									JSONObject jo = array.getJSONObject(i);
									ybean.setPostRuleId(jo
											.getString("postRuleId"));
									ybean.setPostScope(jo
											.getString("postScope"));
									ybean.setRuleName(jo.getString("ruleName"));
									ybean.setConditions(jo
											.getString("conditions"));
									ybean.setExpensesStand(jo
											.getString("expensesStand"));
									ybean.setServiceStand(jo
											.getString("serviceStand"));
									ybean.setStandPostage(jo
											.getString("standPostage"));
									list.add(ybean);
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * Renders list entries by index; getItem and getItemId return fixed placeholders.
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
		public View getView(final int position, View convertview,
				ViewGroup parent) {
			Viewholder holder = new Viewholder();
			if (convertview == null) {
				convertview = LayoutInflater.from(YunfeiActivity.this).inflate(
						R.layout.yfflistview_item, null);
				holder.name = (TextView) convertview.findViewById(R.id.name);
				holder.text1 = (TextView) convertview.findViewById(R.id.text1);
				holder.text2 = (TextView) convertview.findViewById(R.id.text2);
				holder.text3 = (TextView) convertview.findViewById(R.id.text3);
				holder.text4 = (TextView) convertview.findViewById(R.id.text4);
				convertview.setTag(holder);
			} else {
				holder = (Viewholder) convertview.getTag();
			}
			// Each detail line puts a fixed label before the field: scope, service standard,
			// charge standard, then discount conditions.
			holder.name.setText(list.get(position).getRuleName());
			holder.text1.setText("配送范围："+list.get(position).getPostScope());
			holder.text2.setText("服务标准："+list.get(position).getServiceStand());
			holder.text3.setText("收费标准："+list.get(position).getExpensesStand());
			holder.text4.setText("优惠条件："+list.get(position).getConditions());
			return convertview;
		}

		public class Viewholder {
			public TextView name;
			public TextView text1;
			public TextView text2;
			public TextView text3;
			public TextView text4;
		}
	}
}
