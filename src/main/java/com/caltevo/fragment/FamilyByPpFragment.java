/*
 * Shows a pull-up-paged grid of products filtered by a brand id plus one more criterion, whose
 * request key is flag and whose value is incode. onCreateView sets up image options, then
 * initView, which resets to page 1, requests it and attaches the adapter, then setListtenter,
 * which loads each later page on a pull from the bottom. getDataByStatus appends every page to
 * mBaseProductDetails, which MygridAdapter reads directly. cpage, isloading and canloading
 * together keep one page request in flight at a time and roll the page number back when a request
 * fails. Tapping an item opens ShopdetailActivity for that product.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
 * The filter values come in through the constructor instead of an arguments Bundle, and the lint
 * check for that is suppressed.
 */
@SuppressLint("ValidFragment")
public class FamilyByPpFragment extends Fragment {
	private View view;
	private int property;
	private String incode;
	private String pinpai;
	/**
	 * Shared with MygridAdapter, whose getCount and getView read this field, so reassigning it in
	 * initView is seen by the adapter.
	 */
	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
	private ImageLoader loader;
	DisplayImageOptions myoptions;
	private MygridAdapter ma;
	private LinearLayout tishixx;
	private PullToRefreshGridView gridView_byPinpai;
	/**
	 * isloading blocks a second pull while a page is loading. canloading turns false once a page
	 * comes back shorter than pagesize.
	 */
	private boolean isloading = false;
	private boolean canloading = true;
	private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
	private ShopZListBean bean;
	/**
	 * 1-based page number, raised before each pull-up request and lowered again if that request
	 * fails.
	 */
	private int cpage = 1;
	private int pagesize = 10;
	private int headORfoot = 0;
	/**
	 * Chooses the server action and is also used as the request parameter name for incode.
	 */
	private String flag;

	public FamilyByPpFragment(int property, String incode, String flag,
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
		loader = ImageLoader.getInstance();
		// initView must run before setListtenter, because it is initView that looks up
		// gridView_byPinpai.
		initloadimg(getActivity());
		initView();
		setListtenter();
		return view;
	}

