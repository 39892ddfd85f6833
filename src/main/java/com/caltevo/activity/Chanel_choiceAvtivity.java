/*
 * Lists a community's forum channels and returns the one the user picks. onCreate reads
 * "communityId", attaches the adapter and requests the list. On status 0, Gson parses the "obj"
 * array into list and the adapter is refreshed; the adapter reads that field on every call. A tap
 * puts the chosen LanmuBean in the "chanel" extra and finishes with result code 100, which the
 * opening screen receives in onActivityResult.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.LanmuBean;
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

public class Chanel_choiceAvtivity extends Activity {
	ImageView back;
	String cid;
	Button buttonright;
	private MyListView listview;
	/**
	 * The inner adapter has no data of its own; getCount and getView read the outer list field
	 * each time, so replacing that field is seen after notifyDataSetChanged.
	 */
	Mylistadapter adapter = new Mylistadapter();
	TextView head_right, head_title_middle;
	ImageView head_title_right;
    /**
     * Replaced by a new Gson-built list on each successful load rather than filled in place.
     */
    List<LanmuBean> list = new ArrayList<LanmuBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bxxqlist);
		cid = getIntent().getStringExtra("communityId");
		listview = (MyListView) findViewById(R.id.baoxiulist);
		back = (ImageView)findViewById(R.id.topback);
        TextView tv=(TextView) findViewById(R.id.toptitle);
        tv.setText("选择板块");
		listview.setAdapter(adapter);
		setlistener();
		getdata(cid);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MobclickAgent analytics calls in onPause and onResume are kept as a pair.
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
				Chanel_choiceAvtivity.this.finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Intent it = new Intent();
				// The tapped position is one past the list index: position 1 returns list entry 0.
				it.putExtra("chanel", list.get(position - 1));
				// Result code 100 together with the "chanel" extra is what the opening screen
				// reads back.
				setResult(100, it);
				finish();
			}
		});
	}

	private void getdata(String cid2) {
		String URLpath = "fourm/themeAction.do?action=queryChannelInfo&communityId="+cid2;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
                    public void onSuccess(int arg0, Header[] headers, byte[] res) {
                        MyApp.closeDialog();
                        String response = new String(res);
						Log.e("mesage", response);
						// An empty body shows a connection-failure toast and leaves the list
						// unchanged.
						if (response.equals("")) {
							ToastUtil.show(Chanel_choiceAvtivity.this, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Any status other than 0 shows a generic failure toast and keeps
								// the current list.
								if (jsonObject.getInt("status") == 0) {
									JSONArray quarray = jsonObject.getJSONArray("obj");
									if (list.size()>0) {
										list.clear();
									}
									Gson gson = new Gson();
									// list is reassigned to the parsed result, and the notify that
									// follows makes the adapter redraw from the new list.
									list = gson.fromJson(quarray.toString(), new TypeToken<List<LanmuBean>>() {}.getType());
									adapter.notifyDataSetChanged();
								} else {
									ToastUtil.show(Chanel_choiceAvtivity.this, "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(Chanel_choiceAvtivity.this, "json解析异常");
							}
						}
					}

					@Override
                    public void onFailure(int arg0, Header[] arg1,
                                          byte[] arg2, Throwable arg3) {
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
			// getItem and getItemId return placeholders; the click handler reads list directly, so
			// neither value is used on this screen.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// TextView is kept in the tag for later reuse.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(Chanel_choiceAvtivity.this)
						.inflate(R.layout.listview_item_community_title, null);
				hodler.title = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.title.setText(list.get(position).getChannelName());
			return convertView;
		}

		class ViewHodler {
			TextView title;
		}
	}

}
