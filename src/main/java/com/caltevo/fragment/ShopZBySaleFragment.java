/*
 * Shows a grid of products for a single sale activity and opens a product's detail screen when one
 * is tapped. onCreateView inflates the layout and calls initView, which finds the grid, creates
 * the adapter, starts the server request and sets the click listener. The response handler parses
 * the JSON into mBaseProductDetails and notifies the adapter. The adapter's count and views are
 * read straight from that shared list. The click handler uses the same list, so a grid position
 * always matches the product shown there.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.ShopZListBean;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopZBySaleFragment extends Fragment {
	private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
	private ShopZListBean bean;
	private GridViewNoScrollBar glist;
	private MygridAdapter ma;
	/**
	 * Shared by the response handler, which clears and refills it, the adapter, which renders it,
	 * and the click listener, which indexes it by grid position.
	 */
	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_z_bycom_fragment, container,
				false);
		initView();
		setListtenter();
		return view;
	}

	private void setListtenter() {

	}

	private void initView() {
		glist = (GridViewNoScrollBar) view.findViewById(R.id.mygridview);
		// The list is still empty here, so the size passed is zero; getCount reads the list
		// directly, so items added later still appear once the adapter is notified.
		ma = new MygridAdapter(getActivity(), mBaseProductDetails.size());
		// The request only starts here. Its callback comes back through the HTTP client later,
		// after setAdapter has run, so notifyDataSetChanged reaches an attached adapter.
		getDataByStatus(0, 0);
		glist.setAdapter(ma);
		glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent i=new Intent();
				ProductBean pb = new ProductBean();
				// The int code becomes a string by concatenation, for example 1024 becomes "1024".
				// The bean then travels to the detail activity as the "bean" extra.
				pb.setWzIncode(mBaseProductDetails.get(position).getWzIncode() + "");
				pb.setActivityId(mBaseProductDetails.get(position).getActivityId());
				i.putExtra("bean", pb);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});
	}
	/**
	 * 拉取数据
	 */
	private void getDataByStatus(int propertyId, int status) {
		// The path is appended to ConsValues.URL. The request asks for the first page of 10 rows
		// for activity id 3, with property 1 and order 0.
		String path = "store/activity.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryProductByActivityId");
		params.put("curPageNum", 1);
		params.put("rowOfPage", 10);
		params.put("activityId", 3); // 活动Id
		params.put("property", 1);
		params.put("order", 0);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
						// The body is decoded with the platform default charset. An empty body
						// skips parsing entirely, so the grid keeps whatever it showed before.
						String res = new String(responseBody);
						JSONObject jsonObject;
						JSONObject mItemObject;
						JSONArray jsonArray;
						if (!res.equals("")) {
							try {
								jsonObject = new JSONObject(res);
								// A status of 0 rebuilds the list, 1 shows a failure toast, and
								// any other value is ignored. A missing "status" key throws
								// JSONException, which is only printed.
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									if (mBaseProductDetails.size() > 0) {
										// The list is cleared before refilling, so a repeated
										// response replaces the grid rather than appending
										// duplicates.
										mBaseProductDetails.clear();
									}
									jsonArray = jsonObject.getJSONArray("obj");
									for (int i = 0; i < jsonArray.length(); i++) {
										ShopZBaseProductDetail baseProductDetail=new ShopZBaseProductDetail();
										mItemObject = jsonArray.getJSONObject(i);
										// getString, getDouble and getInt throw when a key is
										// missing. That ends the loop with the items parsed so far
										// left in the list, and the notify call below is skipped.
										baseProductDetail.setWzName(mItemObject.getString("wzName"));
										baseProductDetail.setMarketPrice(mItemObject.getDouble("marketPrice"));
										baseProductDetail.setSalePrice(mItemObject.getDouble("salePrice"));
										baseProductDetail.setWzModel(mItemObject.getString("wzModel"));
										baseProductDetail.setWzIncode(mItemObject.getInt("wzIncode"));
										// optLong returns 0 when "activityId" is absent. This
										// makes it the only field here that may be missing without
										// aborting the parse.
										baseProductDetail.setActivityId(mItemObject.optLong("activityId"));
										mBaseProductDetails.add(baseProductDetail);
									}
									ma.notifyDataSetChanged();
									break;
								case 1:
									ToastUtil
											.show(getActivity(), "失败");
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getZData();
	}

	private void getZData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Renders mBaseProductDetails into grid cells, reusing recycled cells through a ViewHolder
	 * stored in each view's tag.
	 */
	class MygridAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private int count;

		public MygridAdapter(Context context, int size) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.count = size;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// The null check keeps a null observer from ever reaching the base class's unregister
			// call.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			return mBaseProductDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index rather than the product. The click listener does not use
			// getItem; it indexes the list itself.
			return position;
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
				convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView
						.findViewById(R.id.oldsss);
				holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title joins name and model with four spaces, for example "Kettle    K200".
			holder.title.setText(mBaseProductDetails.get(position).getWzName()+"    "+mBaseProductDetails.get(position).getWzModel());
			// Strikes through the market price so that it reads as the old price beside the sale
			// price.
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Double concatenation prints at least one decimal, for example 12 gives "￥12.0" and
			// 12.5 gives "￥12.5".
			holder.oldsss.setText("￥"+mBaseProductDetails.get(position).getMarketPrice());
			holder.factPrice.setText("￥"+mBaseProductDetails.get(position).getSalePrice());
			return convertView;

		}

		class ViewHolder {
			TextView title, oldsss, factPrice;
		}

	}

}
