/*
 * Shows a paged grid of products for one brand within either a category or an activity, loaded
 * from store/menu.do. The constructor fixes the query; onCreateView builds the image options,
 * finds the views, requests page 1 and wires pull-up paging. Each successful page is parsed with
 * Gson and appended to mBaseProductDetails, which the adapter reads directly for its count and
 * rows, and then the adapter is notified. cpage, isloading and canloading are shared between the
 * pull-up listener and the response callbacks: the listener advances cpage before a request, and
 * the failure paths roll it back. Tapping a cell opens the product detail screen with that item's
 * activity id and code.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.ShopZListBean;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The query values arrive through the constructor rather than an arguments Bundle, so the class
 * has no no-argument constructor; the annotation suppresses the lint check that expects one.
 */
@SuppressLint("ValidFragment")
public class ShopZByPpFragment extends Fragment {

	private View view;

	private LinearLayout tishixx;
	private PullToRefreshGridView gridView_PinPai;

	private MygridAdapter ma;

	DisplayImageOptions myoptions;
	private ImageLoader loader;

	/**
	 * Set to false once a page returns fewer than pagesize rows; after that a pull-up shows a
	 * toast instead of sending a request.
	 */
	private boolean canloading = true;
	/**
	 * Set to true before a pull-up request and cleared in both callbacks, so further pulls are
	 * ignored while a request is in flight.
	 */
	private boolean isloading = false;
	

	private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
	private ShopZListBean bean;

	/**
	 * Holds every page received so far, in order; the adapter reads this field directly for its
	 * count and rows.
	 */
	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();

	/**
	 * The 1-based number of the page last requested, e.g. 1 after the first load and 2 after the
	 * first pull-up.
	 */
	private int cpage = 1;
	private int pagesize = 10;

	private int property;
	private String incode;
	private String flag; // 参数名: 分类ID||活动ID
	private String pinpai; // 品牌ID

	/**
	 * flag chooses the server action and is also used as the parameter name under which incode is
	 * sent; pinpai is sent as brandId.
	 */
	public ShopZByPpFragment(int property, String incode, String flag,
			String pinpai) {
		this.property = property;
		this.incode = incode;
		this.flag = flag;
		this.pinpai = pinpai;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_z_bycom_fragment, container,
				false);
		// getView uses loader and myoptions, so both are set before initView attaches the adapter.
		loader = ImageLoader.getInstance();
		initloadimg(getActivity());

		initView();

