/*
 * Shows a paged list of notices for the user's default community. Each page of ten rows is fetched
 * from the server and appended to a list that also backs the adapter. Pull-to-refresh clears the
 * list and reloads page 1. Scrolling to the end while idle asks for the next page when the list
 * length is a multiple of ten. Each response adds the parsed items, switches the empty-state views
 * and, if the lb flag is set, ends the refresh animation. Tapping a row opens the detail screen
 * with that notice's id.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.MessageNoticeBean;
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

public class MessageActivity extends Activity implements View.OnClickListener {
	private MyListView listView;
	private ImageView back;
	private TextView title;
	private ImageView headRightImageView = null;
	/**
	 * Page number for the next request: it starts at 1, refresh resets it to 1, and load-more
	 * increments it before fetching.
	 */
	int page = 1;
	private TextView textno;
	private ImageView imagebackground;
	/**
	 * Set to true only by pull-to-refresh. Every completion path of getgglist clears it and calls
	 * onRefreshComplete, so the refresh header stops only for requests that a refresh started.
	 */
	boolean lb = false;

	/**
	 * Shared by the adapter and the network callbacks: responses append to it and refresh clears
	 * it, so the adapter always draws whatever it holds now.
	 */
	private List<MessageNoticeBean> beans = new ArrayList<MessageNoticeBean>();
	private MyMessageAdapter adapter = new MyMessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_main);
		// finview must run first, because setListener and init both use the views it assigns.
		finview();
		setListener();
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void init() {
		listView.setAdapter(adapter);
		getgglist(page);
	}

	private void setListener() {
		back.setOnClickListener(this);

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list is cleared before the fetch so that page 1 replaces the old rows
				// instead of being appended after them; the adapter is told only when the response
				// arrives.
				beans.clear();
				page = 1;
				lb = true;
				getgglist(page);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 加载更多功能的代码
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItem == beans.size()) {
					// A full page holds ten rows (rowOfPage=10), so a multiple of ten suggests
					// more may exist. With 20 items page goes from 2 to 3; with 17 no request is
					// made. An empty list also passes, since 0 % 10 is 0.
					if (beans.size() % 10 == 0) {

						page++;

						getgglist(page);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Keeps MyListView's firstItemIndex in step with the scroll position, and records
				// the last visible row for the idle check above.
				listView.firstItemIndex = firstVisibleItem;
				lastItem = view.getLastVisiblePosition();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The offset of one skips the leading row: tapping position 1 opens beans[0].
				String id1 = beans.get(position - 1).getId();
				Intent intent = new Intent(MessageActivity.this, Ggdetail.class);
				intent.putExtra("id", id1);
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据控件ID得到控件对象
	 */
	private void finview() {
		listView = (MyListView) findViewById(R.id.id_message_list);
		back = (ImageView) findViewById(R.id.topback);
		title = (TextView) findViewById(R.id.toptitle);
		title.setText("公告列表");
		textno = (TextView) findViewById(R.id.textno);
		imagebackground = (ImageView) findViewById(R.id.imgbackground);
		textno.setText("您的小区暂无重要公告");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one page and appends it to beans. A default community from MyApp.getMRXQ is
	 * required; without one, no request is sent and the empty state is shown. The parameter
	 * shadows the page field.
	 */
	public void getgglist(int page) {
		BRoomBean brb = MyApp.getMRXQ(this);
		if (brb != null) {
			MyApp.showDialog(this);

			// The openId stored in the "moguyunuserinfo" preferences is appended to the query
			// string.
			SharedPreferences infos = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
			String openid = infos.getString("openId", "");
			MyApp.asyncHttpClient
					.get(ConsValues.URL
							+ "notice.do?action=queryNoticeList&curPageNum="
							+ page + "&rowOfPage=10&&openId=" + openid,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									MyApp.closeDialog();
									// The body is decoded with the platform's default charset.
									String result = new String(responseBody);
									try {
										JSONObject json = new JSONObject(result);
										// Status 0 means success. Any other status shows a toast
										// and leaves beans unchanged.
										if (json.getInt("status") == 0) {
											JSONArray array = json
													.getJSONArray("list");
											for (int i = 0; i < array.length(); i++) {
												JSONObject jo = array
														.getJSONObject(i);
												MessageNoticeBean mn = new MessageNoticeBean();
												mn.setTitle(jo
														.getString("title"));
												mn.setTime(jo
														.getString("createDate"));
												mn.setId(jo
														.getString("id"));
												mn.setIstop(jo
														.getString("isTop"));
												beans.add(mn);
											}
											// The check uses the whole accumulated list, so the
											// empty state appears only when nothing has loaded at
											// all, not when a later page returns no rows.
											if (beans.size() == 0) {
												textno
														.setVisibility(View.VISIBLE);
												imagebackground
														.setVisibility(View.VISIBLE);
												imagebackground
														.setImageResource(R.drawable.zwnr);
												adapter.notifyDataSetChanged();
											} else {
												textno.setVisibility(View.GONE);
												imagebackground
														.setVisibility(View.GONE);
												adapter.notifyDataSetChanged();
											}
										} else {
											ToastUtil.show(MessageActivity.this, "请求失败");
										}

									} catch (JSONException e) {
										// Rows parsed before the exception stay in beans, but the
										// adapter is not notified from this path.
										e.printStackTrace();
									}
									// Runs after both the success path and the parse-error path,
									// so a refresh always ends once a response arrives.
									if (lb) {
										lb = false;

										listView.onRefreshComplete();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									// Closes the dialog and ends any refresh; beans is left as it
									// was.
									MyApp.closeDialog();
									if (lb) {
										lb = false;

										listView.onRefreshComplete();
									}
								}
							});

		} else {
			textno.setVisibility(View.VISIBLE);
			imagebackground.setVisibility(View.VISIBLE);
			imagebackground.setImageResource(R.drawable.zwnr);
			if (lb) {
				lb = false;

				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * Reads beans directly, so getCount follows the list's current size and changes only become
	 * visible after notifyDataSetChanged.
	 */
	class MyMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return beans.size();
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
			ViewHolder holder = null;// create a object to remember all views
			// A new row is inflated only when no recycled view is offered. Its child views are
			// cached in a ViewHolder stored as the tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MessageActivity.this)
						.inflate(R.layout.message_notice_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.id_message_item_content);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.id_message_item_time);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imgzd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The pin icon shows only when isTop is exactly "Y"; any other value hides it, which
			// also resets recycled rows.
			if (beans.get(position).getIstop().equals("Y")){
				holder.imageView.setVisibility(View.VISIBLE);
			}else{
				holder.imageView.setVisibility(View.GONE);
			}
			holder.textView.setText(beans.get(position).getTitle());
			holder.textView2.setText(beans.get(position).getTime());
			return convertView;
		}

		class ViewHolder {
			TextView textView;

			TextView textView2;
			ImageView imageView;
		}

	}

	/**
	 * Written in onScroll and read in onScrollStateChanged to detect that the end of the list was
	 * reached.
	 */
	private int lastItem;
}