	/**
	 * 初始化UIL图片加载参数
	 * 
	 * @param context
	 */
	private void initloadimg(Context context) {
		// The same placeholder covers loading, empty URIs and failures. RGB_565 uses two bytes per
		// pixel, half of ARGB_8888.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_chanpinliebiao)
				.showImageForEmptyUri(R.drawable.img_chanpinliebiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_chanpinliebiao).cacheInMemory(
						true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void setListtenter() {
		// 为上拉加载下拉刷新设置属性 start
		gridView_byPinpai.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 为GridView滑动设置属性 start

		gridView_byPinpai.setOnScrollListener(new PauseOnScrollListener(loader,
				true, true));

		// 为GridView滑动设置属性 end
		// 为上拉加载下拉刷新设置属性 end

		// 为上拉加载下拉刷新设置监听器 start
		gridView_byPinpai
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					// Not triggered while the mode is PULL_FROM_END.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page number is raised before the request is sent. If page 2 fails,
						// the handlers set cpage back to 1, so the next pull asks for page 2
						// again.
						if (!isloading) {
							if (canloading) {
								cpage++;
								isloading = true;
								getDataByStatus(cpage, pagesize);
							} else {
								// Stops the spinner, because no request will do it.
								gridView_byPinpai.onRefreshComplete();
								ToastUtil.show(getActivity(), "没有更多数据了");
							}
						}
					}
				});
		// 为上拉加载下拉刷新设置监听器 end
	}

	/**
	 * 初始化View视图
	 */
	private void initView() {
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);

		// A listener with an empty body makes the empty-state view clickable, so taps on it are
		// consumed.
		tishixx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tishixx.setVisibility(View.GONE);
		mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
		gridView_byPinpai = (PullToRefreshGridView) view
				.findViewById(R.id.mygridview);
		// The count argument is stored, but getCount returns the live list size.
		ma = new MygridAdapter(getActivity(), mBaseProductDetails.size());
		cpage = 1;
		// The page-1 request starts here, with cpage reset to 1 first.
		getDataByStatus(cpage, pagesize);
		gridView_byPinpai.setAdapter(ma);
		gridView_byPinpai
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						final ShopZBaseProductDetail spd = mBaseProductDetails
								.get(position);

						Intent i = new Intent();
						Bundle b = new Bundle();
						ProductBean pb = new ProductBean();
						// Only the activity id and the product code, converted to a String, are
						// passed on, wrapped in a ProductBean under "bean".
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
	 * 按页获取商品数据
	 * 
	 * @param mypage
	 *            页码
	 * @param mysize
	 *            每页条数
	 */
	private void getDataByStatus(final int mypage, final int mysize) {
		RequestParams params = new RequestParams();
		String path;
		// All three branches use the same path. A flag value other than the first two gets the
		// activity action.
		if (flag.equals("categoryId")) {
			params.put("action", "queryProductByCategoryAndBrand");
			path = "store/menu.do";
		} else if (flag.equals("companyId")) {
			params.put("action", "queryCompanyBrandProduct");
			path = "store/menu.do";
		} else {
			params.put("action", "queryProductByActivityAndBrand");
			path = "store/menu.do";
		}
		params.put("curPageNum", mypage);
		params.put("rowOfPage", mysize);
		params.put("brandId", pinpai);
		// Falls back to an empty openId when none is stored in these preferences.
		String openid = getActivity().getSharedPreferences(
				"moguyunuserinfo", Context.MODE_PRIVATE).getString(
				"openId", "");
		params.put("openId", openid);
		// With flag "categoryId", for example, this sends categoryId=incode.
		params.put(flag, incode);
		Log.e("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// The flag is cleared and the spinner stopped before parsing, so a bad
						// body cannot leave the grid stuck loading. An empty body is ignored
						// without touching cpage.
						isloading = false;
						gridView_byPinpai.onRefreshComplete();
						String res = new String(responseBody);
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									JSONArray array = jsonObject
											.getJSONArray("list");
									// With pagesize 10, seven items end paging. Exactly ten keep
									// it on, so the next pull may return an empty page.
									if (array.length() < pagesize) {
										canloading = false;
									} else {
										canloading = true;
									}
									Gson gson = new Gson();
									final List<ShopZBaseProductDetail> mymBaseProductDetails = gson
											.fromJson(
													array.toString(),
													new TypeToken<List<ShopZBaseProductDetail>>() {
													}.getType());
									// Pages are appended, so the list grows as the user keeps
									// pulling.
									mBaseProductDetails
											.addAll(mymBaseProductDetails);
									// The empty-state view appears only when the whole accumulated
									// list is empty, which in practice means the first page came
									// back empty.
									if (mBaseProductDetails.size() == 0) {
										gridView_byPinpai.setVisibility(View.GONE);
										tishixx.setVisibility(View.VISIBLE);
									} else {
										tishixx.setVisibility(View.GONE);
										gridView_byPinpai.setVisibility(View.VISIBLE);
									}

									ma.notifyDataSetChanged();
									break;
								case 1:
									// The rollback happens only if this was a later page and no
									// newer request has raised cpage since. Statuses other than 0
									// and 1 change nothing.
									if (mypage > 1 && cpage == mypage) cpage--;
									ToastUtil.show(getActivity(), "失败");
									break;

								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (mypage > 1 && cpage == mypage) cpage--;
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						isloading = false;
						if (mypage > 1 && cpage == mypage) cpage--;
						gridView_byPinpai.onRefreshComplete();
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

	class MygridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private int count;

		public MygridAdapter(Context context, int s) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.count = s;

		}

		/**
		 * A null observer is not passed on to the base class.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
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
			// Returns the position itself, not the product.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);
				// 定位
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
			// 给标签赋值
			holder.title.setText(mBaseProductDetails.get(position).getWzName());
			// Strikes through the smaller, secondary price shown in every row.
			holder.oldsss.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// 有活动时显示售价和活动价，否则显示市场价和售价
			if (mBaseProductDetails.get(position).getActivityId() > 0) {

				holder.oldsss.setText("￥"
						+ mBaseProductDetails.get(position).getSalePrice());
				holder.factPrice.setText("￥"
						+ mBaseProductDetails.get(position).getActPrice());
			} else {

				holder.oldsss.setText("￥"
						+ mBaseProductDetails.get(position).getMarketPrice());
				holder.factPrice.setText("￥"
						+ mBaseProductDetails.get(position).getSalePrice());
			}
			// The image URL is ConsValues.PICURL followed by the product's icon path.
			loader.displayImage(
					ConsValues.PICURL
							+ mBaseProductDetails.get(position).getIcon(),
					holder.imageView, myoptions);

			return convertView;
		}

		/**
		 * Stored in each row's tag so a recycled row skips its findViewById lookups.
		 */
		class ViewHolder {
			ImageView imageView;
			TextView title;
			TextView factPrice;
			TextView oldsss;
		}
	}

}
