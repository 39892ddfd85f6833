/*
 * Shows one fixed product list from store/activity.do in a grid; tapping a cell opens the product
 * detail screen. initView attaches the adapter and sends a single request with constant
 * parameters. On status 0 the "obj" array is parsed field by field into mBaseProductDetails,
 * replacing earlier contents, and the adapter is notified. The adapter reads that list directly,
 * and no paging or refresh is wired up.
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
import android.widget.AdapterView.OnItemClickListener;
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

public class ShopZByPriceFragment extends Fragment {

	private View view;

	private GridViewNoScrollBar glist;

	private MygridAdapter ma;

	private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
	private ShopZListBean bean;

	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();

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
		ma = new MygridAdapter(getActivity(), mBaseProductDetails.size());

		// The response is handled asynchronously and notifies ma, which is attached on the next
		// lines.
		getDataByStatus(0, 0);

		glist.setAdapter(ma);
		glist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				ProductBean pb = new ProductBean();
				// The item code is turned into a string and sent with the activity id under the
				// key "bean" to the detail screen.
				pb.setWzIncode(mBaseProductDetails.get(position).getWzIncode() + "");
				pb.setActivityId(mBaseProductDetails.get(position).getActivityId());
				i.putExtra("bean", pb);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * 请求数据（分页参数固定，传入的参数未使用）
	 */
	private void getDataByStatus(int page, int size) {
		String path = "store/activity.do";
		RequestParams params = new RequestParams();
		// Always asks for page 1 of 10 rows for activityId 3, with property 2 and order 0.
		params.put("action", "queryProductByActivityId");
		params.put("curPageNum", 1);
		params.put("rowOfPage", 10); 
		params.put("activityId", 3);
		params.put("property", 2);
		params.put("order", 0);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									// Clearing before the refill makes each response replace the
									// list instead of appending to it.
									if (mBaseProductDetails.size() > 0) {
										mBaseProductDetails.clear();
									}
									JSONArray array = jsonObject
											.getJSONArray("obj");
									// activityId is read with optLong, so a missing value becomes
									// 0; the other fields are required, and a missing one throws
									// JSONException into the catch below.
									for (int i = 0; i < array.length(); i++) {
										ShopZBaseProductDetail baseProductDetail = new ShopZBaseProductDetail();
										JSONObject mItemObject = array
												.getJSONObject(i);
										baseProductDetail.setWzName(mItemObject
												.getString("wzName"));
										baseProductDetail.setMarketPrice(mItemObject
												.getDouble("marketPrice"));
										baseProductDetail.setSalePrice(mItemObject
												.getDouble("salePrice"));
										baseProductDetail.setWzModel(mItemObject
												.getString("wzModel"));
										baseProductDetail.setWzIncode(mItemObject
												.getInt("wzIncode"));
										baseProductDetail.setActivityId(mItemObject
												.optLong("activityId"));
										mBaseProductDetails
												.add(baseProductDetail);
									}
									// The grid redraws from the refilled list only after this
									// call.
									ma.notifyDataSetChanged();
									break;
								case 1:
									// Status 1 shows a toast; any other status is ignored.
									ToastUtil.show(getActivity(), "失败");
									break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// On failure the grid keeps whatever it showed before.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	// 适配器
	class MygridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private int count;
		public MygridAdapter(Context context, int s) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			count = s;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (null != observer) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			// The count comes from the outer list, so it changes whenever a response refills it.
			return mBaseProductDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView
						.findViewById(R.id.oldsss);
				holder.factPrice = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title joins the name and the model with four spaces.
			holder.title.setText(mBaseProductDetails.get(position).getWzName()
					+ "    " + mBaseProductDetails.get(position).getWzModel());
			
			//给文本添加删除线  
			holder.oldsss.getPaint().setFlags(
			                Paint.STRIKE_THRU_TEXT_FLAG);  
			holder.oldsss
			.setText("￥"
					+ mBaseProductDetails
							.get(position).getMarketPrice());
			holder.factPrice.setText("￥"
					+ mBaseProductDetails.get(position)
							.getSalePrice());
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView oldsss;
			TextView factPrice;
		}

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

}
