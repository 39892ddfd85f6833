/*
 * Shows a discount coupon's details and, when mType is "2", a paged grid of the products the
 * coupon applies to. initView reads cardID, cardType and mType from the launching intent and sends
 * the first product-page request; onCreate requests the coupon summary when cardType equals "1".
 * Both requests go to the same discountcard endpoint with different action values: one handler
 * fills the header views, the other appends to mBaseProductDetails, which MygridAdapter renders.
 * Scroll-stop events on the ScrollViewX ask for the next page, while the cpage, isloading and
 * canloading fields keep paging in step.
 */
package com.caltevo.lymarket;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.ShopZListBean;
import com.caltevo.beans.ZCoupon;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.caltevo.util.ScrollViewX;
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

public class ZCouponDetail extends ParentActivity {

	private ImageButton backbutton;
	private TextView title;

	private ShopZListBean bean;

	private GridViewNoScrollBar glist;
	/**
	 * Number of the last requested product page, starting at 1. It goes up before each
	 * scroll-triggered request and back down when that request fails, so a retry asks for the same
	 * page.
	 */
	private int cpage = 1;
	private int pagesize = 10;
	private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
	private MygridAdapter ma;
	private ScrollViewX scrollview;
	/**
	 * Products gathered across all loaded pages. Each page is appended, never replaced, and both
	 * the adapter and the item-click handler index into this list by grid position.
	 */
	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
	/**
	 * Empty until initView copies the intent value into it; onCreate compares it with "1".
	 */
	private String cardType = "";
	ZCoupon coupon;
	private TextView price, rulename, youxiaoqi;
	private LinearLayout sytitle;

	private TextView textViewCardTitle;

	private ImageLoader loader;
	DisplayImageOptions myoptions;
	private View view;

	private String mType = "";
	private String flag;
	private String incode;
	private int property;
	private int order;

	private View baixian;
	private String cardId = "";

