/*
 * Lets the user pick one of their communities and hands it back to the caller. onCreate sets up
 * the list and listeners, then getdata reads the saved openId and requests that user's channel
 * list from the server. Each returned entry becomes a Communitybean with an id and name, appended
 * to list and shown by the adapter. Tapping a row returns that bean under the "po" extra with
 * result code 1; a server status of 900 sends the user to Login instead.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Communitybean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Community_choiceAvtivity extends Activity {
	ImageView back;
	int lastItem;
	private MyListView listview;
	/**
	 * Created with the field so it can be attached in onCreate before any data exists; it reads
	 * list on every call.
	 */
	Mylistadapter adapter = new Mylistadapter();
	Button buttonright;
	TextView head_right;
	/**
	 * Filled only on getdata's success path; entries are appended, never cleared.
	 */
	List<Communitybean> list = new ArrayList<Communitybean>();
	TextView head_title_middle;
	ImageView head_title_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bxxqlist);
		listview = (MyListView) findViewById(R.id.baoxiulist);
		back = (ImageView) findViewById(R.id.topback);
		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("选择社区");
		listview.setAdapter(adapter);
		setlistener();
		getdata();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics session covers only the time this
		// screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void setlistener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				// The bean is taken from one below the clicked position, e.g. position 1 returns
				// list.get(0).
				it.putExtra("po", list.get(position - 1));
				// Result code 1, not RESULT_OK, is what the caller receives on a pick.
				setResult(1, it);
				finish();
			}
		});
	}

	private void getdata() {
		// A missing openId yields an empty string, so the request still goes out with an empty
		// openId value.
		SharedPreferences spf = getSharedPreferences("moguyunuserinfo",
				MODE_PRIVATE);
		String openid = spf.getString("openId", "");
		String url = ConsValues.URL
				+ "fourm/channelAction.do?action=queryMyChannelList&openId="
				+ openid;
		MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				MyApp.closeDialog();
				String json = new String(response);
				// Only an exactly empty body counts as a connection failure; anything else goes to
				// the JSON parser.
				if (json.equals("")) {
					ToastUtil.show(Community_choiceAvtivity.this, "连接服务器失败");
				} else {
					try {
						JSONObject jo1 = new JSONObject(json);
						// A missing or non-numeric status throws JSONException and ends in the
						// parse-error toast.
						if (jo1.getInt("status") == 0) {
							JSONArray quarray = jo1.getJSONArray("list");
							for (int i = 0; i < quarray.length(); i++) {
								JSONObject jo = quarray.getJSONObject(i);
								Communitybean cb = new Communitybean();
								cb.setCommunityId(jo.getString("communityId"));
								cb.setCommunityName(jo
										.getString("communityName"));
								list.add(cb);
							}
							// Notified once after every entry is added, so the list redraws a
							// single time.
							adapter.notifyDataSetChanged();
						} else if (jo1.getInt("status") == 900) {
							// Status 900 closes this picker and opens Login; no result data is set
							// for the caller.
							finish();
							Intent i = new Intent();
							i.setClass(Community_choiceAvtivity.this,
									Login.class);
							startActivity(i);
						} else {
							ToastUtil.show(Community_choiceAvtivity.this,
									"访问失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(Community_choiceAvtivity.this, "json解析异常");
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure only closes the dialog; no message is shown and the list stays
				// as it was.
				MyApp.closeDialog();
			}
		});
	}

	public class Mylistadapter extends BaseAdapter {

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
			// Rows are recycled through a holder tag that caches the name TextView.
			ViewHodler hodler;
			if (convertview == null) {
				hodler = new ViewHodler();
				convertview = LayoutInflater.from(Community_choiceAvtivity.this)
						.inflate(R.layout.listview_item_community_title, null);
				hodler.title = (TextView) convertview.findViewById(R.id.name);

				convertview.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertview.getTag();
			}
			Communitybean b = list.get(position);
			hodler.title.setText(b.getCommunityName());

			return convertview;
		}

		class ViewHodler {
			TextView title;
		}

	}

}