		setListtenter();
		return view;
	}

	/**
	 * The same drawable stands in while loading, for an empty URI and on failure; RGB_565 uses two
	 * bytes per pixel instead of the four of ARGB_8888.
	 */
	private void initloadimg(Context context) {
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_chanpinliebiao)
				.showImageForEmptyUri(R.drawable.img_chanpinliebiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_chanpinliebiao)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	private void setListtenter() {
		// Only pulling from the end is enabled, so only onPullUpToRefresh fires and the pull-down
		// handler stays empty.
		gridView_PinPai.setMode(Mode.PULL_FROM_END);
		// Image loading is paused while the grid scrolls or flings and resumes when it stops.
		gridView_PinPai.setOnScrollListener(new PauseOnScrollListener(loader,
				true, true));
		gridView_PinPai
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Example: with cpage 1 and more rows available, a pull sets cpage to 2,
						// marks loading and requests page 2 of 10 rows.
						if (!isloading) {
							if (canloading) {
								cpage++;
								isloading = true;
								getDataByStatus(cpage, pagesize);
							} else {
								// The refresh indicator has to be released here as well, because
								// no request will call onRefreshComplete.
								gridView_PinPai.onRefreshComplete();
								ToastUtil
										.show(getActivity(), "没有更多数据了");
							}
						}
					}
				});

	}

	private void initView() {

		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		// Giving the hint a click listener makes it clickable, so taps on it are consumed instead
		// of reaching the views beneath.
		tishixx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		tishixx.setVisibility(View.GONE);

		mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();

		gridView_PinPai = (PullToRefreshGridView) view
				.findViewById(R.id.mygridview);
		// getCount reads mBaseProductDetails.size(), so the row count follows the list rather than
		// this constructor argument.
		ma = new MygridAdapter(getActivity(), mBaseProductDetails.size());
		cpage = 1;
		// The response arrives later through the handler, and its callback notifies ma, which is
		// attached on the next lines.
		getDataByStatus(cpage, pagesize);

		gridView_PinPai.setAdapter(ma);
		gridView_PinPai.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions map straight to indexes in mBaseProductDetails, because getItem
				// returns only the position.
				ShopZBaseProductDetail spd = mBaseProductDetails
						.get(position);
				Intent i = new Intent();

				Bundle b = new Bundle();
				ProductBean pb = new ProductBean();
				pb.setActivityId(spd.getActivityId());
				pb.setWzIncode(spd.getWzIncode() + "");
				b.putSerializable("bean", pb);
				i.putExtras(b);

				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * 请求数据
	 * 
	 * @param mypage 页码
	 * @param mysize 每页条数
	 */
	private void getDataByStatus(final int mypage,int mysize) { 
		String path = null;
		RequestParams params = new RequestParams();

		// Any flag other than "categoryId" selects the activity query; both queries use the same
		// path.
		if (flag.equals("categoryId")) {
			params.put("action", "queryProductByCategoryAndBrand"); 
			path = "store/menu.do";
		} else {
			params.put("action", "queryProductByActivityAndBrand");
			path = "store/menu.do";
		}
		params.put("curPageNum", mypage);
		params.put("rowOfPage", mysize);
		params.put("brandId",pinpai);
		// A missing openId is sent as the empty default.
		SharedPreferences sharedPreferences = getActivity()
		.getSharedPreferences("moguyunuserinfo", getActivity().MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		params.put("openId", openid);
		
		// The flag value becomes the parameter name, e.g. flag "categoryId" with incode "12" sends
		// categoryId=12.
		params.put(flag, incode); 

		Log.e("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) { 
						// Loading is cleared and the indicator released before parsing, so even an
						// empty or malformed body ends the loading state.
						isloading = false;
						gridView_PinPai.onRefreshComplete();
						String res = new String(responseBody); 
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									JSONArray array = jsonObject
											.getJSONArray("list");
									// 不足一页说明没有更多数据
									if (array.length() < pagesize) {
										canloading = false;
									} else {
										canloading = true;
									}
									Gson gson = new Gson();

									List<ShopZBaseProductDetail> mymBaseProductDetails = gson
											.fromJson(array.toString(),
													new TypeToken<List<ShopZBaseProductDetail>>() {
													}.getType());

									// Pages are appended and never cleared, so the grid grows with
									// each pull.
									mBaseProductDetails
											.addAll(mymBaseProductDetails);

									// The hint replaces the grid only when no rows have arrived at
									// all.
									if (mBaseProductDetails.size() == 0) {
										gridView_PinPai.setVisibility(View.GONE);
										tishixx.setVisibility(View.VISIBLE);
									} else {
										tishixx.setVisibility(View.GONE);
										gridView_PinPai.setVisibility(View.VISIBLE);
									}

									ma.notifyDataSetChanged();
									break;
								case 1:
									// Example: if page 3 fails, cpage goes back to 2, so the next
									// pull requests page 3 again; page 1 is never rolled back.
									if (mypage > 1) {
										cpage = mypage - 1;
									}
									ToastUtil.show(getActivity(),
											"失败");
									break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// The rollback happens only while cpage still equals this
								// request's page, so a later request that has already moved it is
								// left alone.
								if (mypage > 1 && cpage == mypage) cpage--;
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Same rollback as for status 1, so a failed page is requested again on
						// the next pull.
						if (mypage > 1) {
							cpage = mypage - 1;
						}
						isloading = false;
						gridView_PinPai.onRefreshComplete();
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
			// A null observer is not passed on to the base class.
			if (null != observer) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			return mBaseProductDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; callers index mBaseProductDetails
			// themselves.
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
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mBaseProductDetails.get(position)
					.getWzName());
			// 给文本添加删除线
			holder.oldsss.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// Activity items strike the sale price and show the activity price; others strike the
			// market price, or the sale price when the market price is 0, so both fields then show
			// the sale price.
			if (mBaseProductDetails.get(position).getActivityId() > 0) {
				holder.oldsss
						.setText("￥" + mBaseProductDetails.get(position)
								.getSalePrice());
				holder.factPrice.setText("￥"
						+ mBaseProductDetails.get(position)
								.getActPrice());
			} else {
				if (mBaseProductDetails.get(position).getMarketPrice() == 0) {
					holder.oldsss
							.setText("￥"
									+ mBaseProductDetails.get(
											position).getSalePrice());
				} else {
					holder.oldsss.setText("￥"
							+ mBaseProductDetails.get(position)
									.getMarketPrice());
				}
				holder.factPrice.setText("￥"
						+ mBaseProductDetails.get(position)
								.getSalePrice());
			}

			// The image URL is PICURL followed by the item's icon; until it loads, the placeholder
			// from myoptions is shown.
			loader.displayImage(
					ConsValues.PICURL
							+ mBaseProductDetails.get(position)
									.getIcon(), holder.imageView, myoptions);

			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView oldsss;
			ImageView imageView;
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