	/**
	 * isloading blocks a second scroll-triggered request until the previous one returns.
	 * canloading is switched off for good once a page arrives shorter than pagesize.
	 */
	private boolean isloading = false; // 是否正在加载
	private boolean canloading = true; // 是否能加载
	private LinearLayout tishixx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		canloading = true;
		isloading = false;
		// The summary is fetched only when cardType equals "1". While cardType still holds its
		// initial empty value, no request is made.
		if (TextUtils.equals(cardType, "1")) {
			getYouhuiquanDetail(cardId);
		} else if (TextUtils.equals(cardType, "3")) {
		}

	}

	/**
	 * Requests the summary of card cd for the current user's openId. On status 0 it fills the rule
	 * name, amount and expiry date into the header views.
	 */
	private void getYouhuiquanDetail(String cd) {
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryCardSummary");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("cardId", cd);

		String s="http://203.0.113.19:8080/mgy/api/cardvolume/discountcard.do?action=queryCardSummary&openId="+MyApp.currentUser.getOpenID()
				+"&cardId="+cd;
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (!TextUtils.isEmpty(res)) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									coupon = new ZCoupon();
									JSONObject jsBean = jsonObject
											.getJSONObject("obj");
									coupon.setCardId(jsBean
											.getString("cardId"));
									coupon.setRuleName(jsBean
											.getString("ruleName"));
									coupon.setAmount(jsBean
											.getString("amount"));

									rulename.setText(coupon.getRuleName());
									// The amount is shown as received with the yuan sign after it,
									// so "20" becomes "20元".
									price.setText(coupon.getAmount() + "元");
									// The expiry row is shown only when endDate is neither empty
									// nor the literal text "null"; otherwise it is removed from
									// the layout.
									if (!jsBean.getString("endDate").equals("")&&!jsBean.getString("endDate").equals("null")) {

										youxiaoqi.setVisibility(View.VISIBLE);
										youxiaoqi.setText("有效期至："+jsBean.getString("endDate"));
									} else {

										youxiaoqi.setVisibility(View.GONE);
									}
								} else if (jsonObject.getInt("status")==900) { // token验证失败
									// This screen is finished before Login opens, so leaving the
									// login screen does not return here.
									finish();
									Intent i = new Intent();
									i.setClass(ZCouponDetail.this, Login.class);
									startActivity(i);
								}else {
									ToastUtil
											.show(mycontext,
													jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								ToastUtil.show(mycontext, "json解析失败");
								e.printStackTrace();

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(mycontext, "网络请求失败");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			this.finish();
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.zcoupon_detail);
	}

	@Override
	public void initView() {
		youxiaoqi = (TextView) findViewById(R.id.youxiaoqi);
		baixian = findViewById(R.id.baixian);
		sytitle = (LinearLayout) findViewById(R.id.cnxhtitle);
		baixian.setVisibility(View.GONE);
		sytitle.setVisibility(View.GONE);

		glist = (GridViewNoScrollBar) findViewById(R.id.mygridview);
		scrollview = (ScrollViewX) findViewById(R.id.scrollview);
		scrollview.setVisibility(View.VISIBLE);
		scrollview.smoothScrollTo(0, 0);
		mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
		loader = ImageLoader.getInstance();
		initloadimg(mycontext);

		price = (TextView) findViewById(R.id.id_price);
		rulename = (TextView) findViewById(R.id.id_rulename);

		textViewCardTitle = (TextView) findViewById(R.id.id_title);
		title = (TextView) findViewById(R.id.toptitle);
		title.setText("详情");
		backbutton = (ImageButton) findViewById(R.id.topback);
		Intent intent = getIntent();
		cardId = intent.getStringExtra("cardID");
		cardType = intent.getStringExtra("cardType");
		mType = intent.getStringExtra("mType");
		if (mType.equals("2")) {
			// 优惠券适用商品 type为2
			isloading = true;
			getProductbyQuan(cpage, pagesize);
		}
		// The adapter is created after the first request is sent. The response handler calls
		// ma.notifyDataSetChanged, so ma must be assigned by the time a response is handled.
		ma = new MygridAdapter(mycontext);
		cpage = 1;
		textViewCardTitle.setText("优惠券编号：" + cardId);
		scrollview.setOnScrollListener(new ScrollViewX.OnScrollListener() {

			@Override
			public void onScrollStopped() {

				// The next page loads only when scrolling stops at the bottom but not also at the
				// top, which means the content is taller than the view. No request may be pending,
				// and the last page must have been full.
				if (!scrollview.isAtTop() && scrollview.isAtBottom() && !isloading && canloading) {

					cpage++;
					if (mType.equals("2")) {

						isloading = true;
						getProductbyQuan(cpage, pagesize);
					}
				}
			}

			@Override
			public void onScrolling() {
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {

			}

		});
	}

	/**
	 * Fetches one page of the products that card cardId can be used on; pageNum and rowsPerPage
	 * are sent as curPageNum and rowOfPage.
	 */
	private void getProductbyQuan(int pageNum, int rowsPerPage) {
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryCardEnableProduct");
		params.put("cardId", cardId);
		params.put("curPageNum", pageNum);
		params.put("rowOfPage", rowsPerPage);

		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						isloading = false;// 重置加载状态

						String res = new String(responseBody);
						if (!res.isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									JSONArray array = jsonObject
											.getJSONArray("list");
									// A short page marks the end of the list. With pagesize 10, a
									// page of 7 items sets canloading to false, and later scroll
									// stops request nothing more.
									if (array.length() < pagesize) {
										canloading = false;
									}
									// Gson maps the list array onto ShopZBaseProductDetail
									// objects, matching JSON keys to field names.
									Gson gson = new Gson();
									List<ShopZBaseProductDetail> mymBaseProductDetails = gson
											.fromJson(
													array.toString(),
													new TypeToken<List<ShopZBaseProductDetail>>() {
													}.getType());
									// 添加数据
									mBaseProductDetails
											.addAll(mymBaseProductDetails);
									// The section title and divider appear only once at least one
									// product has loaded.
									if (mBaseProductDetails.size()>0) {
										baixian.setVisibility(View.VISIBLE);
										sytitle.setVisibility(View.VISIBLE);
									}else {
										baixian.setVisibility(View.GONE);
										sytitle.setVisibility(View.GONE);
									}
									ma.notifyDataSetChanged();
									break;
								// Status 1 shows the server message and leaves cpage as it was.
								case 1:
									ToastUtil.show(mycontext,
											jsonObject.getString("msg"));
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								// A parse failure rolls cpage back, so the next scroll to the
								// bottom asks for the same page again.
								cpage--;
								ToastUtil.show(mycontext, "json解析失败");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure also rolls cpage back and clears isloading, so
						// scrolling to the bottom can retry the page.
						cpage--;
						isloading = false;// 重置加载状态
					}

				});
	}

	@Override
	public void setListener() {
		backbutton.setOnClickListener(this);
		glist.setAdapter(ma);
		// Opens the product detail screen for the tapped item. It passes a ProductBean under the
		// key "bean" that carries only the activity id and the wzIncode as text.
		glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShopZBaseProductDetail spd = mBaseProductDetails.get(position);
				Intent i = new Intent();
				Bundle b = new Bundle();
				ProductBean pb = new ProductBean();
				pb.setActivityId(spd.getActivityId());
				pb.setWzIncode(spd.getWzIncode() + "");
				b.putSerializable("bean", pb);
				i.putExtras(b);
				i.setClass(mycontext, ShopdetailActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Builds the display options for grid images: one placeholder for loading, empty and failed
	 * images, memory and disk caching, and RGB_565 bitmaps, which take two bytes per pixel instead
	 * of four.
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
	 * Reads the enclosing activity's mBaseProductDetails directly, so new pages appear by
	 * appending to that list and calling notifyDataSetChanged.
	 */
	class MygridAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public MygridAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public void unregisterDataSetObserver (DataSetObserver observer) {  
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per new row and kept in a ViewHolder. Recycled rows
			// take their holder back from the view tag.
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
			holder.title.setText(mBaseProductDetails.get(position).getWzName());
			// The first price is always drawn struck through as the old price.
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Items in an activity (activityId > 0) show the sale price struck through and the
			// activity price as current. Other items show the market price struck through and the
			// sale price as current, so market 99 and sale 79 show ￥99 crossed out and ￥79.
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
			// The image URL is PICURL with the item's icon path appended; placeholders and caching
			// come from myoptions.
			loader.displayImage(ConsValues.PICURL
					+ mBaseProductDetails.get(position).getIcon(),
					holder.imageView, myoptions);
			return convertView;
		}

		class ViewHolder {
			TextView title, oldsss, factPrice;
			ImageView imageView;
		}
	}
}
