/*
 * Lists the current user's shared orders in pages of ten, with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped order. getData sends the page request. mPage, mIsRefresh and
 * mLoadable are set by the list listener and read by the response handler. Together they decide
 * whether results replace or extend the adapter's rows and whether another page may be requested.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.PageInfo;
import com.caltevo.beans.ShareOrderBean;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;

import common.http.DefaultRequest;
import common.http.RequestUtils;
import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyShareOrderActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageButton topback;
	private TextView toptitle;
	private SwipeMenuListView mList;
	private ShareListAdapter mAdapter;
	/**
	 * Page numbers start at 1 and are sent as curPageNum; after a successful response this field
	 * is overwritten with the page number the server reports.
	 */
	private int mPage = 1;
	private LinearLayout mLayoutNoData;
	/**
	 * Set by the most recent request; the response handler uses it to choose between replacing and
	 * appending rows and to pick which list indicator to stop.
	 */
	private boolean mIsRefresh = true;
	private boolean mLoadable = true;// 是否可以加载更多(还有更多数据就可以加载,否则不可以)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_share_order);
		topback = (ImageButton) findViewById(R.id.topback);
		toptitle = (TextView) findViewById(R.id.toptitle);
		toptitle.setText("我的分享订单");
		topback.setOnClickListener(this);
		mLayoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);
		mLayoutNoData.setVisibility(View.GONE);
		mList = (SwipeMenuListView) findViewById(R.id.id_shop_z_order_alllist);
		mAdapter = new ShareListAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(true);
		mList.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mList.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mList.setAbOnListViewListener(new SAOnListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh starts over at page 1 and turns load-more back on, since an earlier
				// last-page result no longer applies.
				mPage = 1;
				mLoadable=true;
				mIsRefresh = true;
				getData();
			}

			@Override
			public void onLoadMore() {
				// When the previous page came back short there is nothing more to fetch, so the
				// footer is stopped at once without sending a request.
				if (mLoadable) {
					mPage++;
					mIsRefresh = false;
					getData();
				} else {
					ToastUtil.show(MyShareOrderActivity.this, "没有更多数据了");
					mList.stopLoadMore();
				}

			}
		});
		// The first load behaves as a refresh because mIsRefresh starts true and mPage starts at
		// 1.
		getData();
	}

	private void getData() {
		// MyApp.currentUser must be set before this runs, since the openId is read from it; each
		// request asks for 10 rows.
		String url = "ordershare/ordershare.do?action=queryShareOrder&openId="
				+ MyApp.currentUser.getOpenID() + "&curPageNum=" + mPage
				+ "&rowOfPage=10";
		RequestUtils.get(url, new DefaultRequest<String>() {

			@Override
			public void onResponse(String response) throws Exception {
				Gson gson = new Gson();
				JSONObject obj = new JSONObject(response);
				int status = obj.getInt("status");
				if (status == 0) {
					PageInfo pageInfo = gson.fromJson(obj.getJSONObject(
							"pageInfo").toString(), PageInfo.class);
					mPage = pageInfo.getCurPageNum();
					List<ShareOrderBean> beans = gson.fromJson(obj
							.getJSONArray("list").toString(),
							new TypeToken<List<ShareOrderBean>>() {
							}.getType());
					if (beans != null) {
						// A full page means more may follow. With rowOfPage 10, 10 rows keep
						// load-more on and 7 rows turn it off; if the last page is exactly full,
						// load-more stays on until the next request returns 0 rows.
						mLoadable =beans.size()>= pageInfo.getRowOfPage();
						if (mIsRefresh) {
							// A refresh replaces the rows and toggles the empty-state panel, while
							// load-more appends rows and leaves the panel as it is.
							mAdapter.setDatas(beans);
							mList.stopRefresh();
							if(beans.size()==0){
								mLayoutNoData.setVisibility(View.VISIBLE);
							}else{
								mLayoutNoData.setVisibility(View.GONE);
							}
						} else {
							mAdapter.addDatas(beans);
							mList.stopLoadMore();
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// A non-zero status shows the server's msg text and stops the active
					// indicator, and the existing rows are kept.
					ToastUtil.show(MyShareOrderActivity.this,
							obj.getString("msg"));
					if (mIsRefresh) {
						mList.stopRefresh();
					} else {
						mList.stopLoadMore();
					}
				}
			}

			@Override
			public void onResponseError(Throwable error) {
				super.onResponseError(error);
				if (mIsRefresh) {
					mList.stopRefresh();
				} else {
					// A failed load-more undoes the increment made in onLoadMore, so the next
					// attempt asks for the same page: if page 2 was shown and page 3 fails, mPage
					// goes back to 2.
					mPage--;
					mList.stopLoadMore();
				}
			}

		});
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

	private class ShareListAdapter extends BaseAdapter {
		/**
		 * setDatas keeps the given list object itself, so later addDatas calls append into the
		 * list parsed on the last refresh; both methods ignore null input.
		 */
		private List<ShareOrderBean> mBeans = new ArrayList<ShareOrderBean>();

		public void setDatas(List<ShareOrderBean> beans) {
			if (beans != null) {
				mBeans = beans;
			}
		}

		public void addDatas(List<ShareOrderBean> beans) {
			if (beans != null) {
				mBeans.addAll(beans);
			}
		}

		@Override
		public int getCount() {
			return mBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with the parent and attachToRoot false applies the row layout's own
				// layout params without attaching the view to the list.
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_share_order, parent, false);
				holder.tv_orderNo = (TextView) convertView
						.findViewById(R.id.tv_orderNo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShareOrderBean bean = mBeans.get(position);
			holder.tv_orderNo.setText("订单号:" + bean.getOrderNo());
			return convertView;
		}

		private class ViewHolder {
			private TextView tv_orderNo;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MyShareOrderDetailActivity.class);	
		// The bean is taken from the list view's getItemAtPosition, and its share id is passed to
		// the detail screen under the key id.
		intent.putExtra("id", ((ShareOrderBean)parent.getItemAtPosition(position)).getShareId());
		startActivity(intent);
	}

}
