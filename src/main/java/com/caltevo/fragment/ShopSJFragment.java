/*
 * Shows a paged grid of one shop's products loaded from the server, and lets a logged-in user put
 * items in the cart through a spec-selection popup. getDataByStatus appends each page to
 * mBaseProductDetails, and MygridAdapter reads that list directly; pulling up advances cpage, with
 * isloading and canloading gating the requests. Tapping a cell's cart icon calls getGuige: a
 * product with no spec list is added straight away with count 1, otherwise initGuigePopWindow
 * builds the popup. Each option tap sets one of guige1..guige5, and the popup is then rebuilt
 * through getnewwzList, getnewWZGGBean and reloadpopdatas, which refresh price, stock, limit and
 * image. The host activity's cart badge, tempGwcSum, is updated from every cart response.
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
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caltevo.activity.Login;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.ShopZListBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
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

@SuppressLint("ValidFragment")
public class ShopSJFragment extends Fragment {
	/**
	 * Root inflated in onCreateView; initView finds the fragment's own child views through it.
	 */
	private View view;
	/**
	 * Products from every page loaded so far. The adapter's count, its cells and the item-click
	 * lookup all index this list, so it only grows through addAll in the page callback.
	 */
	private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
	private PullToRefreshGridView gridView_SJ;
	private MygridAdapter ma;
	private ImageLoader loader;
	/**
	 * Set to false once a page comes back shorter than pagesize; a later pull-up then shows a
	 * no-more-data toast instead of sending a request.
	 */
	private boolean canloading = true;
	/**
	 * True while a page request is in flight, so a second pull cannot advance cpage twice before
	 * the first response lands.
	 */
	private boolean isloading = false;
	/**
	 * Last requested page number, starting at 1. It is rolled back when a request fails so the
	 * next pull asks for the same page again.
	 */
	private int cpage = 1;
	/**
	 * Rows asked for per request, and also the threshold that decides canloading.
	 */
	private int pagesize = 10;
	DisplayImageOptions myoptions;

	/**
	 * Used as the name of a query parameter in getDataByStatus, with incode sent as its value.
	 */
	private String flag;
	private String incode;
	/**
	 * property and order are passed to the product query unchanged.
	 */
	private int property;
	private int order;
	private LinearLayout tishixx;

	private ShopZListBean bean;
	private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
	/**
	 * Spec data for the product whose popup is open: the variant list plus the option groups,
	 * whose selection flags the widget listeners toggle in place. getGuige and onCreateView reset
	 * it to null. Because it is static, the listeners inside reloadpopdatas reach it as
	 * ShopSJFragment.wb, since that method's parameter has the same name.
	 */
	private static WZGGBean wb;

	private ImageView wzimage;
	private TextView price, kucun;
	private TextView tempGwcSum;
	private TextView tishi;
	private TextView countt;
	private LinearLayout zengjia, jianshao;
	private Button queding;
	private EditText shuliang;
	private PopupWindow GuigeWindow;

	/**
	 * Price text shown when the popup opens: the single price, or min and max joined by "--".
	 */
	private String mynowprice = "";

	private LinearLayout guize1layout;
	private LinearLayout guize2layout;
	private LinearLayout guize3layout;
	private LinearLayout guize4layout;
	private LinearLayout guize5layout;

	/**
	 * Chosen option description for each of up to five spec groups, or empty when that group has
	 * nothing selected. getnewwzList filters variants by these values, and the prompt and rebuild
	 * logic read them too.
	 */
	private String guige1 = "";
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";

	/**
	 * Copy of the spec data rebuilt after each option tap. It stays null until the first tap, and
	 * the quantity controls treat null as "nothing selected".
	 */
	private WZGGBean newwb;
	/**
	 * Screen width in pixels; each option widget is given this width minus 40dp.
	 */
	private int width;
	/**
	 * Anchor view passed to showAtLocation when the popup opens.
	 */
	private LinearLayout mywindows;
	/**
	 * The confirm button only acts while this is 0.
	 */
	private int myflag = 0;

	// Clamps the entered quantity to the stock and the purchase limit.
	Handler hd = new Handler() {
		// Runs on the main thread after the TextWatcher posts a message. An empty field is left
		// alone so the user can clear it while typing.
		public void handleMessage(android.os.Message msg) {
			if (!shuliang.getText().toString().equals("")) {
				// Stock is read back from the kucun label by stripping its text prefix, so the
				// label must hold that prefix followed by a plain integer or parseInt throws.
				if (Integer.parseInt(shuliang.getText().toString()) > Integer
						.parseInt(kucun.getText()
								.toString().replace("库存", ""))) {
					Toast.makeText(getActivity(), "库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
					shuliang.setText(Integer.parseInt(kucun.getText()
							.toString().replace("库存", "")) + "");
				} else {
					// The limit is checked only when the entry is within stock, and a limit of 0
					// means none. Example: stock 10, limit 3, entry 5 is reset to 3; the resulting
					// text change posts again but is now in range.
					int myxgsl = getXgsl();
					if (myxgsl != 0) {
						if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
							Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件",
									Toast.LENGTH_SHORT).show();
							shuliang.setText(myxgsl + "");
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A constructor with arguments, hence the ValidFragment suppression; the four values become
	 * query parameters of every page request.
	 */
	public ShopSJFragment(int property, String incode, String flag, int order) {
		super();
		this.property = property;
		this.incode = incode;
		this.flag = flag;
		this.order = order;
	}

	/**
	 * Order matters here. The loader and display options must exist before initView, because
	 * initView starts the first request and binds the adapter, and setListtenter needs
	 * gridView_SJ, which initView assigns.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.shop_z_bycom_fragment, container,
				false);
		loader = ImageLoader.getInstance();
		initloadimg(getActivity());
		initView();
		setListtenter();
		getGWCSum();
		WindowManager wm = getActivity().getWindowManager();
		// Clears any spec data left in the static field from an earlier fragment instance.
		wb = null;
		width = wm.getDefaultDisplay().getWidth();
		return view;
	}

	private void initloadimg(Context context) {
		// Loading, empty-URI and failure all show the same placeholder. RGB_565 uses two bytes per
		// pixel instead of four, which keeps grid thumbnails cheaper in memory and on disk cache.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_chanpinliebiao)
				.showImageForEmptyUri(R.drawable.img_chanpinliebiao)
				.showImageOnFail(R.drawable.img_chanpinliebiao)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	private void setListtenter() {
		// Only pull-up paging is enabled, so the empty pull-down callback never fires.
		gridView_SJ.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Pauses image loading while the grid scrolls or flings and resumes it when scrolling
		// stops.
		gridView_SJ.setOnScrollListener(new PauseOnScrollListener(loader, true,
				true));
		gridView_SJ
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// A pull during an in-flight request is ignored, and the refresh indicator
						// stays until that response calls onRefreshComplete. cpage is advanced
						// before the request, and the callbacks undo it on failure.
						if (!isloading) {
							if (canloading) {
								cpage++;
								isloading = true;
								getDataByStatus(cpage, pagesize);
							} else {
								gridView_SJ.onRefreshComplete();
								ToastUtil.show(getActivity(), "没有更多数据了");
							}
						}

					}
				});

	}

	private void initView() {


		mywindows = (LinearLayout) view.findViewById(R.id.mywindows);

		// The badge is looked up in the host activity's layout, not this fragment's, so that
		// activity must contain the view; it stays hidden until a cart count arrives.
		tempGwcSum = (TextView) getActivity().findViewById(R.id.diandian);
		tempGwcSum.setVisibility(View.GONE);
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		// The listener does nothing, but it makes the empty-state overlay clickable, so taps on it
		// are consumed rather than reaching views beneath.
		tishixx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		tishixx.setVisibility(View.GONE);
		mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
		gridView_SJ = (PullToRefreshGridView) view
				.findViewById(R.id.mygridview);
		// getCount reads mBaseProductDetails live, so calling notifyDataSetChanged after addAll is
		// enough to show new pages.
		ma = new MygridAdapter(getActivity(), mBaseProductDetails.size());
		cpage = 1;
		// The first page is requested before the adapter is attached; this is harmless because the
		// response callback runs later on the main thread.
		getDataByStatus(cpage, pagesize);
		gridView_SJ.setAdapter(ma);
		gridView_SJ.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes the accumulated list. The detail screen gets a ProductBean carrying
				// only the activity id and the product code as a string.
				ShopZBaseProductDetail spd = mBaseProductDetails.get(pos);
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
	 * Sends a GET for one page and appends the result. openId comes from shared preferences and is
	 * empty when no user is stored. Both callbacks end the refresh indicator and clear isloading
	 * first, so a later pull can proceed whatever the outcome.
	 */
	private void getDataByStatus(final int mypage, int mysize) {
		String path = "store/menu.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryProductsByCompanyId");
		params.put("curPageNum", mypage);
		params.put("rowOfPage", mysize);
		params.put(flag, incode);
		params.put("property", property);
		params.put("order", order);
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo",
						Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		params.put("openId", openid);
		Log.e("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						gridView_SJ.onRefreshComplete();
						isloading = false;
						String res = new String(responseBody);
						// An empty body is ignored, so nothing is appended and cpage keeps its
						// advanced value.
						if (!res.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									JSONArray array = jsonObject
											.getJSONArray("list");
									// A short page marks the end of the data. Example: pagesize 10
									// and 7 rows returned sets canloading to false; exactly 10
									// keeps it true, so the next pull may return 0 rows.
									if (array.length() < pagesize) {
										canloading = false;
									} else {
										canloading = true;
									}
									Gson gson = new Gson();
									List<ShopZBaseProductDetail> mymBaseProductDetails = gson
											.fromJson(
													array.toString(),
													new TypeToken<List<ShopZBaseProductDetail>>() {
													}.getType());
									mBaseProductDetails
											.addAll(mymBaseProductDetails);
									// The empty-state view shows only when the whole accumulated
									// list is empty, which in practice means the first page
									// returned nothing.
									if (mBaseProductDetails.size() == 0) {
										gridView_SJ.setVisibility(View.GONE);
										tishixx.setVisibility(View.VISIBLE);
									} else {
										tishixx.setVisibility(View.GONE);
										gridView_SJ.setVisibility(View.VISIBLE);
									}
									ma.notifyDataSetChanged();
									break;
								case 1:
									// cpage is rolled back only when this response is for the page
									// cpage still points at, so the retry asks for the same page;
									// page 1 is not rolled back.
									if (mypage > 1 && cpage == mypage) cpage--;
									ToastUtil.show(getActivity(), "失败");
									break;
								default:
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
						gridView_SJ.onRefreshComplete();
						isloading = false;
						// Unlike the status-1 branch, a transport failure decrements cpage with no
						// page check.
						cpage--;
					}
				});
	}

	/**
	 * Renders one grid cell per product. getItem and getItemId both return the position; callers
	 * get the bean from mBaseProductDetails instead.
	 */
	class MygridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private int count;

		public MygridAdapter(Context context, int s) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.count = s;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Only non-null observers are passed on to BaseAdapter.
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
			final ViewHolder holder;
			// Standard holder reuse: child views are looked up once per inflated cell and kept in
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.lycs_iteam_zq, null);
				holder.textviewMarket = (TextView) convertView
						.findViewById(R.id.id_my_marketprice);
				holder.imagViewFloat_gwc = (ImageView) convertView
						.findViewById(R.id.img_tianjia_float);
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

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ShopZBaseProductDetail bean = mBaseProductDetails
					.get(position);

			loader.displayImage(ConsValues.PICURL + bean.getIcon(),
					holder.imageView, myoptions);
			holder.title.setText(bean.getWzName());
			// setFlags replaces every paint flag with strike-through alone, and it is reapplied on
			// each bind because cells are recycled.
			holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// A market price of zero or below hides both the label and the struck-through old
			// price.
			if (bean.getMarketPrice() <= 0) {
				holder.textviewMarket.setVisibility(View.INVISIBLE);
				holder.oldsss.setText("");
				holder.oldsss.setVisibility(View.INVISIBLE);
			} else {
				holder.textviewMarket.setVisibility(View.VISIBLE);
				holder.oldsss.setVisibility(View.VISIBLE);
				holder.oldsss.setText("￥" + bean.getMarketPrice());
			}
			// Products in an activity show the activity price, the rest show the sale price.
			if (bean.getActivityId() > 0) {
				holder.factPrice.setText("￥" + bean.getActPrice());
			} else {
				holder.factPrice.setText("￥" + bean.getSalePrice());
			}
			// The sold-out badge shows when stock is zero or below, or when the product's activity
			// has started (per MyApp.isHDstart) and its activity stock is used up; the cart button
			// is then hidden.
			if (!(bean.getGoodsNum() > 0)
					|| ((bean.getActivityId() > 0
							&& MyApp.isHDstart(bean.getActStartDate()) && (bean
							.getActNowNum() <= 0)))) {
				holder.qiangguangguang
						.setImageResource(R.drawable.qiangguangguang);
				holder.qiangguangguang.setVisibility(View.VISIBLE);
				holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
			} else {
				holder.qiangguangguang.setVisibility(View.GONE);
				holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
			}

			// The listener is reattached on every bind so a recycled cell's button uses the bean
			// now at this position.
			holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is judged by MyApp.currentUser, while the cart calls later read the
					// open id from shared preferences.
					if (MyApp.currentUser == null) {
						ToastUtil.show(context, "请先登录");
					} else {
						getGuige(bean);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView textviewMarket;
			ImageView imagViewFloat_gwc;
			ImageView imageView;
			TextView factPrice;
			TextView title;
			TextView oldsss;
			ImageView qiangguangguang;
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

	/**
	 * Fetches the cart item count for the badge; nothing is requested when no open id is stored.
	 * Type 2 is the same value the add-to-cart calls send.
	 */
	private void getGWCSum() {
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("moguyunuserinfo",
						Context.MODE_PRIVATE);
		String openid = mSharedPreferences.getString("openId", "");
		String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2"
				+ "&openId=" + openid;
		if (!openid.equals("")) {
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] res) {
							String response = new String(res);
							if (response.equals("")) {
								ToastUtil.show(getActivity(), "连接服务器失败");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.getInt("status") == 0) {
										String shuliang = jsonObject
												.getString("obj");
										// The literal strings "null", "" and "0" all hide the
										// badge.
										if (shuliang.equals("null")
												|| shuliang.equals("")
												|| shuliang.equals("0")) {
											tempGwcSum.setVisibility(View.GONE);
										} else {
											tempGwcSum.setText(shuliang);
											tempGwcSum
													.setVisibility(View.VISIBLE);
											// Counts above 99 show as 99 with a toast, e.g. 130
											// becomes 99. A non-numeric obj would make parseInt
											// throw here.
											if (Integer.parseInt(shuliang) > 99) {
												tempGwcSum.setText("99");
												ToastUtil
														.show(getActivity(),
																"购物车商品数量超过99个");
											} else {
												tempGwcSum.setText(shuliang);
											}
										}
									} else if (jsonObject.getInt("status") == 900) {
										ToastUtil.show(getActivity(),
												"用户信息异常，请重新登录！");
									} else {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(getActivity(), "json解析异常");
								}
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


	@SuppressLint("NewApi")
	private void initGuigePopWindow(String myprice, String myicon) {
		if (GuigeWindow != null) {
			if (GuigeWindow.isShowing()) {
				GuigeWindow.dismiss();
			}
			GuigeWindow = null;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
		ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close icon and the outer background both dismiss the popup; selection state
				// stays in the fields until getGuige resets it.
				GuigeWindow.dismiss();
			}
		});
		RelativeLayout popwindows = (RelativeLayout) popView
				.findViewById(R.id.popwindows);
		popwindows.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GuigeWindow.dismiss();
			}
		});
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

		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds to the cart only when the current selection narrows the variants to exactly
				// one; that variant's activity id and product code are sent. An empty quantity
				// field is passed as 0, which addshop2222 rejects with a toast.
				if (myflag == 0) {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {

							addshop2222(2,
									shuliang.getText().toString().equals("") ? 0
											: Integer.valueOf(shuliang.getText()
											.toString()), newwzList.get(0)
											.getActivityId(), newwzList.get(0)
											.getWzIncode());

						} else {
							Toast.makeText(getActivity(), "请正确选择产品规格", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		zengjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field becomes 1. Otherwise the value goes up by one only while below
				// stock and, if a limit exists, below the limit. Example: stock 5, limit 3, value
				// 3 shows the limit toast.
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							if (Integer.parseInt(shuliang.getText().toString()) < Integer
									.parseInt(kucun.getText().toString()
											.replace("库存", ""))) {
								int myxgsl = getXgsl();
								if (myxgsl != 0) {
									if (Integer.parseInt(shuliang.getText()
											.toString()) < myxgsl) {
										shuliang.setText(Integer
												.parseInt(shuliang.getText()
														.toString()) + 1 + "");
									} else {
										Toast.makeText(getActivity(),
												"此商品限购" + myxgsl + "件", Toast.LENGTH_SHORT)
												.show();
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
							Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		jianshao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field also becomes 1 here, and the value cannot go below 1.
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> newwzList = getnewwzList();
						if (newwzList.size() == 1) {
							if (Integer.parseInt(shuliang.getText().toString()) > 1) {
								shuliang.setText(Integer.parseInt(shuliang
										.getText().toString()) - 1 + "");
							} else {
								Toast.makeText(getActivity(), "至少购买一件商品", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		shuliang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Strips one leading zero. Because setText fires this watcher again, the stripping
				// repeats, so "007" becomes "7" and "0" becomes empty.
				if (shuliang.getText().toString().startsWith("0")) {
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
				// With exactly one variant resolved, clamping goes through the handler instead of
				// editing the text inside this callback. With no selection yet, any value other
				// than 1 is forced back to 1.
				if (newwb != null) {
					ArrayList<WuziBean> newwzList = getnewwzList();
					if (newwzList.size() == 1) {
						Message msg = new Message();
						msg.what = 0;
						hd.sendMessage(msg);
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();

					}
				} else {
					if (!shuliang.getText().toString().equals("1")) {
						Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
						shuliang.setText("1");
					}

				}
			}
		});
		tishi.setText("请选择");
		// Opening stock is the sum over all variants, e.g. variants with 3 and 5 units give 8.
		// Each goodsNum must parse as an integer.
		ArrayList<WuziBean> mywzList = wb.getWzList();
		int kc = 0;
		for (int i = 0; i < mywzList.size(); i++) {
			kc = kc + Integer.parseInt(mywzList.get(i).getGoodsNum());
		}
		kucun.setText("库存" + kc);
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
		// The prompt begins as the bare label followed by every group name. Only the first five
		// groups get a widget, because only indexes 0 to 4 are handled.
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			tishi.setText(tishi.getText().toString() + "    "
					+ myggList.get(i).getModelName());
			if (i == 0) {

				guizeyout1.setVisibility(View.VISIBLE);
				guize1name.setText(myggList.get(i).getModelName());

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {

							// who is the group index and ps the tapped option. Every other option
							// in the group is cleared and the tapped one toggled, so a group holds
							// at most one selection, and a second tap on the same option deselects
							// it. The master flags in wb are changed, guige1 follows the
							// selection, and the popup is rebuilt from the new filter.
							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige1 = wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize1layout.addView(amw, lp);
			}
			if (i == 1) {
				guizeyout2.setVisibility(View.VISIBLE);
				guize2name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {

							// Same toggle as the first group, but it writes guige2.
							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige2 = wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				guizeyout3.setVisibility(View.VISIBLE);
				guize3name.setText(myggList.get(i).getModelName());

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {

							// Same toggle as the first group, but it writes guige3.
							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige3 = wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				guizeyout4.setVisibility(View.VISIBLE);
				guize4name.setText(myggList.get(i).getModelName());

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {

							// Same toggle as the first group, but it writes guige4.
							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige4 = wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize4layout.addView(amw, lp);
			}
			if (i == 4) {
				guizeyout5.setVisibility(View.VISIBLE);
				guize5name.setText(myggList.get(i).getModelName());

				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {

							// Same toggle as the first group, but it writes guige5.
							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige5 = wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				guize5layout.addView(amw, lp);
			}

		}
		// Full-screen with a transparent background, so the layout's own backdrop is the outer tap
		// area. Focusable lets the quantity field take keyboard input.
		GuigeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		GuigeWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.transparent)));
		GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
		GuigeWindow.setFocusable(true);
		GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0, 0);

	}

	/**
	 * Clears the previous spec data and selections before the request, so a late popup cannot mix
	 * them. A non-null list builds wb and opens the popup; a "null" list means the product has no
	 * specs and it is added directly.
	 */
	private void getGuige(final ShopZBaseProductDetail sd) {
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode="
				+ sd.getWzIncode();
		wb = null;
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
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(getActivity(), "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.v("data", jsonObject.toString());
								if (jsonObject.getInt("status") == 0) {
									if (!jsonObject.getString("list").equals(
											"null")) {
										wb = new WZGGBean();
										wb.setWzModelGoodsNum(jsonObject
												.getString("wzModelGoodsNum"));
										wb.setMinPrice(jsonObject
												.getString("minPrice"));
										wb.setMaxPrice(jsonObject
												.getString("maxPrice"));
										Gson gson = new Gson();
										ArrayList<WuziBean> wzlists = gson
												.fromJson(
														jsonObject
																.getString("wzCodeRelList"),
														new TypeToken<List<WuziBean>>() {
														}.getType());
										wb.setWzList(wzlists);

										ArrayList<GuigeBean> gglists = new ArrayList<GuigeBean>();
										JSONArray ja = jsonObject
												.getJSONArray("list");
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
										wb.setGgList(gglists);

										// The opening price is a single value or a range, e.g. min
										// 12.5 and max 20 give "12.5--20".
										if (wb.getMinPrice().equals(
												wb.getMaxPrice())) {
											mynowprice = wb.getMinPrice();
										} else {
											mynowprice = wb.getMinPrice()
													+ "--" + wb.getMaxPrice();
										}
										initGuigePopWindow(mynowprice,
												sd.getIcon());
									} else {
										// Direct add for a product with no specs: count 1, cart
										// type 2, and goodsType taken from the product's
										// otherParam1. The stored open id only gates the call; the
										// URL uses the id held by MyApp.currentUser.
										long activityID = sd.getActivityId();
										String type = sd.getOtherParam1();
										SharedPreferences mSharedPreferences = getActivity()
												.getSharedPreferences(
														"moguyunuserinfo",
														Context.MODE_PRIVATE);
										String openid = mSharedPreferences
												.getString("openId", "");
										if (openid.equals("")) {
											tempGwcSum.setVisibility(View.GONE);
										} else {
											MyApp.asyncHttpClient.get(
													ConsValues.URL
															+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
															+ MyApp.currentUser
																	.getOpenID()
															+ "&goodsId="+sd.getWzIncode()+"&type="+2
															+ "&count=" + 1
															+ "&activityId="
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
															if (!temp.equals("")) {
																try {
																	JSONObject jsonObject = new JSONObject(
																			temp);
																	if (jsonObject
																			.getInt("status") == 0) {
																		ToastUtil
																				.show(getActivity(),
																						"添加成功");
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
																	} else {
																		ToastUtil
																				.show(getActivity(),
																						jsonObject
																								.getString("msg"));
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
								} else {
									ToastUtil.show(getActivity(), "访问失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(getActivity(), "json解析异常");
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(getActivity(), "网络错误，请稍后重试");
					}
				});
	}

	/**
	 * Builds a display copy of the groups. Each option gets a count equal to the number of
	 * variants that contain it among those matching the current selection, and keeps its selected
	 * flag. When exactly one group has a selection, that group keeps the original option objects
	 * from wb, so its other options stay available to switch to.
	 */
	public WZGGBean getnewWZGGBean() {
		int gzcount = getguizecount();
		WZGGBean newwb = new WZGGBean();
		ArrayList<WuziBean> newwzList = getnewwzList();
		ArrayList<GuigeBean> ggList = wb.getGgList();
		ArrayList<GuigeBean> newggList = new ArrayList<GuigeBean>();
		for (int i = 0; i < ggList.size(); i++) {
			GuigeBean gb = new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			ArrayList<ModelBean> modelList = ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList = new ArrayList<ModelBean>();
			for (int j = 0; j < modelList.size(); j++) {
				ModelBean mb = new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				mb.setCount((getmycount(modelList.get(j).getModelDesc(),
						newwzList)) + "");
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);
			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}
		if (gzcount == 1) {
			int whichgz = gettheonlygz();
			switch (whichgz) {
			case 1:
				newggList.get(0).setModelList(
						wb.getGgList().get(0).getModelList());
				break;

			case 2:
				newggList.get(1).setModelList(
						wb.getGgList().get(1).getModelList());
				break;
			case 3:
				newggList.get(2).setModelList(
						wb.getGgList().get(2).getModelList());
				break;
			case 4:
				newggList.get(3).setModelList(
						wb.getGgList().get(3).getModelList());
				break;
			case 5:
				newggList.get(4).setModelList(
						wb.getGgList().get(4).getModelList());
				break;
			default:
				break;
			}
		}
		newwb.setGgList(newggList);
		newwb.setWzList(wb.getWzList());
		return newwb;
	}

	/**
	 * Counts variants in which any of the five descriptions equals gzname. Example: for the
	 * filtered list Red/S and Red/M, "M" counts 1 and "Red" counts 2.
	 */
	private int getmycount(String gzname, ArrayList<WuziBean> newwzList) {
		int count = 0;
		for (int i = 0; i < newwzList.size(); i++) {
			if (newwzList.get(i).getModelDes1().equals(gzname)
					|| newwzList.get(i).getModelDes2().equals(gzname)
					|| newwzList.get(i).getModelDes3().equals(gzname)
					|| newwzList.get(i).getModelDes4().equals(gzname)
					|| newwzList.get(i).getModelDes5().equals(gzname)) {
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * Number of groups with a selection, from 0 to 5.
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
	 * Returns the highest-numbered group with a selection, or 0 if none. getnewWZGGBean calls it
	 * only when exactly one group is selected, so the result is that group.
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

	private void reloadpopdatas(WZGGBean wb) {

		// The parameter is the derived copy and shadows the static field. The listeners below
		// still change the master flags through ShopSJFragment.wb, so each tap is applied to wb
		// and then a fresh copy is derived.
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			// Each group's widget is recreated from the copy, and removeAllViews first keeps one
			// widget per group. The prompt lists only the names of groups that are still
			// unselected.
			if (i == 0) {
				if (guige1.equals("")) {
					tishi.setText("请选择" + "    " + myggList.get(i).getModelName());
				} else {
					tishi.setText("请选择");
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = ShopSJFragment.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopSJFragment.wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								ShopSJFragment.wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (ShopSJFragment.wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige1 = ShopSJFragment.wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize1layout.getChildCount() > 0) {
					guize1layout.removeAllViews();
				}
				guize1layout.addView(amw, lp);
			}
			if (i == 1) {
				if (guige2.equals("")) {
					tishi.setText(tishi.getText().toString() + "    "
							+ myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = ShopSJFragment.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopSJFragment.wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								ShopSJFragment.wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (ShopSJFragment.wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige2 = ShopSJFragment.wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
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
						new AttributeMyWidget.Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = ShopSJFragment.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopSJFragment.wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								ShopSJFragment.wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (ShopSJFragment.wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige3 = ShopSJFragment.wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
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
						new AttributeMyWidget.Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = ShopSJFragment.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopSJFragment.wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								ShopSJFragment.wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (ShopSJFragment.wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige4 = ShopSJFragment.wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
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
						new AttributeMyWidget.Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								ArrayList<ModelBean> modelList = ShopSJFragment.wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopSJFragment.wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();

								ShopSJFragment.wb.getGgList()
										.get(who)
										.getModelList()
										.get(ps)
										.setIsselected(
												isselected ? false : true);

								if (ShopSJFragment.wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige5 = ShopSJFragment.wb.getGgList().get(who)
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
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (guize5layout.getChildCount() > 0) {
					guize5layout.removeAllViews();
				}
				guize5layout.addView(amw, lp);
			}

		}
		// If the prompt is still the bare label, every shown group has a selection, so it is
		// replaced by the chosen descriptions each followed by four spaces.
		if (tishi.getText().toString().equals("请选择")) {
			String tishixx = "";
			if (!guige1.equals("")) {
				tishixx = tishixx + guige1 + "    ";
			}
			if (!guige2.equals("")) {
				tishixx = tishixx + guige2 + "    ";
			}
			if (!guige3.equals("")) {
				tishixx = tishixx + guige3 + "    ";
			}
			if (!guige4.equals("")) {
				tishixx = tishixx + guige4 + "    ";
			}
			if (!guige5.equals("")) {
				tishixx = tishixx + guige5 + "    ";
			}
			tishi.setText(tishixx);
		}

		// The price label keeps its old text when no matching variant has a positive price.
		String textprice = getprice();
		if (!textprice.equals("")) {
			price.setText("¥" + textprice);
		}
		kucun.setText("库存" + getkucun());
		int xgsl = getXgsl();
		if (xgsl != 0) {
			countt.setText("购买数量(限购" + xgsl + "件)");
		} else {
			countt.setText("购买数量");
		}
		String icon = geticon();
		if (!"".equals(icon)) {
			loader.displayImage(ConsValues.PICURL + icon, wzimage, myoptions);
		}
	}

	/**
	 * Scans the matching variants for the highest and then the lowest effective price. Example:
	 * 9.9, 15 and 12 give "9.9--15.0", since doubles print with a decimal. An empty list leaves
	 * the maximum at -1 and returns "".
	 */
	private String getprice() {
		String price = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		double thisbigprice = -1;
		for (int i = 0; i < newwzList.size(); i++) {
			if (getnowprice(newwzList.get(i)) > thisbigprice) {
				thisbigprice = getnowprice(newwzList.get(i));
			}
		}
		double thislittleprice = thisbigprice;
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
	 * The activity price is used when activityId is present and not the text "null"; a price that
	 * doesn't parse makes parseDouble throw.
	 */
	private double getnowprice(WuziBean wb) {
		double result;
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")
				&& !wb.getActivityId().equals("null")) {
			result = Double.parseDouble(wb.getActPrice());
		} else
			result = Double.parseDouble(wb.getSalePrice());
		return result;
	}

	/**
	 * Keeps variants that agree with every non-empty selection, and an empty guige matches
	 * anything. Example: guige1 "Red" and the rest empty keep every Red variant of any size.
	 */
	private ArrayList<WuziBean> getnewwzList() {
		ArrayList<WuziBean> wzList = wb.getWzList();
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
	 * Stock summed over the matching variants, using activity stock where the variant has an
	 * activity.
	 */
	private int getkucun() {
		int kc = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		for (int i = 0; i < newwzList.size(); i++) {
			kc = kc + getnowkucun(newwzList.get(i));
		}
		return kc;
	}

	private int getnowkucun(WuziBean wb) {
		int result;
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")
				&& !wb.getActivityId().equals("null")) {
			result = Integer.parseInt(wb.getActNowNum());
		} else
			result = Integer.parseInt(wb.getGoodsNum());
		return result;
	}

	/**
	 * Returns a limit only once exactly one variant matches; 0 means either no limit or that the
	 * selection is not yet resolved.
	 */
	private int getXgsl() {
		int sl = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		if (newwzList.size() == 1) {
			String xgstr = getnowxgsl(newwzList.get(0));
			sl = Integer.parseInt(xgstr);
		}
		return sl;
	}

	/**
	 * Picks the activity limit or the normal limit by the same activityId test as price and stock;
	 * missing or "null" values become "0".
	 */
	private String getnowxgsl(WuziBean wb) {
		String result;
		if (wb.getActivityId() != null && !wb.getActivityId().equals("")
				&& !wb.getActivityId().equals("null")) {
			result = wb.getActLimitNum();
		} else
			result = wb.getLimitNum();
		if (result == null || result.equals("") || result.equals("null")) {
			result = "0";
		}
		return result;
	}

	/**
	 * Image of the first matching variant, or "" when none matches or its icon is missing.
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

	/**
	 * Reports whether the first n guige fields are all set, where n is the group count of newwb,
	 * so newwb must be non-null. Counts of 0 or above 5 yield false.
	 */
	private boolean isallggselected() {
		boolean result = false;
		int sb = newwb.getGgList().size();
		switch (sb) {
		case 1:
			if (isggempty(guige1)) {
				result = false;
			} else {
				result = true;
			}
			break;
		case 2:
			if (isggempty(guige1) || isggempty(guige2)) {
				result = false;
			} else {
				result = true;
			}
			break;
		case 3:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)) {
				result = false;
			} else {
				result = true;
			}
			break;
		case 4:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)
					|| isggempty(guige4)) {
				result = false;
			} else {
				result = true;
			}
			break;
		case 5:
			if (isggempty(guige1) || isggempty(guige2) || isggempty(guige3)
					|| isggempty(guige4) || isggempty(guige5)) {
				result = false;
			} else {
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}

	private boolean isggempty(String gg) {
		return gg.equals("");
	}

	/**
	 * A null or "null" activity id is sent as empty. For type 2 a count of 0 is rejected before
	 * any request; a missing open id sends the user to the login screen instead.
	 */
	public void addshop2222(final int type, final int count,
			String activityid, String goodid) {
		if (activityid == null || activityid.equals("null")) {
			activityid = "";
		}
		if (type == 2 && count == 0) {
			Toast.makeText(getActivity(), "添加数量不能低于1件", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences mSharedPreferences = getActivity()
					.getSharedPreferences("moguyunuserinfo",
							Context.MODE_PRIVATE);
			String openid = mSharedPreferences.getString("openId", "");
			if (openid.equals("")) {
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			} else {
				String url = "";
				// Only type 2 produces a URL, and the goods type is fixed at 1 here, unlike the
				// direct add in getGuige.
				if (type == 2) {
					url = ConsValues.URL
							+ "store/goods.do?action=addFavouriteAndShoppingCart&openId="
							+ openid + "&goodsId=" + goodid + "&type=" + type
							+ "&count=" + count + "&activityId=" + activityid
							+ "&goodsType=1";
				}

				MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(result);
							// On success the badge is refreshed with the same 99 cap as getGWCSum
							// and the popup is closed. Status 900 finishes the host activity and
							// opens the login screen.
							if (json.getInt("status") == 0) {
								if (type == 2) {
									Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT)
											.show();
									String temps = json.getJSONObject("obj")
											.getString("count");
									if (temps.equals("null")
											|| temps.equals("")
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
								getActivity().finish();
								Intent i = new Intent();
								i.setClass(getActivity(), Login.class);
								startActivity(i);
							} else {
								Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
}
