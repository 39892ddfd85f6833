/*
 * Shows a pull-to-refresh list of the user's recharge coupons, either unused or used depending on
 * the flag passed to the constructor. onCreateView builds the image options, adapter and list, and
 * initView sends the first request through getWeishiyong, which rebuilds zCoupons from the
 * server's JSON and notifies MyListAdapter to render it. A pull refresh, or coming back from
 * CardDetailActivity after a row tap (signalled through the static flags field), clears the list
 * and calls getWeishiyong again. A server status of 900 closes the host activity and opens Login.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.MyCardBean;
import com.caltevo.beans.ZCoupon;
import com.caltevo.mywallet.CardDetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.CircleImageView;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RechargeListFragment_quan extends Fragment {
	private View view;

	/**
	 * Backing list for MyListAdapter; it is cleared and refilled in place, never reassigned, so
	 * the adapter always reads the current contents.
	 */
	List<ZCoupon> zCoupons = new ArrayList<ZCoupon>();
	private TextView textViewTishiText;

	private SwipeMenuListView listView;

	private LinearLayout layout;

	/**
	 * Selects the coupon state to query: 10 asks for status "2" and 14 for status "1"; any other
	 * value sends no status and, in getdataOrderWaitpay, no action.
	 */
	private int flag = 0;

	private MyListAdapter mAdapter;
	/**
	 * Filled by the paged request in getdataOrderWaitpay; the adapter reads zCoupons, not this
	 * list.
	 */
	private List<MyCardBean> mCardLists = null;

	/**
	 * Page number and page size for the paged request; a reply with fewer than pagesize rows marks
	 * the end of the data.
	 */
	private int cpage = 1;
	private int pagesize = 20;

	/**
	 * 0 means the current request is a load-more and 1 means a pull refresh; the paged reply uses
	 * it to pick which list indicator to stop.
	 */
	private int loadorRefresh = 0;
	private boolean isLoadMore = true;
	/**
	 * Static, so it is shared by every instance: a row tap sets it to 1 and the next onResume of
	 * any instance consumes it and reloads.
	 */
	public static int flags = 0;

	Context cc;
	DisplayImageOptions myoptions;

	private ImageLoader loader;

	/**
	 * The flag is fixed at construction; see the flag field for the accepted values.
	 */
	public RechargeListFragment_quan(int flag) {
		this.flag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paging state and the static reload marker are reset each time the view is rebuilt, so a
		// recreated view starts again from page 1.
		view = inflater.inflate(
				R.layout.cou_shop_z_comm_order_all, container, false);
		mCardLists = new ArrayList<MyCardBean>();
		isLoadMore = true;
		cpage = 1;
		flags = 0;
		cc = getActivity();
		loader = ImageLoader.getInstance();
		initloadimg(getActivity());
		// initView must run before setListener because it assigns both listView and mAdapter,
		// which setListener wires together.
		initView();
		setListener();
		if (mCardLists.size() > 0) {
			mCardLists.clear();
		}
		return view;
	}

	private void initloadimg(Context context) {
		// The same placeholder drawable covers loading, empty URI and failure; RGB_565 stores two
		// bytes per pixel, half of ARGB_8888, and images are cached in memory and on disk.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.youhuiquan_moren_leying)
				.showImageForEmptyUri(R.drawable.youhuiquan_moren_leying)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.youhuiquan_moren_leying)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void setListener() {
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		// Only reloads after a row tap has opened the detail screen; an ordinary resume keeps the
		// current list.
		if (flags == 1) {
			flags = 0;
			zCoupons.clear();
			mAdapter.notifyDataSetChanged();
			cpage = 1;
			isLoadMore = true;
			loadorRefresh = 1;
			getWeishiyong();
		}
		super.onResume();
	}

	private void initView() {
		layout = (LinearLayout) view.findViewById(R.id.tishixx);
		textViewTishiText = (TextView) view.findViewById(R.id.textno);
		mAdapter = new MyListAdapter();
		listView = (SwipeMenuListView) view
				.findViewById(R.id.id_shop_z_order_alllist);
		listView.setPullRefreshEnable(true);
		// Footer loading is disabled, so only the header pull-down refresh is offered to the user.
		listView.setPullLoadEnable(false);
		listView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listView.setAbOnListViewListener(new SAOnListViewListener() {
			@Override
			public void onRefresh() {
				// The list is cleared and shown empty before the request returns, so a failed
				// refresh leaves the list empty rather than stale.
				zCoupons.clear();
				mAdapter.notifyDataSetChanged();
				cpage = 1;
				isLoadMore = true;
				loadorRefresh = 1;
				getWeishiyong();
			}

			@Override
			public void onLoadMore() {
				// This branch only advances cpage and marks the mode as load-more; it sends no
				// request itself.
				if (isLoadMore) {
					cpage++;
					loadorRefresh = 0;
				} else {
					mAdapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks that the detail screen was opened, so onResume reloads the list when the
				// user comes back.
				flags = 1;
				Intent i = new Intent();
				i.putExtra("flag", flag);
				i.setClass(cc, CardDetailActivity.class);
				Bundle b = new Bundle();
				// position is offset by the list header
				b.putSerializable("datas", zCoupons.get(arg2 - 1));
				i.putExtras(b);
				startActivity(i);

			}

		});
		// First load of the list; it runs as soon as the views and listeners exist.
		getWeishiyong();
	}

	/**
	 * Stops both list indicators without a request when there is no network or when an earlier
	 * page was already short; otherwise it fetches the given page.
	 */
	public void RefreshListView(int startCount, int spanCount) {
		if (!SAAppUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT)
					.show();
			mAdapter.notifyDataSetChanged();
			listView.stopLoadMore();
			listView.stopRefresh();
		} else {
			if (isLoadMore == false) {
				mAdapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.stopRefresh();
			} else {
				getdataOrderWaitpay(startCount, spanCount);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The openId is read from the "moguyunuserinfo" preferences and defaults to "" when absent,
	 * unlike getWeishiyong, which takes it from MyApp.currentUser.
	 */
	private void getdataOrderWaitpay(int mcpage, int mpagesize) {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		String mCommCode = preferences.getString("openId", "");
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		if (flag == 10) {
			params.put("action", "queryUnUsedCard");
		} else if (flag == 14) {
			params.put("action", "queryHasUsedCard");
		}
		params.put("openId", mCommCode);
		params.put("curPageNum", mcpage);
		params.put("rowOfPage", mpagesize);
		Log.v("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									// With pagesize 20, a reply of 13 rows sets isLoadMore to
									// false, so later RefreshListView calls only stop the
									// indicators.
									if (array.length() < pagesize) {
										isLoadMore = false;
									}
									Gson gson = new Gson();
									mCardLists = gson
											.fromJson(
													array.toString(),
													new TypeToken<List<MyCardBean>>() {
													}.getType());
									// Stops the indicator that matches the request type recorded
									// in loadorRefresh.
									if (loadorRefresh == 0) {
										mAdapter.notifyDataSetChanged();
										listView.stopLoadMore();
									} else {
										mAdapter.notifyDataSetChanged();
										listView.stopRefresh();
									}

								} else {
									// Status 900 finishes the host activity and starts Login; any
									// other non-zero status shows a generic failure toast.
									if (jsonObject.getInt("status") == 900) {
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(), Login.class);
										startActivity(i);
									} else {
										Toast.makeText(cc, "获取数据失败！",
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								// A malformed reply is only logged here; neither list indicator is
								// stopped.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						listView.stopRefresh();
						listView.stopLoadMore();
						mAdapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * Requests every coupon of card type "2" with the status chosen by flag, in one unpaged call,
	 * and replaces zCoupons with the result.
	 */
	private void getWeishiyong() {
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryCardByStatusAndType");
		params.put("openId", MyApp.currentUser.getOpenID());
		if (flag == 10) {
			params.put("status", "2"); // 未使用
		} else if (flag == 14) {
			params.put("status", "1"); // 已使用
		}
		params.put("cardType", "2");// 充值卡券

		Log.e("couponlist", ConsValues.URL + path + params.toString());

		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = new String(arg2);
						if (!TextUtils.isEmpty(res)) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									// zCoupons is cleared again here because onResume or onRefresh
									// may not have run first, as on the initial load from
									// initView.
									if (zCoupons.size() > 0) {
										zCoupons.clear();
									}
									// getString throws JSONException when a key is missing, so one
									// incomplete item aborts the whole parse and lands in the
									// catch below, with the items added before it kept.
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObjectBean = array
												.getJSONObject(i);
										ZCoupon couponBean = new ZCoupon();
										couponBean.setCardId(jsonObjectBean
												.getString("cardId"));
										couponBean.setRuleName(jsonObjectBean
												.getString("sn"));
										couponBean.setEndDate(jsonObjectBean
												.getString("endDate"));
										couponBean
												.setUnitname(jsonObjectBean
														.getString("unitName"));
										couponBean
												.setCardPass(jsonObjectBean
														.getString("cardPass"));
										// ruleName is set a second time here, so the value from
										// the "ruleName" key is the one kept.
										couponBean
												.setRuleName(jsonObjectBean
														.getString("ruleName"));
										couponBean.setIcon(jsonObjectBean
												.getString("icon"));
										couponBean.setSn(jsonObjectBean
												.getString("sn"));
										couponBean.setAmount(jsonObjectBean
												.getString("amount"));
										zCoupons.add(couponBean);

									}
									mAdapter.notifyDataSetChanged();
									listView.stopRefresh();

									// An empty result shows the hint layout with the empty-coupon
									// message; a non-empty one hides it.
									if (zCoupons.size() == 0) {
										layout.setVisibility(View.VISIBLE);
										textViewTishiText
												.setText("您的卡券是空的哦");
									} else {
										layout.setVisibility(View.GONE);
									}

								} else {
									if (jsonObject.getInt("status") == 900) {
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(), Login.class);
										startActivity(i);
									} else {
										// The server's own "msg" text is shown for statuses other
										// than 0 and 900.
										ToastUtil
												.show(getActivity(),
														jsonObject.getString("msg"));
									}
								}
							} catch (JSONException e) {

								listView.stopRefresh();
								ToastUtil.show(getActivity(), "json解析错误");
								e.printStackTrace();

							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// On a network failure the existing zCoupons is left untouched; after a
						// pull refresh it was already cleared.
						listView.stopRefresh();
						Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				});

	}

	// 我的适配器
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows zCoupons directly; getItem and getItemId are unused, as the click
			// handler indexes zCoupons itself.
			return zCoupons.size();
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
			ViewHolder holder;
			// Standard view-holder reuse: a new row is inflated only when no recycled view is
			// offered, and its child views are looked up once and stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.coupon_z_list_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.id_text_c);
				holder.textViewCardName = (TextView) convertView
						.findViewById(R.id.id_name_card);
				holder.textEndate = (TextView) convertView
						.findViewById(R.id.id_text_endate);
				holder.id_sn_card = (TextView) convertView
						.findViewById(R.id.id_sn_card);

				holder.imageView = (CircleImageView) convertView
						.findViewById(R.id.img_youhui_chongzhi);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows the rule name, the amount followed by the yuan suffix and the coupon serial;
			// textEndate is looked up but never filled.
			holder.textView.setText(zCoupons.get(position).getRuleName());
			holder.textViewCardName.setText(zCoupons.get(position).getAmount()
					+ "元");
			holder.id_sn_card.setText("充值券编码:"
					+ zCoupons.get(position).getSn());

			// The icon path is appended to ConsValues.PICURL; the loader shows the placeholder
			// while loading and on failure, using myoptions.
			loader.displayImage(ConsValues.PICURL
					+ zCoupons.get(position).getIcon(), holder.imageView,
					myoptions);

			return convertView;
		}

		/**
		 * Caches a row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			TextView textView;
			TextView textViewCardName;
			TextView textEndate;
			TextView id_sn_card;
			CircleImageView imageView;
		}
	}

}
