/*
 * Shows keyword search results in a grid that loads more pages when pulled up, fetching each page
 * from the store search endpoint and appending the parsed items to mBaseProductDetails, which the
 * inner adapter reads directly. onCreateView builds the image options, then initView requests page
 * 1 and attaches the adapter, then setListtenter wires up the pull-up paging. The fields cpage,
 * isloading and canloading coordinate paging between the pull-up listener and the response
 * handlers. Tapping an item opens ShopdetailActivity with that item's activity id and code.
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
import com.caltevo.beans.ShopSearchBean;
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

import common.utils.TextUtils;
import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShopSearchFragment extends Fragment {

	private View view;
	private LinearLayout tishixx;
	private PullToRefreshGridView gridView_search;

	/**
	 * Cleared when a page returns fewer than pagesize items; after that a pull-up only shows a "no
	 * more data" toast.
	 */
	private boolean canloading = true;
	/**
	 * Blocks overlapping page requests: set before a pull-up request and cleared in both response
	 * handlers.
	 */
	private boolean isloading = false;
	private ImageLoader loader;
	private MygridAdapter ma;
	
	private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
	
	private String incode;
	private ShopZListBean bean;
	 /**
	  * Results from every page loaded so far; the adapter's rows and the click handler's positions
	  * both index this list.
	  */
	 private List<ShopSearchBean> mBaseProductDetails = new ArrayList<ShopSearchBean>();
	DisplayImageOptions myoptions;
	/**
	 * 1-based number of the page last requested; rolled back when a later page's request fails.
	 */
	private int cpage = 1;
	private int pagesize = 10;
	private String flag;
	private int type, property;
	private String propertyCode;
	private String level;

	/**
	 * flag is sent URL-encoded as keyWords and type as type; level and propertyCode stay null
	 * here, so neither is sent.
	 */
	public ShopSearchFragment(String flag, int type) {
		this.flag = flag;
		this.type = type;
	}
	/**
	 * level and propertyCode are added to each request only when non-null.
	 */
	public ShopSearchFragment(String flag, int type ,String propertyCode,String level) {
		this.flag = flag;
		this.type = type;
		this.propertyCode =propertyCode;
		this.level = level;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_z_bycom_fragment, container,
				false);
		loader = ImageLoader.getInstance();
		// myoptions must exist before initView starts the first request, because the rows drawn
		// from its response use these options.
		initloadimg(getActivity());
		initView();
		// Runs after initView because gridView_search is only assigned there.
		setListtenter();
		return view;
	}

	private void initloadimg(Context context) {
		// One placeholder drawable covers loading, empty URI and failure; RGB_565 uses two bytes
		// per pixel instead of four.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_chanpinliebiao)
				.showImageForEmptyUri(R.drawable.img_chanpinliebiao)
				// 设置图片imageScaleType
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_chanpinliebiao)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	private void setListtenter() {
		// Only pulling up at the end triggers loading, and the pull-down handler is empty.
		gridView_search.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Image loading pauses while the grid scrolls and while it flings.
		gridView_search.setOnScrollListener(new PauseOnScrollListener(loader,
				true, true));
		gridView_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// While a request is in flight, further pulls do nothing. Example: from cpage 1, a
				// pull-up sets cpage to 2 and isloading to true, and a second pull before the
				// response is ignored.
				if (!isloading) {
					if (canloading) {
						cpage++;
						isloading = true;
						getDataByStatus(cpage, pagesize);
					} else {
						// No request is made here, so the refresh indicator must be ended
						// directly.
						gridView_search.onRefreshComplete();
						ToastUtil.show(getActivity(), "没有更多数据了");
					}
				}
			}
		});
	}

	private void initView() {
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		tishixx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// The empty-state view stays hidden until a successful response leaves the whole list
		// empty.
		tishixx.setVisibility(View.GONE);

		// The adapter's row count comes from this list's size through getCount, not from the size
		// passed to its constructor.
		mBaseProductDetails = new ArrayList<ShopSearchBean>();
		gridView_search = (PullToRefreshGridView) view
				.findViewById(R.id.mygridview);
		ma = new MygridAdapter(getActivity(), mBaseProductDetails.size());
		cpage = 1;
		// Page 1 is requested before the adapter is attached; the response appends to the list and
		// notifies the adapter.
		getDataByStatus(cpage, pagesize);
		gridView_search.setAdapter(ma);
		gridView_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ShopSearchBean spd = mBaseProductDetails.get(position);

				Intent i = new Intent();
				Bundle b = new Bundle();
				// Only the activity id and item code are passed on, in a new ProductBean under the
				// key "bean".
				ProductBean pb = new ProductBean();

				pb.setActivityId(spd.getActivityId());
				pb.setWzIncode(spd.getWzIncode());
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(getActivity(), ShopdetailActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Sends one GET search request for the given page. Status 0 appends the page and updates
	 * canloading; status 1 shows a failure toast and rolls back the page number. Other statuses
	 * change nothing beyond ending the refresh.
	 */
	private void getDataByStatus(final int mypage, int mysize) {
		RequestParams params = new RequestParams();
		params.put("action", "goodsSearch");
		String path;
		path = "store/search.do";
		try {
			// If UTF-8 encoding throws, keyWords is left out of the request.
			params.put("keyWords", URLEncoder.encode(flag, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("curPageNum", mypage);// 当前页
		params.put("rowOfPage", mysize);// 每页的数量
		params.put("type", type);
		if (level != null) {
			params.put("level", level);
			}
		if (propertyCode != null) {

			params.put("propertyCode", propertyCode);
		}

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		// Falls back to an empty openId when none is stored.
		String openid = sharedPreferences.getString("openId", "");

		params.put("openId", openid);
		Log.e("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Ending the refresh and clearing isloading first lets the next pull-up
						// proceed even when the body is empty or cannot be parsed.
						gridView_search.onRefreshComplete();
						isloading = false;
						String res = new String(responseBody);
						// An empty body leaves cpage advanced and canloading unchanged.
						if (res.equals("")) {
							return;
						}

						try {

							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");

							switch (status) {
							case 0:
								JSONArray array = jsonObject
										.getJSONArray("list");
								// A full page means more may exist. With pagesize 10, a page of 10
								// keeps canloading true and a page of 7 clears it. If exactly 10
								// items remain, the next page returns 0 and clears it.
								if (array.length() < pagesize) {
									canloading = false;
								} else {
									canloading = true;
								}
								Gson gson = new Gson();
							
								List<ShopSearchBean> mymBaseProductDetails = gson
										.fromJson(
												array.toString(),
												new TypeToken<List<ShopSearchBean>>() {
												}.getType());
								// Pages are appended, so the list grows in the order responses
								// arrive.
								mBaseProductDetails.addAll(mymBaseProductDetails);

								// The empty-state view appears only when the total list is empty,
								// which can only happen with page 1.
								if (mBaseProductDetails.size() == 0) {
									gridView_search.setVisibility(View.GONE);
									tishixx.setVisibility(View.VISIBLE);
								} else {
									tishixx.setVisibility(View.GONE);
									gridView_search.setVisibility(View.VISIBLE);
								}

								ma.notifyDataSetChanged();
								break;
							case 1:
								// Rolls back only a later page that is still the current one. Page
								// 2 failing returns cpage to 1, so the next pull-up asks for page
								// 2 again; page 1 is never rolled back.
								if (mypage > 1 && cpage == mypage) cpage--;
								ToastUtil.show(getActivity(), "失败");
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON, or lacks status or list, is treated
							// like a failed page.
							if (mypage > 1 && cpage == mypage) cpage--;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						gridView_search.onRefreshComplete();
						isloading = false;
						if (mypage > 1 && cpage == mypage) cpage--;
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getZData has an empty body, so nothing is loaded here.
		getZData();
	}

	private void getZData() {

	}

	/**
	 * Builds each grid cell from mBaseProductDetails and reuses cell views through a ViewHolder
	 * kept in the view's tag.
	 */
	class MygridAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private int count;

		public MygridAdapter(Context context, int s) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.count = s;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are ignored instead of being passed to the superclass.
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
			// Returns the position itself, not the bean at that position.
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

				convertView = inflater.inflate(R.layout.lycs_iteam_zq, parent,
						false);

				holder.textviewMarket = (TextView) convertView
						.findViewById(R.id.id_my_marketprice);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView
						.findViewById(R.id.oldsss);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.qiangguangguang = (ImageView) convertView
						.findViewById(R.id.qiangguangguang);

				holder.factPrice = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);

				holder.topleft = (ImageView) convertView
						.findViewById(R.id.topleft);
				holder.topright = (ImageView) convertView
						.findViewById(R.id.topright);
				holder.bottomleft = (ImageView) convertView
						.findViewById(R.id.bottomleft);
				holder.bottomright = (ImageView) convertView
						.findViewById(R.id.bottomright);

				holder.centerpic = (ImageView) convertView
						.findViewById(R.id.centerpic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Recycled cells may still show the previous item's tag or badge, so every overlay is
			// hidden before this item decides which ones to show.
			holder.topleft.setVisibility(View.GONE);
			holder.topright.setVisibility(View.GONE);
			holder.bottomright.setVisibility(View.GONE);
			holder.bottomleft.setVisibility(View.GONE);
			holder.centerpic.setVisibility(View.GONE);
			holder.qiangguangguang.setVisibility(View.GONE);

			ShopSearchBean bean = mBaseProductDetails.get(position);

			loader.displayImage(ConsValues.PICURL + bean.getIcon(),
					holder.imageView, myoptions);
			holder.title.setText(bean.getWzName());
			// setFlags replaces all paint flags with strike-through, drawing the original price
			// crossed out.
			holder.oldsss.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// A market price of zero or less hides both the label and the struck price; INVISIBLE
			// keeps their layout space.
			if (bean.getMarketPrice() <= 0) {
				holder.textviewMarket.setVisibility(View.INVISIBLE);
				holder.oldsss.setText("");
				holder.oldsss.setVisibility(View.INVISIBLE);
			} else {
				holder.textviewMarket.setVisibility(View.VISIBLE);
				holder.oldsss.setVisibility(View.VISIBLE);
				holder.oldsss.setText("￥" + bean.getMarketPrice());
			}
			// Items with an activity id above 0 show the activity price; all others show the sale
			// price.
			if (bean.getActivityId() > 0) {
				holder.factPrice.setText("￥" + bean.getActPrice());
			} else {
				holder.factPrice.setText("￥" + bean.getSalePrice());
			}
			
			// The item counts as on sale only when useMark and passMark are "Y" and upDownFlag is
			// "3"; otherwise the yixiajia badge is shown.
			if (bean.getUseMark().equals("Y") && bean.getPassMark().equals("Y")
					&& bean.getUpDownFlag().equals("3")) {

				// Parsed as goodsNum > 0 && (activity applies ? actNowNum > 0 : true). The
				// activity applies when activityId > 0 and MyApp.isHDstart accepts the start date.
				// Example: goodsNum 5 with a started activity and actNowNum 0 gives the sold-out
				// badge; goodsNum 5 with activityId 0 shows the item.
				if ((bean.getGoodsNum() > 0) && (bean.getActivityId() > 0  && MyApp.isHDstart(bean.getStartDate())
						? bean.getActNowNum() > 0
								: true)) {
					// 商品状态在售；商品剩余量>0;活动 = 0||<活动商品数量||活动已经开始<活动数量
					holder.qiangguangguang.setVisibility(View.GONE);

					// 显示 标签
					String tagIcon = bean.getTagIcon();
					if (!TextUtils.isEmpty(tagIcon)) {
						// Tag positions 1 to 5 map to top-left, top-right, bottom-right,
						// bottom-left and center; any other value shows no tag.
						switch (bean.getPosition()) {
						case 1:
							loader.displayImage(ConsValues.PICURL + tagIcon,
									holder.topleft, myoptions);
							holder.topleft.setVisibility(View.VISIBLE);
							break;
						case 2:
							loader.displayImage(ConsValues.PICURL + tagIcon,
									holder.topright, myoptions);
							holder.topright.setVisibility(View.VISIBLE);
							break;
						case 3:
							loader.displayImage(ConsValues.PICURL + tagIcon,
									holder.bottomright, myoptions);
							holder.bottomright.setVisibility(View.VISIBLE);
							break;
						case 4:
							loader.displayImage(ConsValues.PICURL + tagIcon,
									holder.bottomleft, myoptions);
							holder.bottomleft.setVisibility(View.VISIBLE);
							break;
						case 5:
							loader.displayImage(ConsValues.PICURL + tagIcon,
									holder.centerpic, myoptions);
							holder.centerpic.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}

					

				} else {
					// 抢光了
					// 商品状态在售；商品剩余量<=0;活动 ！= 0&&>活动商品数量||活动已经开始>活动数量
					holder.qiangguangguang.setImageResource(R.drawable.qiangguangguang);
					holder.qiangguangguang.setVisibility(View.VISIBLE);
				}

			} else {
				// 一下架
				holder.qiangguangguang.setImageResource(R.drawable.yixiajia);
				holder.qiangguangguang.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Holds the looked-up child views so each recycled cell does not search its layout again.
		 */
		class ViewHolder {
			ImageView imageView;
			TextView title, factPrice, textviewMarket, oldsss;
			ImageView topleft, topright, bottomright, bottomleft, centerpic,qiangguangguang;
		}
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
