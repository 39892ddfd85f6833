/*
 * Shows a paged grid of store products, fetched either by category or by activity, and lets a
 * logged-in user put one into the shopping cart. onCreateView runs initView, whose getDataByStatus
 * appends each page to mBaseProductDetails; MygridAdapter reads that list directly, and pulling up
 * past the end requests the next page. A row's cart icon calls getGuige: if the server reports no
 * spec groups it adds one unit at once, otherwise it fills the static specBean and opens the popup
 * built by initGuigePopWindow. Option taps there set guige1 to guige5, which getnewwzList uses to
 * filter the SKU list, and reloadpopdatas redraws price, stock, limit and image from that filtered
 * list. The confirm button sends the quantity through addshop2222, and the cart badge tempGwcSum
 * from the host activity is updated by getGWCSum and by both add paths.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caltevo.activity.Login;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
import com.caltevo.view.AttributeMyWidget.Datachangelistener;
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
 * Lint's ValidFragment check is silenced because this fragment takes its query settings through
 * the four-argument constructor instead of through an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class ShopZByCompreFragment_huodong extends Fragment {

	/**
	 * Root layout inflated in onCreateView; initView looks up the grid, the empty-state panel and
	 * the popup anchor from it.
	 */
	private View view;
	private PullToRefreshGridView gridView_huodong;
	private ImageLoader loader;
	DisplayImageOptions myoptions;
	/**
	 * True while a page request is in flight, so repeated pull-ups cannot start overlapping
	 * requests; both the success and the failure callback clear it.
	 */
	private boolean isloading = false;
	/**
	 * Cleared once a page comes back with fewer than pagesize rows (7 rows when 10 were asked
	 * for), after which a pull-up shows the no-more-data toast instead of sending a request.
	 */
	private boolean canloading = true;
	private MygridAdapter gridAdapter;
	private LinearLayout mywindows;
	/**
	 * Rows from every page loaded so far, in server order. The adapter's count and rows come
	 * straight from this list, so new rows must be appended here and followed by
	 * notifyDataSetChanged.
	 */
	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
	/**
	 * One-based page number. It is raised before each pull-up request and lowered again on failure
	 * or a JSON error, so the next pull asks for the same page.
	 */
	private int cpage = 1;
	private int pagesize = 10;
	/**
	 * Static, so it is shared by every instance of this fragment; it holds the spec groups and SKU
	 * list of the product whose popup is open, and the option callbacks flip selection flags on
	 * its ModelBean objects in place.
	 */
	private static WZGGBean specBean;
	private PopupWindow GuigeWindow;
	private ImageView wzimage;
	private TextView price;
	private TextView kucun;
	private TextView tishi;
	private TextView countt;
	private LinearLayout zengjia;
	private LinearLayout jianshao;
	private EditText shuliang;
	/**
	 * Price text for the popup header: a single price when the server's minimum and maximum are
	 * equal, otherwise the two joined by "--".
	 */
	private String mynowprice = "";
	/**
	 * Containers for the option widgets of spec groups 0 to 4; reloadpopdatas empties and refills
	 * them on every selection change.
	 */
	private LinearLayout guize1layout;
	private LinearLayout guize2layout;
	private LinearLayout guize3layout;
	private LinearLayout guize4layout;
	private LinearLayout guize5layout;
	private int width;
	/**
	 * Chosen option description per spec group, index 0 to 4; an empty string means that group has
	 * no choice, and getnewwzList ignores it when filtering SKUs.
	 */
	private String guige1 = "";
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";
	/**
	 * The confirm button acts only while this is 0.
	 */
	private int myflag = 0;
	/**
	 * Rebuilt by every option callback through getnewWZGGBean; the quantity buttons, the confirm
	 * button and the quantity watcher treat null as no spec chosen yet.
	 */
	private WZGGBean newwb;
	/**
	 * Clamps the quantity after an edit. Messages are posted by afterTextChanged when exactly one
	 * SKU matches the selection, so stock and limit refer to that SKU.
	 */
	Handler quantityHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// An empty field is left alone so the user can clear it and type a new number.
			if (!shuliang.getText().toString().equals("")) {
				// Stock is read back from the kucun label by stripping the stock prefix that
				// reloadpopdatas writes in front of the number.
				if (Integer.parseInt(shuliang.getText().toString()) <= Integer
						.parseInt(kucun.getText().toString()
								.replace("库存", ""))) {
					// 获取限购数量
					int myxgsl = getXgsl();
					// A limit of 0 means unlimited. With stock 5 and a limit of 3, typing 4 passes
					// the stock check and is then cut back to 3 with a limit toast.
					if (myxgsl != 0
							&& Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
						Toast.makeText(getActivity(),
								"此商品限购" + myxgsl + "件", Toast.LENGTH_SHORT)
								.show();
						shuliang.setText(myxgsl + "");
					}
				} else {
					Toast.makeText(getActivity(), "库存不足，正在补货中！",
							Toast.LENGTH_SHORT).show();
					// Typing more than the stock, such as 8 with stock 5, replaces the field with
					// the stock value 5.
					shuliang.setText(Integer.parseInt(kucun.getText()
							.toString().replace("库存", ""))
							+ "");
				}
			}

			super.handleMessage(msg);
		};
	};
	/**
	 * Query settings from the constructor. flag is used as the request parameter name for incode
	 * and also picks the endpoint: "categoryId" selects the category listing, any other value the
	 * activity listing.
	 */
	private int property;
	private String incode;
	private String flag;
	private int order;

	/**
	 * Stores the four query settings; no view work happens here because the views exist only after
	 * onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public ShopZByCompreFragment_huodong(int property, String incode,
			String flag, int order) {
		this.property = property;
		this.incode = incode;
		this.flag = flag;
		this.order = order;
	}

	/**
	 * Order matters: the loader and display options must exist before initView starts the first
	 * request and binds rows, and setListtenter needs the grid that initView finds. width is read
	 * here for the option widgets in the popup.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_z_bycom_fragment, container,
				false);
		loader = ImageLoader.getInstance();
		initloadimg(getActivity());
		initView();
		setListtenter();
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// Clears spec data left in the static field by an earlier instance of this fragment.
		specBean = null;
		getGWCSum();
		return view;
	}

	/**
	 * Every image in the grid and popup uses these options: one placeholder for loading, empty URI
	 * and failure, memory and disk caching, and RGB_565 bitmaps, which take two bytes per pixel
	 * instead of four.
	 */
	private void initloadimg(Context context) {
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_chanpinliebiao)
				.showImageForEmptyUri(R.drawable.img_chanpinliebiao)
				.showImageOnFail(R.drawable.img_chanpinliebiao)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Wires scrolling and pull-up paging onto the grid; it must run after initView has found
	 * gridView_huodong.
	 */
	private void setListtenter() {
		// The two true flags pause image loading both while the user drags and while the grid
		// flings, so rows scroll without decoding stalls.
		gridView_huodong.setOnScrollListener(new PauseOnScrollListener(loader,
				true, true));

		// Only pulling at the end of the grid is enabled, so onPullDownToRefresh is never reached
		// from a gesture and is left empty.
		gridView_huodong.setMode(Mode.PULL_FROM_END);
		gridView_huodong
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// A pull made while a request is pending does nothing, and the pending
						// request's callback ends the refresh animation.
						if (!isloading) {
							if (canloading) {
								cpage++;
								isloading = true;
								getDataByStatus(cpage, pagesize);
							} else {
								// No request will run, so the refresh indicator has to be closed
								// here or it would stay visible.
								gridView_huodong.onRefreshComplete();
								ToastUtil.show(getActivity(), "没有更多数据了");
							}
						}
					}
				});
	}

	private LinearLayout tishixx;
	private TextView textViewTishiText;
	private TextView tempGwcSum;

	/**
	 * Finds the views, sets up the empty-state panel and adapter, and starts the first page
	 * request. It must run after view is inflated, and it needs the host activity to contain the
	 * badge view.
	 */
	private void initView() {
		mywindows = (LinearLayout) view.findViewById(R.id.mywindows);
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		textViewTishiText = (TextView) view.findViewById(R.id.textno);
		// The cart badge lives in the host activity's layout, so the activity must contain
		// R.id.diandian.
		tempGwcSum = (TextView) getActivity().findViewById(
				R.id.diandian);
		// The badge stays hidden until a cart count above 0 is reported.
		tempGwcSum.setVisibility(View.GONE);
		// A click listener makes the empty-state panel clickable, so taps on it are consumed
		// rather than reaching views beneath.
		tishixx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tishixx.setVisibility(View.GONE);// 默认不显示
		mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
		gridView_huodong = (PullToRefreshGridView) view
				.findViewById(R.id.mygridview);
		// The adapter reads mBaseProductDetails itself, so the size passed here is only a snapshot
		// and the adapter does not keep it.
		gridAdapter = new MygridAdapter(getActivity(),
				mBaseProductDetails.size());
		cpage = 1;
		// The request is asynchronous and its callback runs after this method returns, so setting
		// the adapter on the next line still comes before any rows arrive.
		getDataByStatus(cpage, pagesize);
		gridView_huodong.setAdapter(gridAdapter);

		gridView_huodong.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen with a ProductBean carrying just the activity id and the
				// product code as a string, which is all ShopdetailActivity receives from this
				// list.
				ShopZBaseProductDetail spd = mBaseProductDetails.get(position);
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
	 * Fetches one page and appends it to mBaseProductDetails. Query parameters come from the
	 * constructor, and the user's openId is read from shared preferences, sent empty when absent.
	 */
	private void getDataByStatus(int mypage, int mysize) {
		RequestParams params = new RequestParams();
		String path = null;
		// A category query and an activity query differ in action and path here and in the JSON
		// key that holds the rows in the response.
		if (flag.equals("categoryId")) {
			params.put("action", "queryCategoryProduct");
			path = "store/menu.do";
		} else {
			params.put("action", "queryProductByActivityId");
			path = "store/activity.do";
		}
		params.put("curPageNum", mypage);
		params.put("rowOfPage", mysize);
		// flag serves as the parameter name, so the server receives either categoryId or whatever
		// name the caller passed, carrying incode.
		params.put(flag, incode);
		params.put("property", property);
		params.put("order", order);
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		params.put("openId", openid);

		Log.e("huodong1111", params.toString());

		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						JSONObject jsonObject;
						String res = new String(responseBody);
						// The refresh animation is closed and the loading flag cleared before
						// parsing, so a JSON error still lets the next pull go ahead. An empty
						// body leaves the list and cpage as they were.
						gridView_huodong.onRefreshComplete();
						isloading = false;
						if (!res.equals("")) {
							try {
								jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									JSONArray array = null;
									// Category responses carry the rows under "list" and activity
									// responses under "obj", matching the endpoint chosen above.
									if (flag.equals("categoryId")) {
										array = jsonObject.getJSONArray("list");
									} else {
										array = jsonObject.getJSONArray("obj");
									}

									// A page shorter than pagesize is taken as the last page.
									if (array.length() < pagesize) {
										canloading = false;
									} else {
										canloading = true;
									}
									// Gson maps each JSON row onto ShopZBaseProductDetail by field
									// name.
									Gson gson = new Gson();
									List<ShopZBaseProductDetail> mymBaseProductDetails = gson
											.fromJson(
													array.toString(),
													new TypeToken<List<ShopZBaseProductDetail>>() {
													}.getType());
									mBaseProductDetails
											.addAll(mymBaseProductDetails);
									// The check is on the whole accumulated list, so an empty
									// later page does not hide rows already shown; the empty
									// message appears only when nothing has loaded at all.
									if (mBaseProductDetails.size() == 0) {
										gridView_huodong.setVisibility(View.GONE);
										tishixx.setVisibility(View.VISIBLE);
										textViewTishiText
												.setVisibility(View.VISIBLE);
										textViewTishiText.setText("很抱歉，我们将及时为您补充该类商品!");
									} else {
										textViewTishiText
												.setVisibility(View.GONE);
										tishixx.setVisibility(View.GONE);
										gridView_huodong
												.setVisibility(View.VISIBLE);
									}
									gridAdapter.notifyDataSetChanged();
									break;
								// Status 1 shows a failure toast and leaves cpage raised; other
								// status values are ignored.
								case 1:
									ToastUtil.show(getActivity(), "失败");
									break;

								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Undoes the page increment so the failed page is requested again
								// on the next pull; page 1 is never lowered.
								if (cpage > 1) {
									cpage--;
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network failure: release the loading flag, step back to the page that
						// failed, and close the refresh indicator.
						isloading = false;
						if (cpage > 1) {
							cpage--;
						}
						gridView_huodong.onRefreshComplete();
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getZData has an empty body, so this override changes nothing beyond the superclass call.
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
	 * 查询购物车商品数量
	 */
	private void getGWCSum() {
		// Reads the cart count for the stored openId and shows it on the host activity's badge;
		// nothing is requested when no openId is stored.
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		// The openId is appended to the query string directly, and type=2 is the same cart type
		// that addshop2222 sends.
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
				+ openid;
		if (!openid.equals("")) {
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] res) {
							JSONObject jsonObject;
							String response = new String(res);
							// An empty body is treated as a connection failure.
							if (response.equals("")) {
								ToastUtil.show(getActivity(), "连接服务器失败");
							} else {
								try {
									jsonObject = new JSONObject(response);
									int status = jsonObject.getInt("status");
									switch (status) {
									case 0:
										String shuliang = jsonObject
												.getString("obj");
										// A JSON null read with getString comes back as the text
										// "null", so that case hides the badge together with empty
										// and 0.
										if (shuliang.equals("null")
												|| shuliang.equals("")
												|| shuliang.equals("0")) {
											tempGwcSum.setVisibility(View.GONE);
										} else {
											tempGwcSum.setText(shuliang);
											tempGwcSum
													.setVisibility(View.VISIBLE);
											// The badge shows at most 99: a count of 120 displays
											// "99" and adds a toast saying the cart holds more
											// than 99 items.
											if (Integer.parseInt(shuliang) > 99) {
												tempGwcSum.setText("99");
												ToastUtil.show(getActivity(),
														"购物车商品数量超过99个");
											} else {
												tempGwcSum.setText(shuliang);
											}
										}
										break;
									// Status 900 asks the user to log in again but leaves the
									// badge unchanged.
									case 900:
										ToastUtil.show(getActivity(),
												"用户信息异常，请重新登录！");

										break;
									// Any other status returns before closeDialog below.
									default:
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(getActivity(), "json解析异常");
								}
								// Reached after a handled status or a JSON error, so the shared
								// progress dialog is closed on those paths.
								MyApp.closeDialog();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							MyApp.closeDialog();
						}
					});
		}
	}

	/**
	 * Binds mBaseProductDetails to grid cells and routes each cell's cart icon to getGuige. It
	 * reads the fragment's list directly, so its count changes as soon as the list grows.
	 */
	class MygridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		/**
		 * Holds a cell's child views so a recycled cell is bound without repeating findViewById.
		 */
		class ViewHolder {

			TextView marketpriceTextview;
			TextView title;
			TextView factPrice;
			TextView oldsss;
			ImageView imageView;
			ImageView imagViewFloat_gwc;
			ImageView qiangguangguang;
		}

		public MygridAdapter(Context context, int size) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// A null observer is skipped instead of being passed to the superclass.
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the grid supplies one, then rebinds every field, visibility and
		 * listener, since a recycled cell still shows the previous row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				// Inflated with no parent, so the grid applies its own layout parameters to the
				// cell.
				convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);
				holder.imagViewFloat_gwc = (ImageView) convertView
						.findViewById(R.id.img_tianjia_float);
				holder.marketpriceTextview = (TextView) convertView
						.findViewById(R.id.id_my_marketprice);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.oldsss = (TextView) convertView
						.findViewById(R.id.oldsss);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.factPrice = (TextView) convertView
						.findViewById(R.id.id_shop_fact_price);
				holder.qiangguangguang = (ImageView) convertView
						.findViewById(R.id.qiangguangguang);
				// The holder rides on the view's tag, which the else branch reads back for
				// recycled cells.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 名称
			holder.title
					.setText(mBaseProductDetails.get(position).getWzName());
			// 市场价格
			holder.oldsss.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// 活动商品
			if (mBaseProductDetails.get(position).getActivityId() > 0) {
				// Activity product. A market price of 0 hides the struck-through old price and its
				// label; INVISIBLE keeps their space so cells stay the same height.
				if (mBaseProductDetails.get(position).getMarketPrice() == 0) {
					holder.oldsss.setVisibility(View.INVISIBLE);
					holder.marketpriceTextview.setVisibility(View.INVISIBLE);
				} else {
					holder.oldsss.setVisibility(View.VISIBLE);
					holder.marketpriceTextview.setVisibility(View.VISIBLE);
					holder.oldsss.setText("￥"
							+ mBaseProductDetails.get(position)
									.getMarketPrice());
				}
				holder.factPrice.setText("活动价￥"
						+ mBaseProductDetails.get(position).getActPrice());
				String starttime = mBaseProductDetails.get(position)
						.getActStartDate();
				// The cart icon's visibility depends on the branch taken by MyApp.isHDstart for
				// the activity's start date.
				if (MyApp.isHDstart(starttime)) {
					// 可购买
					if (mBaseProductDetails.get(position).getGoodsNum() > 0
							&& mBaseProductDetails.get(position).getActNowNum() > 0) {
						// In this branch a product can be bought only when both the general stock
						// and the activity stock are above 0; otherwise the sold-out badge
						// replaces the cart icon.
						holder.qiangguangguang.setVisibility(View.GONE);
						holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
					} else {
						// 售罄
						holder.qiangguangguang.setVisibility(View.VISIBLE);
						holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
					}
				} else {
					// In the other branch only general stock is checked, so a product with goods
					// left shows the cart icon even if its activity stock is 0.
					if (mBaseProductDetails.get(position).getGoodsNum() <= 0) {
						holder.qiangguangguang.setVisibility(View.VISIBLE);
						holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
					} else {
						holder.qiangguangguang.setVisibility(View.GONE);
						holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
					}
					// 未开始

				}
			} else {
				// Regular product. The old price falls back to the sale price when the market
				// price is 0, and the main price shows the activity price or, when that is 0, the
				// sale price.
				holder.oldsss.setVisibility(View.VISIBLE);
				holder.marketpriceTextview.setVisibility(View.VISIBLE);
				// 市场价
				if (mBaseProductDetails.get(position).getMarketPrice() == 0) {
					holder.oldsss.setText("￥"
							+ mBaseProductDetails.get(position).getSalePrice());
				} else {
					holder.oldsss.setText("￥"
							+ mBaseProductDetails.get(position)
									.getMarketPrice());
				}

				// 销售价
				if (mBaseProductDetails.get(position).getActPrice() == 0) {
					holder.factPrice.setText("活动价￥"
							+ mBaseProductDetails.get(position).getSalePrice());
				} else {
					holder.factPrice.setText("活动价￥"
							+ mBaseProductDetails.get(position).getActPrice());
				}

				// Stock of 0 or less shows the sold-out badge and hides the cart icon.
				if (mBaseProductDetails.get(position).getGoodsNum() <= 0) {
					holder.qiangguangguang.setVisibility(View.VISIBLE);
					holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
				} else {
					holder.qiangguangguang.setVisibility(View.GONE);
					holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
				}
			}
			// Image URLs are the configured picture base plus the row's icon path.
			loader.displayImage(ConsValues.PICURL
					+ mBaseProductDetails.get(position).getIcon(),
					holder.imageView, myoptions);

			
			// The listener is set on every bind so a recycled cell's icon opens the spec flow for
			// the row it now shows, not the row it first held.
			holder.imagViewFloat_gwc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A null MyApp.currentUser blocks the spec flow with a login prompt; getGuige
					// is called only for a logged-in user.
					if (MyApp.currentUser == null) {
						ToastUtil.show(context, "请先登录");
					} else {
						getGuige(mBaseProductDetails.get(position));
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Builds and shows the spec popup from specBean, which getGuige fills before calling this and
	 * which must hold both the SKU list and the group list. Any popup still open is dismissed and
	 * dropped first.
	 */
	@SuppressLint("NewApi")
	private void initGuigePopWindow(String myprice, String myicon) {
		// 展示规格弹出框
		if (GuigeWindow != null) {
			if (GuigeWindow.isShowing()) {
				GuigeWindow.dismiss();
			}
			GuigeWindow = null;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
		ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both the close icon and the outer panel dismiss the popup; the panel fills the
				// screen around the content.
				GuigeWindow.dismiss();
			}
		});
		RelativeLayout popwindows = (RelativeLayout) popView
				.findViewById(R.id.popwindows);
		popwindows.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GuigeWindow.dismiss();
			}
		});
		// Header image and price start with the product's icon and price range; reloadpopdatas
		// replaces them once options narrow the SKUs.
		wzimage = (ImageView) popView.findViewById(R.id.wzimage);
		loader.displayImage(ConsValues.PICURL + myicon, wzimage, myoptions);
		price = (TextView) popView.findViewById(R.id.price);
		price.setText("¥" + myprice);
		kucun = (TextView) popView.findViewById(R.id.kucun);
		tishi = (TextView) popView.findViewById(R.id.tishi);
		countt = (TextView) popView.findViewById(R.id.countt);
		zengjia = (LinearLayout) popView.findViewById(R.id.pop_add);
		jianshao = (LinearLayout) popView.findViewById(R.id.pop_reduce);
		shuliang = (EditText) popView.findViewById(R.id.pop_num);
		queding = (Button) popView.findViewById(R.id.queding);
		queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding requires some selection made and exactly one SKU matching it; that SKU
				// supplies the activity id and product code. An empty quantity is sent as 0, which
				// addshop2222 turns away with a toast.
				if (myflag == 0) {
					if (newwb != null) {
						// 获取到唯一码,加入购物车
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							addshop2222(2, shuliang.getText().toString().equals("") ? 0 : Integer.valueOf(shuliang.getText().toString()),
									newwzList.get(0).getActivityId(), 
									newwzList.get(0).getWzIncode());
						} else {
							Toast.makeText(getActivity(), "请正确选择产品规格",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();

					}
				}
			}

		});
		// Plus button: an empty field becomes 1; otherwise it adds one while the quantity is below
		// stock and below the limit, a limit of 0 meaning none. With stock 5, limit 3 and quantity
		// 3, it shows the limit toast instead.
		zengjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else if (newwb != null) {
					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						if (Integer.parseInt(shuliang.getText().toString()) < Integer
								.parseInt(kucun.getText().toString()
										.replace("库存", ""))) {
							// 获取限购数量
							int myxgsl = getXgsl();
							if (myxgsl != 0) {
								if (Integer.parseInt(shuliang.getText()
										.toString()) < myxgsl) {
									shuliang.setText(Integer
											.parseInt(shuliang.getText()
													.toString()) + 1 + "");
								} else {
									Toast.makeText(getActivity(),
											"此商品限购" + myxgsl + "件",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								shuliang.setText(Integer.parseInt(shuliang
										.getText().toString()) + 1 + "");
							}
						} else {
							Toast.makeText(getActivity(), "库存不足，正在补货中！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请先选择产品规格",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Minus button: an empty field becomes 1; otherwise it subtracts one, stopping at 1 with a
		// toast that at least one item must be bought.
		jianshao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else if (newwb != null) {
					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						if (Integer.parseInt(shuliang.getText().toString()) > 1) {
							shuliang.setText(Integer.parseInt(shuliang
									.getText().toString()) - 1 + "");
						} else {
							Toast.makeText(getActivity(), "至少购买一件商品",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请先选择产品规格",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The edit text is also changed by this watcher and by quantityHandler, so each of those
		// setText calls runs the watcher again.
		shuliang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 首字母不能为0
				if (shuliang.getText().toString().startsWith("0")) {
					// A leading zero is dropped: "05" becomes "5", and a lone "0" becomes empty.
					shuliang.setText(shuliang.getText().toString()
							.substring(1));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// After an edit with exactly one matching SKU, clamping is posted to
				// quantityHandler rather than done here.
				if (newwb != null) {

					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						android.os.Message msg = new android.os.Message();
						msg.what = 0;
						quantityHandler.sendMessage(msg);
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Before any option is chosen the quantity is held at 1, and any other value
					// is replaced with a prompt to pick a spec.
					if (!shuliang.getText().toString().equals("1")) {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
						shuliang.setText("1");
					}
				}
			}
		});

		// The prompt text starts with the "please choose" word and gets each group name appended
		// in the loop below.
		tishi.setText("请选择");
		// 获取库存
		ArrayList<WuziBean> mywzList = specBean.getWzList();
		// The first stock shown adds up goodsNum over every SKU, including activity SKUs; after
		// any selection reloadpopdatas recomputes it with getkucun, which uses activity stock for
		// activity SKUs.
		int totalStock = 0;
		for (int i = 0; i < mywzList.size(); i++) {
			totalStock += Integer.parseInt(mywzList.get(i).getGoodsNum());
		}
		kucun.setText("库存" + totalStock);

		// There are five fixed group slots. A group at index 5 or higher still adds its name to
		// the prompt but gets no option widget.
		LinearLayout guizeyout1 = (LinearLayout) popView
				.findViewById(R.id.guizeyout1);
		TextView guize1name = (TextView) popView.findViewById(R.id.guize1name);
		guize1layout = (LinearLayout) popView.findViewById(R.id.guize1layout);

		LinearLayout guizeyout2 = (LinearLayout) popView
				.findViewById(R.id.guizeyout2);
		TextView guize2name = (TextView) popView.findViewById(R.id.guize2name);
		guize2layout = (LinearLayout) popView.findViewById(R.id.guize2layout);

		LinearLayout guizeyout3 = (LinearLayout) popView
				.findViewById(R.id.guizeyout3);
		TextView guize3name = (TextView) popView.findViewById(R.id.guize3name);
		guize3layout = (LinearLayout) popView.findViewById(R.id.guize3layout);

		LinearLayout guizeyout4 = (LinearLayout) popView
				.findViewById(R.id.guizeyout4);
		TextView guize4name = (TextView) popView.findViewById(R.id.guize4name);
		guize4layout = (LinearLayout) popView.findViewById(R.id.guize4layout);

		LinearLayout guizeyout5 = (LinearLayout) popView
				.findViewById(R.id.guizeyout5);
		TextView guize5name = (TextView) popView.findViewById(R.id.guize5name);
		guize5layout = (LinearLayout) popView.findViewById(R.id.guize5layout);

		ArrayList<GuigeBean> myggList = specBean.getGgList();

		for (int i = 0; i < myggList.size(); i++) {

			tishi.setText(tishi.getText().toString() + "    "
					+ myggList.get(i).getModelName());
			if (i == 0) {
				guizeyout1.setVisibility(View.VISIBLE);
				guize1name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// Each group's options sit in a widget as wide as the screen minus 40 dp. In the
				// callback, who is the group index and ps the tapped option: the others are
				// cleared and the tapped one toggled, so tapping a chosen option again clears
				// guige1 back to empty.
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige1 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige1 = "";
								}
								// A new newwb is derived from the changed selection, and
								// reloadpopdatas replaces every group's widget from it.
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize1layout.addView(amw, lp);
			}
			// Group 1 works like group 0, but its callback writes guige2.
			if (i == 1) {
				guizeyout2.setVisibility(View.VISIBLE);
				guize2name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige2 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige2 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize2layout.addView(amw, lp);
			}
			// Group 2 works the same way and writes guige3.
			if (i == 2) {
				guizeyout3.setVisibility(View.VISIBLE);
				guize3name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige3 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige3 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize3layout.addView(amw, lp);
			}
			// Group 3 works the same way and writes guige4.
			if (i == 3) {
				guizeyout4.setVisibility(View.VISIBLE);
				guize4name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige4 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige4 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize4layout.addView(amw, lp);
			}
			// Group 4 works the same way and writes guige5.
			if (i == 4) {
				guizeyout5.setVisibility(View.VISIBLE);
				guize5name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige5 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige5 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize5layout.addView(amw, lp);
			}
		}
		// The popup covers the screen. Its background is set to a transparent drawable, it is
		// focusable so the quantity field can take typing, and it is centred over the fragment's
		// mywindows view.
		GuigeWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		GuigeWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.transparent)));
		GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
		GuigeWindow.setFocusable(true);
		GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);
	}

	private Button queding;

	private void getGuige(final ShopZBaseProductDetail sd) {
		// Asks the server for the product's spec groups and SKUs. The static spec data and all
		// five selections are cleared first so nothing left from a previous product filters the
		// new one.
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode="
				+ sd.getWzIncode();
		specBean = null;
		guige1 = "";
		guige2 = "";
		guige3 = "";
		guige4 = "";
		guige5 = "";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						JSONObject jsonObject;
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(getActivity(), "连接服务器失败");
						} else {
							try {
								jsonObject = new JSONObject(response);
								Log.v("data", jsonObject.toString());
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									// A "list" value other than the text "null" means the product
									// has spec groups, so the popup is built; otherwise one unit
									// is added to the cart directly.
									if (!jsonObject.getString("list").equals(
											"null")) {
										specBean = new WZGGBean();
										specBean.setWzModelGoodsNum(jsonObject
												.getString("wzModelGoodsNum"));
										specBean.setMinPrice(jsonObject
												.getString("minPrice"));
										specBean.setMaxPrice(jsonObject
												.getString("maxPrice"));

										Gson gson = new Gson();

										// wzCodeRelList is the SKU list; each SKU carries up to
										// five option descriptions that getnewwzList compares with
										// guige1 to guige5.
										ArrayList<WuziBean> wzlists = gson
												.fromJson(
														jsonObject
																.getString("wzCodeRelList"),
														new TypeToken<List<WuziBean>>() {
														}.getType());
										specBean.setWzList(wzlists);

										ArrayList<GuigeBean> gglists = new ArrayList<GuigeBean>();
										JSONArray ja = jsonObject
												.getJSONArray("list");
										// Each entry of "list" becomes one spec group: its name
										// plus its options parsed by Gson.
										for (int i = 0; i < ja.length(); i++) {
											GuigeBean gb = new GuigeBean();
											gb.setModelName(ja.getJSONObject(i)
													.getString("modelName"));
											ArrayList<ModelBean> mdlists = gson
													.fromJson(
															ja.getJSONObject(i)
																	.getString(
																			"modelList"),
															new TypeToken<List<ModelBean>>() {
															}.getType());
											gb.setModelList(mdlists);
											gglists.add(gb);
										}
										specBean.setGgList(gglists);
										// 价格显示区间
										if (specBean.getMinPrice().equals(
												specBean.getMaxPrice())) {
											mynowprice = specBean.getMinPrice();
										} else {
											mynowprice = specBean.getMinPrice()
													+ "--"
													+ specBean.getMaxPrice();
										}
										initGuigePopWindow(mynowprice,
												sd.getIcon());
									} else {

										// 无规格，直接加入购物车
										long activityID = sd.getActivityId();
										// Direct add: otherParam1 is sent as goodsType and the
										// count is fixed at 1. The stored openId only decides
										// whether the request is made; the URL takes the id from
										// MyApp.currentUser.
										String type = sd.getOtherParam1();
										SharedPreferences mSharedPreferences = getActivity()
												.getSharedPreferences(
														"moguyunuserinfo",
														Context.MODE_PRIVATE);
										String openid = mSharedPreferences
												.getString("openId", "");
										// With no stored openId the badge is hidden and nothing is
										// sent.
										if (openid.equals("")) {
											tempGwcSum.setVisibility(View.GONE);
										} else {
											MyApp.asyncHttpClient
													.get(ConsValues.URL
															+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
															+ MyApp.currentUser
																	.getOpenID()
															+ "&goodsId="
															+ sd.getWzIncode()
															+ "&type=2&count=1&activityId="
															+ activityID
															+ "&goodsType="
															+ type,
													new AsyncHttpResponseHandler() {

														@Override
														public void onSuccess(
																int statusCode,
																Header[] headers,
																byte[] responseBody) {
															String temp = new String(
																	responseBody);
															if (!temp
																	.equals("")) {
																try {
																	JSONObject jsonObject = new JSONObject(
																			temp);
																	int status = jsonObject
																			.getInt("status");
																	switch (status) {
																	case 0:
																		// 请求成功
																		ToastUtil
																				.show(getActivity(),
																						"添加成功");
																		// The new cart count comes back under obj.count and
																		// is shown on the badge with the same 99 cap as
																		// getGWCSum.
																		String temps = jsonObject
																				.getJSONObject(
																						"obj")
																				.getString(
																						"count");

																		if (temps
																				.equals("null")
																				|| temps.equals("")
																				|| temps.equals("0")) {
																			tempGwcSum
																					.setVisibility(View.GONE);
																		} else {
																			tempGwcSum
																					.setText(temps);
																			tempGwcSum
																					.setVisibility(View.VISIBLE);
																			if (Integer
																					.parseInt(temps) > 99) {
																				tempGwcSum
																						.setText("99");
																				ToastUtil
																						.show(getActivity(),
																								"购物车商品数量超过99个");
																			} else {
																				tempGwcSum
																						.setText(temps);
																			}
																		}
																		break;

																	// Any non-zero status shows the server's own msg
																	// text.
																	default:
																		ToastUtil
																				.show(getActivity(),
																						jsonObject
																								.getString("msg"));
																		break;
																	}

																} catch (JSONException e) {
																	ToastUtil
																			.show(getActivity(),
																					"json解析错误");
																	e.printStackTrace();
																}
															}
														}

														@Override
														public void onFailure(
																int statusCode,
																Header[] headers,
																byte[] responseBody,
																Throwable error) {
															ToastUtil
																	.show(getActivity(),
																			"网络错误，请稍后重试");

														}
													});
										}
									}
									break;
								default:
									ToastUtil.show(getActivity(), "访问失败");
									break;

								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}
						}

					}

					// A failed spec request does nothing; no toast is shown and no popup opens.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});

	}

	/**
	 * 
	 * @return 返回规格信息
	 */
	public WZGGBean getnewWZGGBean() {
		// Builds a copy of the spec groups for redrawing: each option keeps its description and
		// selection flag and gets as its count the number of SKUs, among those matching the
		// current choices, that mention it. With Red chosen and SKUs Red/S, Red/M, Blue/S, option
		// S counts 1, M 1, Red 2, Blue 0.
		int gzcount = getguizecount();
		WZGGBean newwb = new WZGGBean();
		// 计算新数据
		ArrayList<WuziBean> newwzList = getnewwzList();
		ArrayList<GuigeBean> ggList = specBean.getGgList();
		ArrayList<GuigeBean> newggList = new ArrayList<GuigeBean>();
		for (int i = 0; i < ggList.size(); i++) {
			GuigeBean gb = new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			ArrayList<ModelBean> modelList = ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList = new ArrayList<ModelBean>();
			for (int j = 0; j < modelList.size(); j++) {
				ModelBean mb = new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				mb.setCount(getmycount(modelList.get(j).getModelDesc(),
						newwzList) + "");
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);
			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}
		// 只选了一个规格时，该规格保留原有选项
		if (gzcount == 1) {
			// When exactly one group has a choice, that group keeps the original option objects
			// from specBean, because filtered counts would give its other options 0 when every
			// matching SKU carries the chosen one.
			int whichgz = gettheonlygz();
			switch (whichgz) {
			case 1:
				newggList.get(0).setModelList(
						specBean.getGgList().get(0).getModelList());
				break;
			case 2:
				newggList.get(1).setModelList(
						specBean.getGgList().get(1).getModelList());
				break;
			case 3:
				newggList.get(2).setModelList(
						specBean.getGgList().get(2).getModelList());
				break;
			case 4:
				newggList.get(3).setModelList(
						specBean.getGgList().get(3).getModelList());
				break;
			case 5:
				newggList.get(4).setModelList(
						specBean.getGgList().get(4).getModelList());
				break;
			}
		}
		newwb.setGgList(newggList);
		// The SKU list is shared with specBean, not copied.
		newwb.setWzList(specBean.getWzList());
		return newwb;
	}

	/**
	 * Counts SKUs in the given list whose option description in any of the five slots equals
	 * gzname; an SKU that carries the same text in two slots still counts once.
	 */
	private int getmycount(String gzname, ArrayList<WuziBean> newwzList) {
		int count = 0;
		for (int i = 0; i < newwzList.size(); i++) {
			if (newwzList.get(i).getModelDes1().equals(gzname)
					|| newwzList.get(i).getModelDes2().equals(gzname)
					|| newwzList.get(i).getModelDes3().equals(gzname)
					|| newwzList.get(i).getModelDes4().equals(gzname)
					|| newwzList.get(i).getModelDes5().equals(gzname)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Number of the five groups that currently have a choice, from 0 to 5.
	 */
	private int getguizecount() {
		int count = 0;
		if (!guige1.equals("")) {
			count++;
		}
		if (!guige2.equals("")) {
			count++;
		}
		if (!guige3.equals("")) {
			count++;
		}
		if (!guige4.equals("")) {
			count++;
		}
		if (!guige5.equals("")) {
			count++;
		}
		return count;
	}

	/**
	 * Returns the 1-based number of the last group with a choice, or 0 when none; getnewWZGGBean
	 * uses it only when exactly one group is chosen, so there it names that group.
	 */
	private int gettheonlygz() {
		int witch = 0;
		if (!guige1.equals("")) {
			witch = 1;
		}
		if (!guige2.equals("")) {
			witch = 2;
		}
		if (!guige3.equals("")) {
			witch = 3;
		}
		if (!guige4.equals("")) {
			witch = 4;
		}
		if (!guige5.equals("")) {
			witch = 5;
		}
		return witch;
	}

	/**
	 * Redraws the popup after a selection change: every group widget is rebuilt from spec with new
	 * callbacks, then the prompt, price, stock, limit label and image are recomputed from the SKUs
	 * that match guige1 to guige5.
	 */
	private void reloadpopdatas(WZGGBean spec) {

		ArrayList<GuigeBean> myggList = spec.getGgList();

		for (int i = 0; i < myggList.size(); i++) {

			if (i == 0) {
				// Group 0 resets the prompt text: the bare word when chosen, or the word plus the
				// group name when not; later groups append their names only when unchosen.
				if (guige1.equals("")) {
					tishi.setText("请选择" + "    " + myggList.get(i).getModelName());
				} else {
					tishi.setText("请选择");
				}

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// The widget shows spec's copied options, while its callback toggles flags on
				// specBean's originals, which getnewWZGGBean copies again on the next rebuild.
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige1 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige1 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Earlier widgets are removed before adding, so each slot holds just the latest
				// one.
				if (guize1layout.getChildCount() > 0) {
					guize1layout.removeAllViews();
				}
				guize1layout.addView(amw, lp);

			}
			// Groups 1 to 4 repeat the group 0 steps with their own guige field and slot, adding
			// to the prompt instead of resetting it.
			if (i == 1) {
				if (guige2.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
				}

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige2 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige2 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize2layout.getChildCount() > 0) {
					guize2layout.removeAllViews();
				}
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				if (guige3.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
				}

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige3 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige3 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize3layout.getChildCount() > 0) {
					guize3layout.removeAllViews();
				}
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				if (guige4.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
				}

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige4 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige4 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize4layout.getChildCount() > 0) {
					guize4layout.removeAllViews();
				}
				guize4layout.addView(amw, lp);
			}
			if (i == 4) {
				if (guige5.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
				}

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								for (int s = 0; s < specBean.getGgList()
										.get(who).getModelList().size(); s++) {
									if (s != ps) {
										specBean.getGgList().get(who)
												.getModelList().get(s)
												.setIsselected(false);
									}
								}
								specBean.getGgList().get(who).getModelList()
										.get(ps)
										.setIsselected(
												!specBean.getGgList().get(who)
														.getModelList().get(ps)
														.isIsselected());
								if (specBean.getGgList().get(who)
										.getModelList().get(ps).isIsselected()) {
									guige5 = specBean.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige5 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize5layout.getChildCount() > 0) {
					guize5layout.removeAllViews();
				}
				guize5layout.addView(amw, lp);
			}
		}
		// The prompt equals the bare word only when every group at indexes 0 to 4 has a choice;
		// the prompt then lists the chosen descriptions instead.
		if (tishi.getText().toString().equals("请选择")) {
			// 全部都选了，那么显示所选的各个规格
			String tishixx = "";
			if (!guige1.equals("")) {
				tishixx += guige1 + "    ";
			}
			if (!guige2.equals("")) {
				tishixx += guige2 + "    ";
			}
			if (!guige3.equals("")) {
				tishixx += guige3 + "    ";
			}
			if (!guige4.equals("")) {
				tishixx += guige4 + "    ";
			}
			if (!guige5.equals("")) {
				tishixx += guige5 + "    ";
			}
			tishi.setText(tishixx);
		}
		// An empty price from getprice, as when no SKU matches, leaves the previous header price
		// in place.
		String textprice = getprice();
		if (!textprice.equals("")) {
			price.setText("¥" + textprice);
		}
		kucun.setText("库存" + getkucun());
		// The limit appears in the quantity label only when a single SKU matches and has a
		// non-zero limit.
		int xgsl = getXgsl();
		if (xgsl != 0) {
			countt.setText("购买数量(限购" + xgsl + "件)");
		} else {
			countt.setText("购买数量");
		}
		// Uses the first matching SKU's icon; an empty result keeps the current image.
		String icon = geticon();
		if (!"".equals(icon)) {
			loader.displayImage(ConsValues.PICURL + icon, wzimage, myoptions);
		}
	}

	/**
	 * Gives the price range of the SKUs matching the current choices. The maximum starts at -1, so
	 * with no matches it stays there and the result is empty. Prices 12.0 and 9.5 give
	 * "9.5--12.0"; doubles print with a decimal point, so 12 shows as "12.0".
	 */
	private String getprice() {
		String price = "";
		// 获取合法的数据
		ArrayList<WuziBean> newwzList = getnewwzList();
		// 循环比较价格
		double thisbigprice = -1;
		for (int i = 0; i < newwzList.size(); i++) {
			if (getnowprice(newwzList.get(i)) > thisbigprice) {
				thisbigprice = getnowprice(newwzList.get(i));
			}
		}
		double thislittleprice = thisbigprice;
		// The minimum is searched only when a positive maximum exists, and equal ends give a
		// single price.
		if (thisbigprice > 0) {
			for (int i = 0; i < newwzList.size(); i++) {
				if (thislittleprice > getnowprice(newwzList.get(i))) {
					thislittleprice = getnowprice(newwzList.get(i));
				}
			}
		}
		if (thisbigprice > 0) {
			if (thisbigprice != thislittleprice) {
				price = thislittleprice + "--" + thisbigprice;
			} else {
				price = thislittleprice + "";
			}
		}
		return price;
	}

	/**
	 * An SKU with no activity id, given as null, empty or the text "null", is priced at its sale
	 * price; any other uses the activity price.
	 */
	private double getnowprice(WuziBean item) {
		double result;
		if (item.getActivityId() == null || item.getActivityId().equals("")
				|| item.getActivityId().equals("null")) {
			result = Double.parseDouble(item.getSalePrice());
		} else {
			result = Double.parseDouble(item.getActPrice());
		}
		return result;
	}

	/**
	 * Keeps each SKU whose option slot matches every non-empty choice; with nothing chosen every
	 * SKU is returned. A new list is built, so callers may change it without touching specBean.
	 */
	private ArrayList<WuziBean> getnewwzList() {
		ArrayList<WuziBean> wzList = specBean.getWzList();
		ArrayList<WuziBean> newwzList = new ArrayList<WuziBean>();
		for (int i = 0; i < wzList.size(); i++) {
			if ((guige1.equals("") || wzList.get(i).getModelDes1()
					.equals(guige1))
					&& (guige2.equals("") || wzList.get(i).getModelDes2()
							.equals(guige2))
					&& (guige3.equals("") || wzList.get(i).getModelDes3()
							.equals(guige3))
					&& (guige4.equals("") || wzList.get(i).getModelDes4()
							.equals(guige4))
					&& (guige5.equals("") || wzList.get(i).getModelDes5()
							.equals(guige5))) {
				newwzList.add(wzList.get(i));
			}
		}
		return newwzList;
	}

	/**
	 * Stock of the matching SKUs, each counted as activity stock or general stock by getnowkucun.
	 */
	private int getkucun() {
		int totalStock = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		for (int i = 0; i < newwzList.size(); i++) {
			totalStock += getnowkucun(newwzList.get(i));
		}
		return totalStock;
	}

	/**
	 * Uses the same activity-id test as getnowprice: general goodsNum when there is no activity,
	 * actNowNum otherwise.
	 */
	private int getnowkucun(WuziBean item) {
		int result;
		if (item.getActivityId() == null || item.getActivityId().equals("")
				|| item.getActivityId().equals("null")) {
			result = Integer.parseInt(item.getGoodsNum());
		} else {
			result = Integer.parseInt(item.getActNowNum());
		}
		return result;
	}

	/**
	 * 获取限购数量
	 */
	private int getXgsl() {
		// A limit is reported only when exactly one SKU matches; with several or none it is 0,
		// which every caller reads as no limit.
		int sl = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		if (newwzList.size() == 1) {
			String xgstr = getnowxgsl(newwzList.get(0));
			sl = Integer.parseInt(xgstr);
		}
		return sl;
	}

	/**
	 * Picks the activity limit or the general limit by the same activity-id test, and maps null,
	 * empty or "null" to "0".
	 */
	private String getnowxgsl(WuziBean item) {
		String result;
		if (item.getActivityId() == null || item.getActivityId().equals("")
				|| item.getActivityId().equals("null")) {
			result = item.getLimitNum();
		} else {
			result = item.getActLimitNum();
		}
		if (result == null || result.equals("") || result.equals("null")) {
			result = "0";
		}
		return result;
	}

	/**
	 * A null icon or the text "null" becomes empty, which reloadpopdatas reads as keeping the
	 * current image.
	 */
	private String geticon() {
		String icourl = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		if (newwzList.size() > 0) {
			icourl = newwzList.get(0).getIcon();
		}
		if (icourl == null || icourl.equals("null")) {
			icourl = "";
		}
		return icourl;
	}

	// type=2购物车
	public void addshop2222(final int type, int count, String activityid,
			String goodid) {

		// Adds count units of goodid to the cart when type is 2. An activity id of null or "null"
		// is sent as empty, and goodsType is fixed at 1 in the URL.
		if (activityid == null || activityid.equals("null")) {
			activityid = "";
		}
		// A cart add of 0 units is refused before any login check or request.
		if (type == 2 && count == 0) {
			Toast.makeText(getActivity(), "添加数量不能低于1件",
					Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences mSharedPreferences = getActivity()
					.getSharedPreferences("moguyunuserinfo",
							Context.MODE_PRIVATE);
			String openid = mSharedPreferences.getString("openId", "");
			// With no stored openId the user is sent to the login screen and no request is made.
			if (openid.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				String url = "";
				if (type == 2) {
					url += ConsValues.URL
							+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
							+ openid + "&goodsId=" + goodid
							+ "&type=" + type + "&count="
							+ count + "&activityId=" + activityid
							+ "&goodsType=1";
				}

				MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getActivity(), "添加失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						JSONObject json;
						try {
							json = new JSONObject(result);

							if (json.getInt("status") == 0) {
								if (type == 2) {
									Toast.makeText(getActivity(), "添加成功",
											Toast.LENGTH_SHORT).show();
									// 请求成功
									String temps = json.getJSONObject("obj")
											.getString("count");
									// Updates the badge from obj.count with the same 99 cap as the
									// other cart paths, then closes the spec popup.
									if (temps.equals("null") || temps.equals("")
											|| temps.equals("0")) {
										tempGwcSum.setVisibility(View.GONE);
									} else {
										tempGwcSum.setText(temps);
										tempGwcSum.setVisibility(View.VISIBLE);
										if (Integer.parseInt(temps) > 99) {
											tempGwcSum.setText("99");
											ToastUtil.show(getActivity(),
													"购物车商品数量超过99个");
										} else {
											tempGwcSum.setText(temps);
										}
									}
									if (GuigeWindow.isShowing()) {
										GuigeWindow.dismiss();
									}
								}
							} else if (json.getInt("status") == 900) {
								// Status 900 finishes the host activity and then starts the login
								// screen, using the fragment's activity reference.
								getActivity().finish();
								Intent i = new Intent();
								i.setClass(getActivity(), Login.class);
								startActivity(i);
							} else {
								Toast.makeText(getActivity(), "添加失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed response shows no toast and leaves the popup open.
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
}
