/*
 * Shows one order status's recharge-card orders as a pull-to-refresh, paged list that is loaded
 * from the server 20 rows at a time. Creating the view resets the paging state, and the first
 * request goes out right away. Each page comes from a GET call that carries the stored openId, the
 * status flag and the page number. Returned rows are appended to mLists, which the adapter
 * renders. The fields cpage, isLoadMore and loadorRefresh are shared by the refresh, load-more,
 * network and response paths. A tapped row sets flags, so the list reloads from page one when the
 * fragment resumes.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.MyCardBean;
import com.caltevo.beans.RechargeBean;
import com.caltevo.mywallet.CardDetailDaifukuanActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order status comes in through the constructor argument, so the lint check on fragment
 * constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class RechargeListFragment extends Fragment {
	Context cc;
	private View view;
	private MyListAdapter mAdapter;
	private SwipeMenuListView listView;
	private List<RechargeBean> mLists = null;
	private List<MyCardBean> mCardLists = null;
	/**
	 * Order status sent to the server as orderFlag.
	 */
	private int flag = 0;
	/**
	 * One-based number of the page most recently requested, stepped back when a load-more request
	 * fails.
	 */
	private int cpage = 1;
	/**
	 * Rows per page; a response with fewer rows than this marks the last page.
	 */
	private int pagesize = 20;
	/**
	 * Becomes false once a short page arrives; only a refresh or the resume reload sets it back to
	 * true.
	 */
	private boolean isLoadMore = true;

	private LinearLayout layout;
	private TextView textViewTishiText;
	/**
	 * Set to 1 when a row opens the detail screen, so that onResume reloads the list exactly once.
	 */
	private int flags = 0;
	public RechargeListFragment(int flag) {
		this.flag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cou_shop_z_comm_order_all, container,
				false);
		// The lists and paging state are rebuilt each time the view is created, so a recreated
		// view starts again from page one.
		mLists = new ArrayList<RechargeBean>();
		mCardLists = new ArrayList<MyCardBean>();
		isLoadMore = true;
		cpage = 1;
		flags = 0;
		cc = getActivity();
		loader = ImageLoader.getInstance();
		initloadimg(getActivity());
		initView();
		setListener();
		if (mLists.size() > 0) {
			mLists.clear();
		}
		if (mCardLists.size() > 0) {
			mCardLists.clear();
		}
		return view;
	}

	private void initloadimg(Context context) {
		// The same placeholder drawable shows while loading, for an empty URI and on failure;
		// RGB_565 uses two bytes per pixel.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zwnr)
				.showImageForEmptyUri(R.drawable.zwnr)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.zwnr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void setListener() {
		// mAdapter is built in initView, so initView must run before this.
		listView.setAdapter(mAdapter);

	}

	@Override
	public void onResume() {
		// Reload the list after returning from the order detail screen
		if (flags == 1) {
			flags = 0;
			// The old rows are cleared and shown as gone before the request; loadorRefresh=1 makes
			// a successful reply stop the header spinner.
			mLists.clear();
			mAdapter.notifyDataSetChanged();
			cpage = 1;
			isLoadMore = true;
			loadorRefresh=1;
			RefreshListView(cpage, pagesize);
		}
		super.onResume();
	}

	private void initView() {
		layout = (LinearLayout) view.findViewById(R.id.tishixx);// 中间的提示信息
		textViewTishiText = (TextView) view.findViewById(R.id.textno);// 提示的文字
		mAdapter = new MyListAdapter();
		listView = (SwipeMenuListView) view
				.findViewById(R.id.id_shop_z_order_alllist);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// 设置进度条的样式
		listView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		listView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		// 上拉下拉监听器
		listView.setAbOnListViewListener(new SAOnListViewListener() {
			// A pull-down starts over from page one and discards the accumulated rows.
			@Override
			public void onRefresh() {
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				cpage = 1;
				isLoadMore = true;
				loadorRefresh=1;
				RefreshListView(cpage, pagesize);
			}

			@Override
			public void onLoadMore() {
				// Once the last page is reached, no request is sent and only the footer spinner is
				// stopped.
				if (isLoadMore) {
					cpage++;
					loadorRefresh=0;
					RefreshListView(cpage, pagesize);
				} else {
					mAdapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});

		// 条目点击监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flags = 1;
				Intent i = new Intent();
				i.setClass(cc, CardDetailDaifukuanActivity.class);
				// position is offset by one for the pull-to-refresh header
				i.putExtra("cd", mLists.get(position - 1).getOrderNo());
				i.putExtra("money",mLists.get(position - 1).getOrderAmount());
				startActivity(i);

			}
		});
		// The first page is requested as soon as the view is built.
		RefreshListView(cpage, pagesize);
	}

	/**
	 * startCount is the page number and spanCount the page size; every path ends by stopping the
	 * spinners, directly or in the response handler.
	 */
	public void RefreshListView(int startCount, int spanCount) {
		if (!SAAppUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT)
					.show();
			// A load-more that cannot be sent gives the page back; for example, cpage 3 drops to
			// 2, so the next pull asks for page 3 again.
			if (startCount > 1 && cpage == startCount) cpage--;
			mAdapter.notifyDataSetChanged();
			listView.stopLoadMore();
			listView.stopRefresh();
		} else {
			 // No request is sent once the last page has been reached.
			 if (!isLoadMore) {
			 mAdapter.notifyDataSetChanged();
			 listView.stopLoadMore();
			 listView.stopRefresh();
			 } else {
				 getdataOrderWaitpay(startCount,spanCount);
			 }
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void getdataOrderWaitpay(final int mcpage,int mpagesize) {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE);
		// An empty string is sent when no openId is stored.
		String openid = sp.getString("openId", "");

		// 接口对接
		String path = "topUpCardAction.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryMyCardOrder");
		params.put("openId", openid);
		params.put("orderFlag", flag);
		params.put("curPageNum", mcpage);
		params.put("rowOfPage", mpagesize);
		Log.v("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						// An empty body is ignored, and neither the spinners nor the list are
						// touched.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									// The end is judged against the field pagesize; for example,
									// 12 rows against 20 ends paging.
									if (array.length() < pagesize) {
										isLoadMore = false;
									}
									// Rows are appended, so pages build up in mLists; only a
									// refresh clears them.
									for (int i = 0; i < array.length(); i++) {
										RechargeBean rb = new RechargeBean();
										rb.setCreateDate(array.getJSONObject(i)
												.getString("createDate"));
										rb.setOrderAmount(array.getJSONObject(
												i).getString("orderAmount"));
										rb.setOrderFlag(array.getJSONObject(i).getString("orderFlag"));
										rb.setOrderNo(array.getJSONObject(i)
												.getString("orderNo"));
										mLists.add(rb);
									}
									// The empty hint depends on the total across all loaded pages,
									// not on this page alone.
									if (mLists.size() < 1) {
										layout.setVisibility(View.VISIBLE);// 中间的提示信息显示出来
										textViewTishiText.setText("您的卡券是空的哦");
									} else {
										layout.setVisibility(View.GONE);// 中间的提示信息隐藏
									}

									// loadorRefresh selects which spinner this reply stops: 0
									// stops the footer and 1 stops the header.
									if (loadorRefresh==0) {
										mAdapter.notifyDataSetChanged();
										listView.stopLoadMore();
									}else {
										mAdapter.notifyDataSetChanged();
										listView.stopRefresh();
									}
								} else {
									// 900: session expired, go back to login
									if (jsonObject.getInt("status") == 900) {
										// The hosting activity is closed before the login screen
										// is opened.
										getActivity().finish();
										Intent i = new Intent();
										i.setClass(getActivity(), Login.class);
										startActivity(i);
									} else {
										// The page is rolled back only if cpage still holds the
										// requested page, so a refresh that reset cpage to 1 while
										// page 3 was pending is left as it is.
										if (mcpage > 1 && cpage == mcpage) cpage--;
										Toast.makeText(cc,
												"获取数据失败！",
												Toast.LENGTH_SHORT).show();
									}
								}

							} catch (JSONException e) {
								// A malformed reply stops both spinners, because it is not known
								// which one started the request.
								e.printStackTrace();
								listView.stopRefresh();
								listView.stopLoadMore();
								mAdapter.notifyDataSetChanged();
								Toast.makeText(cc,
										"获取数据失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A transport failure rolls back the page under the same rule as a server
						// error.
						if (mcpage > 1 && cpage == mcpage) cpage--;
						listView.stopRefresh();
						listView.stopLoadMore();
						mAdapter.notifyDataSetChanged();
					}

				});
	}

	/**
	 * Renders mLists directly; getItem and getItemId return fixed values, and the click handler
	 * reads mLists itself.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Caches the row's view lookups so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView textView;
			TextView textEndate;
			TextView textViewCardName;
			TextView id_sn_card;
			CircleImageView imageView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(cc).inflate(
						R.layout.coupon_z_list_item, parent, false);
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

			// The first text shows the creation date, and the card-name text shows the amount
			// followed by the yuan sign.
			holder.textView.setText(mLists.get(position).getCreateDate());
			holder.textViewCardName.setText(mLists.get(position).getOrderAmount()+"元");
			// The serial-number text is hidden and every row shows the same fixed image.
			holder.id_sn_card.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.youhuiquan_moren_leying);
			return convertView;
		}
	}

	private ImageLoader loader;
	DisplayImageOptions myoptions;
	/**
	 * 1 means the current request came from a refresh and 0 means it came from load-more.
	 */
	private int loadorRefresh = 0;

}
