/*
 * Shows the signed-in user's orders of one status, fetched page by page from the server, and lets
 * the user select payable orders, see their total, and send them together to a payment screen. It
 * can also cancel or delete single orders. onCreateView calls initView, which binds views, wires
 * the list callbacks and requests page 1, then setListener. RefreshListView gates each fetch, and
 * getdataOrderWaitpay appends parsed orders to mLists. mLists, the paging fields cpage, isLoadMore
 * and loadorRefresh, and the static flags are shared by every handler. After any change to mLists,
 * getsum must run so the total and the header checkbox stay in step.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.lymarket.ShopZOrderDetail;
import com.caltevo.lymarket.ShopZPaySelectZorW;
import com.caltevo.lymarket.ShopZPaySelectZorW_16525;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.CircleImageView;
import com.caltevo.view.ListViewNoScroll;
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

/**
 * The status code given to the constructor picks which orders the server returns and which
 * rendering branch getView takes for each row.
 */
@SuppressLint("ValidFragment")
public class ShopZOrderWaitPayFragment_new extends Fragment {
	/**
	 * Root of the inflated layout; initView looks up every child view through it, so it must be
	 * set before initView runs.
	 */
	private View view;
	/**
	 * Orders loaded so far, appended page after page in server order. The adapter, the selection
	 * helpers and the sum all read this one list, and each bean carries its own selected flag.
	 */
	private List<ShopZOrderListBean> mLists = null;
	private MyListAdapter mAdapter;
	/**
	 * Replaced on every row bind in getView; each row's inner product list gets its own instance.
	 */
	private MyNoScrollListViewAdapter myNoScrollListViewAdapter;
	/**
	 * Sent to the server as orderFlag. getView has branches for -1, 0, 10 and 14, and the row
	 * click and cancel button also test it.
	 */
	private int flag = 0;
	/**
	 * 1-based number of the last page loaded. onLoadMore requests the page after it, and it
	 * advances only when that page arrives.
	 */
	private int cpage = 1;
	/**
	 * Rows asked for per request, and also the threshold used to end paging: any page with fewer
	 * rows than this turns isLoadMore off.
	 */
	private int pagesize = 20;
	/**
	 * 1 when a load restarts from page 1 (pull-to-refresh or a reload in onResume), 0 for a
	 * load-more; it tells the response handler which spinner to stop.
	 */
	private int loadorRefresh = 0;
	/**
	 * Becomes false once a short page arrives; RefreshListView then only stops the spinners. Only
	 * a restart from page 1 sets it true again.
	 */
	private boolean isLoadMore = true;
	private TextView textViewTishiText, sum1;
	private SwipeMenuListView listView;
	/**
	 * Static, so one value is shared by every instance of this fragment. Handlers set it to 1 just
	 * before opening the detail or payment screen, and onResume reloads the list when it finds 1.
	 */
	public static int flags = 0;
	private LinearLayout tishixx;
	private ImageLoader loader;
	/**
	 * Display options for product thumbnails in each order's inner list; built by initloadimg,
	 * which must run before any row is drawn.
	 */
	DisplayImageOptions myoptions;
	private LinearLayout quanxuan;
	private ImageView quanxuanimg;
	/**
	 * 1 while the header select-all icon shows checked, 0 otherwise; the header click reads it to
	 * choose the direction, and isallselected rewrites it after every getsum.
	 */
	private int sfqx = 0;
	private Button hebingfk;

	/**
	 * Stores only the status code; views and data are created later, in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public ShopZOrderWaitPayFragment_new(int statusFlag) {
		this.flag = statusFlag;

	}

	/**
	 * Paging, selection and the list are reset each time the view is built. Clearing flags before
	 * initView stops an onResume that follows from starting a second page-1 load on top of the one
	 * initView sends. initView must come before setListener, because setListener uses listView,
	 * mAdapter and the header views that initView creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.shop_z_comm_order_all_new, container, false);

		mLists = new ArrayList<ShopZOrderListBean>();
		isLoadMore = true;
		cpage = 1;
		sfqx = 0;

		flags = 0;
		loader = ImageLoader.getInstance();
		initloadimg(getActivity());
		initView();
		setListener();
		if (mLists.size() > 0)
			mLists.clear();
		return view;

	}

	/**
	 * Placeholder image for loading, empty URI and failure; EXACTLY scaling and the RGB_565 bitmap
	 * config, which uses two bytes per pixel instead of four, keep thumbnail memory down, and
	 * results are cached in memory and on disk.
	 */
	private void initloadimg(Context context) {
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The header toggle checks or unchecks every payable row. The getsum call afterwards may
	 * overrule the icon: if no row is payable, a click on an unchecked header selects nothing, and
	 * isallselected puts the icon back to unchecked with sfqx 0.
	 */
	private void setListener() {
		listView.setAdapter(mAdapter);
		quanxuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sfqx==0){
					quanxuanimg.setImageResource(R.drawable.checked);
					doquanxuan(true);
					sfqx=1;
				}else{
					quanxuanimg.setImageResource(R.drawable.nocheck);
		
					doquanxuan(false);
					sfqx=0;
				}
					
				mAdapter.notifyDataSetChanged();
				getsum();
			}
		});
	}

	/**
	 * Restarts from page 1 when flags was set on the way to the detail or payment screen, so
	 * changes made there show up. The list is cleared and getsum run first; with an empty list
	 * isallselected also resets the header icon.
	 */
	@Override
	public void onResume() {
		if (flags == 1) {
			flags = 0;

			mLists.clear();
			mAdapter.notifyDataSetChanged();
			getsum();
			cpage = 1;
			isLoadMore = true;
			loadorRefresh = 1;

			RefreshListView(cpage, pagesize);
		}
		super.onResume();
	}

	/**
	 * Must run after view is inflated. Its last step sends the first page request, so the adapter
	 * and listeners are in place before any response can arrive.
	 */
	private void initView() {
		quanxuan = (LinearLayout) view.findViewById(R.id.quanxuan);
		quanxuanimg = (ImageView) view.findViewById(R.id.quanxuanimg);
		hebingfk = (Button) view.findViewById(R.id.hebingfk);
		hebingfk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty result means no payable order is selected. Otherwise flags is set so
				// that coming back from the payment screen reloads the list.
				String selectedord =getselectOrder();
				if(selectedord.equals("")){
					Toast.makeText(getActivity(), "请选择要合并的订单", Toast.LENGTH_SHORT).show();
				}else{
					flags = 1;
					dohebing(selectedord);
				}
			}

		});
		sum1 = (TextView) view.findViewById(R.id.sum1);
		textViewTishiText = (TextView) view.findViewById(R.id.textno);
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		tishixx.setVisibility(View.GONE);
		mAdapter = new MyListAdapter();
		listView = (SwipeMenuListView) view
				.findViewById(R.id.id_shop_z_order_alllist);

		listView.setPullRefreshEnable(true);

		listView.setPullLoadEnable(true);

		listView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));

		listView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		

		// onRefresh wipes rows and selection and asks for page 1. onLoadMore asks for cpage + 1
		// only while isLoadMore holds. Example: after two full pages of 20, cpage is 2 and
		// load-more asks for page 3; if 7 rows come back, isLoadMore turns false, and the next
		// pull-up only stops the spinner.
		listView.setAbOnListViewListener(new SAOnListViewListener() {

			@Override
			public void onRefresh() {
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				getsum();
				cpage = 1;
				isLoadMore = true;
				loadorRefresh = 1;
				quanxuanimg.setImageResource(R.drawable.nocheck);
				sfqx = 0;
				RefreshListView(cpage, pagesize);
			}

			@Override
			public void onLoadMore() {
				if (isLoadMore) {
					loadorRefresh = 0;
					RefreshListView(cpage + 1, pagesize);
				} else {
					mAdapter.notifyDataSetChanged();
					getsum();
					listView.stopLoadMore();
					listView.stopRefresh();

				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the flag 0 list reloads after a visit to the detail screen; for other
				// statuses flags is cleared, so onResume leaves the list as it is.
				if (flag == 0) {
					flags = 1;
				} else {
					flags = 0;
				}
				// position 0 is the list header
				String myOrderNO = mLists.get(position - 1).getOrderNo();
				Intent intentDetailOrder = new Intent(getActivity(),
						ShopZOrderDetail.class);
				intentDetailOrder.putExtra("myOrderNO", myOrderNO);
				startActivity(intentDetailOrder);


			}
		});
		RefreshListView(cpage, pagesize);
	}

	/**
	 * The first argument is a 1-based page number sent as curPageNum, not a row offset, and the
	 * second is the page size. With no network or no more pages it only refreshes the adapter, the
	 * sum and the spinners, so the pull gestures always end.
	 */
	public void RefreshListView(int startCount, int spanCount) {

		if (!SAAppUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT)
					.show();
			mAdapter.notifyDataSetChanged();
			getsum();
			listView.stopLoadMore();
			listView.stopRefresh();
		}
		else if (!isLoadMore) {
			mAdapter.notifyDataSetChanged();
			getsum();
			listView.stopLoadMore();
			listView.stopRefresh();
		} else {

			getdataOrderWaitpay(startCount, spanCount);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sends the openId saved in shared preferences (empty string if none) with the status code and
	 * page values. Parsed rows are appended to mLists and never replace it, so a restart from page
	 * 1 relies on the caller clearing the list first. mcpage is final because the callback copies
	 * it into cpage.
	 */
	private void getdataOrderWaitpay(final int mcpage, int mpagesize) {

		SharedPreferences userinfo = getActivity().getSharedPreferences(
				"moguyunuserinfo", android.content.Context.MODE_PRIVATE);

		String openid = userinfo.getString("openId", "");
		final String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();

		params.put("action", "queryMyOrderList");
		params.put("openId", openid);
		params.put("orderFlag", flag);
		params.put("curPageNum", mcpage);
		params.put("rowOfPage", mpagesize);
		Log.v("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						// The body is decoded with the platform default charset; an empty body is
						// skipped with no further action.
						String res = new String(responseBody);
						if (!res.equals("")) {
							try {

								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								// 0 carries the page in "list"; 900 closes the current activity
								// and opens Login; 1 and any other status only stop the spinners,
								// with a toast for 1.
								switch (status) {
								case 0:

									JSONArray orderList = jsonObject
											.getJSONArray("list");
									// a short page means there is nothing more to load
									if (orderList.length() < pagesize) {
										// With 20 per page, a page of exactly 20 keeps paging on,
										// so the next request may return 0 rows; 0 is below 20,
										// which then ends paging without adding anything.
										isLoadMore = false;
									}
									for (int i = 0; i < orderList.length(); i++) {
										ShopZOrderListBean mOrderListBean = new ShopZOrderListBean();
										JSONObject orderListitem = orderList
												.getJSONObject(i);
										String payExpriDate = orderListitem
												.getString("payExpriDate");
										mOrderListBean
												.setPayExpriDate(payExpriDate);
										String enablePay = orderListitem
												.getString("enablePay");

										mOrderListBean.setEnablePay(enablePay);

										String ca = orderListitem
												.getString("payAmount");
										// Android's getString returns a JSON null as the text
										// null, which parseDouble cannot read, so it becomes 0
										// first. parseDouble throws NumberFormatException, which
										// the JSONException catch below would not handle.
										if (ca.equals("null")) {
											ca = "0";
										}
										double payAmount = Double
												.parseDouble(ca);
										int orderFlag = orderListitem
												.getInt("orderFlag");
										int orderFlagType = orderListitem
												.getInt("otherParam1");
										// Concatenating with "" keeps the order number as text
										// whether the server sends it as a number or as a string.
										String orderNo ="" + orderListitem
												.get("orderNo");
										double orderAmount = orderListitem
												.getDouble("orderAmount");
										String strpostmoney = orderListitem
												.getString("postMoney");
										// Same null handling as payAmount: a missing shipping
										// charge counts as 0.0.
										if (strpostmoney.equals("null")) {
											strpostmoney = "0.0";
										}
										double postMoney = Double
												.parseDouble(strpostmoney);

										// Balance and coupon amounts are stored as text, with a
										// JSON null stored as 0.0.
										if (orderListitem.getString("moneyPoint")
												.equals("null")) {
											mOrderListBean
													.setMoneyPoint("0.0");
										} else {
											mOrderListBean
													.setMoneyPoint(orderListitem.getString("moneyPoint"));
										}

										if (orderListitem.getString("moneyPaper")
												.equals("null")) {
											mOrderListBean
													.setMoneyPaper("0.0");
										} else {
											mOrderListBean
													.setMoneyPaper(orderListitem.getString("moneyPaper"));
										}

										// postInfo is kept only when its raw text mentions theName
										// and theName is not null; every other case stores "".
										// getView parses it only when it is non-empty, so for
										// example {"theName":null} ends up as "" and that row
										// shows no courier block.
										if (orderListitem.has("postInfo")) {
											String postinfo = orderListitem
													.getString("postInfo");

											if (postinfo.equals("null")) {
												postinfo = "";
											} else {
												if (postinfo
														.contains("theName")) {
													if (postinfo
															.contains("theName\":null")) {
														postinfo = "";
													}

												} else {
													postinfo = "";
												}

											}

											mOrderListBean.setPostInfo(postinfo);

										} else {
											mOrderListBean.setPostInfo("");
										}

										// addressId is stored as returned, including the text
										// null, while a null cardId becomes "".
										String addressId = orderListitem
												.getString("addressId");

										String cardId = orderListitem
												.getString("cardId");

										if (cardId.equals("null")) {
											cardId = "";
										}

										mOrderListBean.setAddressId(addressId);
										mOrderListBean.setCardId(cardId);
										mOrderListBean.setReturnStauts(orderListitem.getString("returnStauts"));
										mOrderListBean
												.setOrderFlagType(orderFlagType);
										mOrderListBean
												.setPayAmount(payAmount);
										mOrderListBean.setOrderFlag(orderFlag);
										mOrderListBean.setOrderNo(orderNo);
										mOrderListBean
												.setOrderAmount(orderAmount);
										mOrderListBean.setPostMoney(postMoney);

										// Each entry in relList becomes one product line. A
										// missing key here or in any order field throws
										// JSONException, which ends the loop. Rows added before
										// the bad one stay in mLists, but cpage does not advance.
										JSONArray orderListitemArray = orderListitem
												.getJSONArray("relList");
										ArrayList<ShopZOrderListItemBean> itemBeans = new ArrayList<ShopZOrderListItemBean>();
										for (int j = 0; j < orderListitemArray
												.length(); j++) {
											ShopZOrderListItemBean mOrderListItemBean = new ShopZOrderListItemBean();
											int lengthlist = orderListitemArray
													.length();
											JSONObject itemProduct = orderListitemArray
													.getJSONObject(j);
											String icon = itemProduct
													.getString("icon");

											double price = itemProduct
													.getDouble("price");
											int wzIncode = itemProduct
													.getInt("wzIncode");
											int goodsNum = itemProduct
													.getInt("goodsNum");
											String wzName = itemProduct
													.getString("wzName");
											mOrderListItemBean.setModelDes(itemProduct.getString("modelDes"));
											mOrderListItemBean
													.setIcon(icon);
											mOrderListItemBean
													.setPrice(price);
											mOrderListItemBean.setWzIncode(wzIncode);
											mOrderListItemBean
													.setGoodsNum(goodsNum);
											mOrderListItemBean
													.setWzName(wzName);
											mOrderListItemBean
													.setWzContext(itemProduct
															.getString("goodsContext"));

											itemBeans.add(mOrderListItemBean);

										}
										mOrderListBean
												.setListItemBean(itemBeans);
										mLists.add(mOrderListBean);

									}
									cpage = mcpage;
									// The empty-state prompt depends on the whole list, not just
									// this page, so an empty later page does not show it.
									if (mLists.size() < 1) {
										tishixx.setVisibility(View.VISIBLE);
										textViewTishiText.setText("您尚未有支付订单");
									} else {
										tishixx.setVisibility(View.GONE);
									}

									// Both branches refresh the adapter; only the spinner that
									// belongs to the request type is stopped.
									if (loadorRefresh == 0) {
										mAdapter.notifyDataSetChanged();

										listView.stopLoadMore();
									} else {
										mAdapter.notifyDataSetChanged();
										listView.stopRefresh();
									}
									getsum();
									break;
								// Status 900 closes the current activity before starting Login, so
								// going back does not return to this list.
								case 900:
									Intent i = new Intent();
									getActivity().finish();
									i.setClass(getActivity(), Login.class);
									startActivity(i);

									break;
								case 1:
									ToastUtil.show(getActivity(), "请求失败");
									listView.stopRefresh();
									listView.stopLoadMore();
									break;
								default:
									listView.stopRefresh();
									listView.stopLoadMore();
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listView.stopRefresh();
								listView.stopLoadMore();
								mAdapter.notifyDataSetChanged();
								getsum();
							}
						}
					}

					// A transport failure adds nothing and leaves cpage and isLoadMore as they
					// were, so the same page can be asked for again.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						listView.stopRefresh();
						listView.stopLoadMore();
						mAdapter.notifyDataSetChanged();
						getsum();

					}
				});
	}

	/**
	 * One row per order in mLists. Handlers read orders from mLists by position rather than
	 * through getItem.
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
		 * Views are reused through the ViewHolder kept in the tag, so every field that one row can
		 * change is set again on each bind; the visibility resets further down rely on this.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();

				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.shop_z_comm_order_all_item_new, null);
				mViewHolder.listViewNoScroll = (ListViewNoScroll) convertView
						.findViewById(R.id.id_shop_z_mynoscrollistview);
				mViewHolder.textViewStatus = (TextView) convertView
						.findViewById(R.id.id_order_pay_status);
				mViewHolder.textViewFukuan = (TextView) convertView
						.findViewById(R.id.id_shop_z_order_list_pay);
				mViewHolder.textViewQuXiao = (TextView) convertView
						.findViewById(R.id.id_cancle_order_text);
				mViewHolder.shuliang = (TextView) convertView
						.findViewById(R.id.shuliang);
				mViewHolder.yunfei = (TextView) convertView
						.findViewById(R.id.yunfei);

				mViewHolder.zongjiaqian = (TextView) convertView
						.findViewById(R.id.zongjiaqian);
				mViewHolder.caozuolay = (LinearLayout) convertView
						.findViewById(R.id.caozuolay);
				mViewHolder.yueyouhuiquan = (LinearLayout) convertView
						.findViewById(R.id.yueyouhuiquan);
				mViewHolder.id_yue = (TextView) convertView
						.findViewById(R.id.id_yue);
				mViewHolder.id_pay_yue = (TextView) convertView
						.findViewById(R.id.id_pay_yue);
				mViewHolder.id_youhuiquan = (TextView) convertView
						.findViewById(R.id.id_youhuiquan);
				mViewHolder.id_pay_youhuiquan = (TextView) convertView
						.findViewById(R.id.id_pay_youhuiquan);
				mViewHolder.tuihuo = (TextView) convertView
						.findViewById(R.id.id_kill_order_text);
				mViewHolder.ordernumber = (TextView) convertView
						.findViewById(R.id.ordernumber);
				mViewHolder.p_textTextViewPhone = (TextView) convertView
						.findViewById(R.id.p_phone);
				mViewHolder.p_textViewName = (TextView) convertView
						.findViewById(R.id.p_name);
				mViewHolder.p_imageView = (CircleImageView) convertView
						.findViewById(R.id.p_img);
				mViewHolder.wlxx = (TextView) convertView
						.findViewById(R.id.wuliuxx);
				mViewHolder.wllion = (TextView) convertView
						.findViewById(R.id.wuliulion);
				mViewHolder.id_text_flag = (TextView) convertView
						.findViewById(R.id.id_text_flag);
				mViewHolder.perisongyuan_lay = (RelativeLayout) convertView
						.findViewById(R.id.id_peisongyuanlay);
				mViewHolder.checkimage = (ImageView) convertView
						.findViewById(R.id.id_shop_z_item_img);

				mViewHolder.doselect = (RelativeLayout) convertView
						.findViewById(R.id.doselect);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			String postInfo = mLists.get(position).getPostInfo();
			// The courier block appears when any one of name, phone or photo is present; each
			// field that is empty or the text null shows blank, and the photo is loaded only when
			// present.
			if (!postInfo.equals("")) {
				JSONObject jb;
				try {
					jb = new JSONObject(postInfo);

					String theName = jb.getString("theName");
					String mobileTel = jb.getString("mobileTel");
					String photo = jb.getString("photo");
					if (getisnull(theName) && getisnull(mobileTel)
							&& getisnull(photo)) {
						mViewHolder.perisongyuan_lay.setVisibility(View.GONE);

					} else {
						mViewHolder.wlxx.setText("配送员:");
						mViewHolder.perisongyuan_lay.setVisibility(View.VISIBLE);
					}

					if (TextUtils.isEmpty(theName)
							|| TextUtils.equals("null", theName)) {
						mViewHolder.p_textViewName.setText("");
					} else {
						mViewHolder.p_textViewName.setText(theName);
					}
					if (TextUtils.isEmpty(mobileTel)
							|| TextUtils.equals("null", mobileTel)) {
						mViewHolder.p_textTextViewPhone.setText("");
					} else {
						mViewHolder.p_textTextViewPhone.setText(mobileTel);
					}
					if (TextUtils.isEmpty(photo)
							|| TextUtils.equals("null", photo)) {

					} else {
						loader.displayImage(ConsValues.PICURL + photo,
								mViewHolder.p_imageView, ConsValues.peroptions);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			} else {
				// Without courier data the label switches to the fixed text and the courier block
				// is hidden.
				mViewHolder.wlxx.setText("由商家选择合作快递");
				mViewHolder.perisongyuan_lay.setVisibility(View.GONE);
			}

			String MoneyPoint = mLists.get(position).getMoneyPoint();
			String MoneyPaper = mLists.get(position).getMoneyPaper();

			mViewHolder.ordernumber.setText("订单编号:"
					+ mLists.get(position).getOrderNo());
			mViewHolder.yunfei
					.setText(mLists.get(position).getPostMoney() + "");

			mViewHolder.zongjiaqian.setText(mLists.get(position)
					.getOrderAmount() + "");
			mViewHolder.textViewQuXiao.setTag(mLists.get(position));
			mViewHolder.textViewQuXiao
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// With status 14 or 10 this button leads to the delete dialog; with
							// any other status it leads to the cancel dialog. Both dialogs take
							// the position captured in this bind.
							if (flag == 14 || flag == 10) {

								ShopZOrderListBean tag = (ShopZOrderListBean) view
										.getTag();

								creatDeleteDialogConfim(position);

							} else {
								creatDialogConfim(position);
							}

						}
					});
			// The nested product list is made inert, so it takes no clicks of its own.
			mViewHolder.listViewNoScroll.setClickable(false);
			mViewHolder.listViewNoScroll.setEnabled(false);
			mViewHolder.textViewFukuan
					.setOnClickListener(new View.OnClickListener() {

						// Sends only this order's number through dohebing, the same request the
						// merge button uses for a selection, and sets flags so the list reloads
						// after payment.
						@Override
						public void onClick(View v) {

							Intent intentPaySelect = new Intent(getActivity(),
									ShopZPaySelectZorW.class);
							flags = 1;
							dohebing(mLists.get(position)
									.getOrderNo());
						}
					});
			
			
			// The inner adapter is given the bean's own product list.
			myNoScrollListViewAdapter = new MyNoScrollListViewAdapter(
					mLists.get(position).getListItemBean());
			int shulname = mLists.get(position).getListItemBean().size();
			int num = 0;
			// The quantity shown is the sum of goodsNum over the order's products; for example,
			// lines of 2 and 3 show 5.
			for (int i = 0; i < mLists.get(position).getListItemBean().size(); i++) {
				num = num
						+ mLists.get(position).getListItemBean().get(i)
								.getGoodsNum();

			}
			mViewHolder.shuliang.setText(num + "");
			mViewHolder.listViewNoScroll.setAdapter(myNoScrollListViewAdapter);
			myNoScrollListViewAdapter.notifyDataSetChanged();

			// Pay, cancel, the action bar and the balance/coupon block start hidden; the status
			// branches below turn on only what applies.
			mViewHolder.textViewFukuan.setVisibility(View.GONE);
			mViewHolder.textViewQuXiao.setVisibility(View.GONE);
			mViewHolder.caozuolay.setVisibility(View.GONE);
			mViewHolder.yueyouhuiquan.setVisibility(View.GONE);
			// With status -1 the list mixes statuses, so each row's text and buttons come from its
			// own orderFlag; orderFlag 0 is handled the same way as the flag 0 branch below.
			if (flag == -1) {

				switch (mLists.get(position).getOrderFlag()) {

				case 0:
					mViewHolder.zongjiaqian.setText(mLists.get(position)
							.getOrderAmount()
							+ "");
					mViewHolder.textViewStatus.setText("未付款");
					mViewHolder.caozuolay.setVisibility(View.VISIBLE);
					if (mLists.get(position).getEnablePay().equals("false")) {
						mViewHolder.textViewStatus.setText("系统关闭");
						mViewHolder.textViewFukuan.setVisibility(View.GONE);

					} else {
						mViewHolder.textViewStatus.setText("未付款");
						mViewHolder.textViewFukuan.setVisibility(View.VISIBLE);

					}
					mViewHolder.textViewQuXiao.setVisibility(View.VISIBLE);

					// Null, the text null and an empty value all become 0.0, so the parseDouble
					// calls that follow cannot throw.
					if (MoneyPoint == null || MoneyPoint.equals("null")
							|| MoneyPoint.equals("")) {
						MoneyPoint = "0.0";
					}
					if (MoneyPaper == null || MoneyPaper.equals("null")
							|| MoneyPaper.equals("")) {
						MoneyPaper = "0.0";
					}
					if ((Double.parseDouble(MoneyPoint) > 0)
							|| (Double.parseDouble(MoneyPaper) > 0)) {
						mViewHolder.yueyouhuiquan.setVisibility(View.GONE);
					} else {
						mViewHolder.yueyouhuiquan.setVisibility(View.GONE);

					}
					if (Double.parseDouble(MoneyPoint) > 0) {
						mViewHolder.id_yue.setVisibility(View.GONE);
						mViewHolder.id_pay_yue.setVisibility(View.GONE);
						mViewHolder.id_pay_yue.setText("￥" + MoneyPoint);
					} else {
						mViewHolder.id_yue.setVisibility(View.GONE);
						mViewHolder.id_pay_yue.setVisibility(View.GONE);
					}
					if (Double.parseDouble(MoneyPaper) > 0) {
						mViewHolder.id_youhuiquan.setVisibility(View.GONE);
						mViewHolder.id_pay_youhuiquan.setVisibility(View.GONE);
						mViewHolder.id_pay_youhuiquan.setText("￥" + MoneyPaper);
					} else {
						mViewHolder.id_youhuiquan.setVisibility(View.GONE);
						mViewHolder.id_pay_youhuiquan.setVisibility(View.GONE);
					}


					break;
				case 1:
					mViewHolder.textViewStatus.setText("已支付");
					mViewHolder.caozuolay.setVisibility(View.VISIBLE);
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewQuXiao.setVisibility(View.GONE);
					break;
				case 2:
					mViewHolder.textViewStatus.setText("支付后异常");
					mViewHolder.caozuolay.setVisibility(View.VISIBLE);
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewQuXiao.setVisibility(View.GONE);
					break;
				case 16:
					mViewHolder.textViewStatus.setText("退货");
					break;
				case 21:
					mViewHolder.textViewStatus.setText("换货");
					break;
				case 10:
					mViewHolder.textViewStatus.setText("待收货");
					mViewHolder.caozuolay.setVisibility(View.VISIBLE);
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewQuXiao.setVisibility(View.GONE);
					break;
				case 11:
					mViewHolder.textViewStatus.setText("备货");
					mViewHolder.caozuolay.setVisibility(View.VISIBLE);
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewQuXiao.setVisibility(View.GONE);
					break;
				case 15:
					mViewHolder.textViewStatus.setText("拒签");
					mViewHolder.caozuolay.setVisibility(View.VISIBLE);
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewQuXiao.setVisibility(View.GONE);
					break;
				case 12:
					mViewHolder.textViewStatus.setText("出库");
					mViewHolder.caozuolay.setVisibility(View.GONE);
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewQuXiao.setVisibility(View.GONE);
					break;
				case 13:
					mViewHolder.textViewStatus.setText("已配送");
					mViewHolder.caozuolay.setVisibility(View.GONE);
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewQuXiao.setVisibility(View.GONE);
					break;
				case 14:
					mViewHolder.textViewStatus.setText("已完成");
					mViewHolder.caozuolay.setVisibility(View.VISIBLE);
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewQuXiao.setVisibility(View.GONE);
					break;
				case 17:
					mViewHolder.textViewStatus.setText("退货申请");
					break;
				case 18:
					mViewHolder.textViewStatus.setText("退货中");
					break;
				case 19:
					mViewHolder.textViewStatus.setText("退货拒绝");
					break;
				case 20:
					mViewHolder.textViewStatus.setText("退货完成");
					break;

				}

			} else if (flag == 0) {
				mViewHolder.zongjiaqian.setText(mLists.get(position)
						.getOrderAmount() + "");
				mViewHolder.textViewStatus.setText("未付款");
				mViewHolder.caozuolay.setVisibility(View.VISIBLE);
				if (mLists.get(position).getEnablePay().equals("false")) {
					mViewHolder.textViewFukuan.setVisibility(View.GONE);
					mViewHolder.textViewStatus.setText("系统关闭");
				} else {
					mViewHolder.textViewStatus.setText("未付款");
					mViewHolder.textViewFukuan.setVisibility(View.VISIBLE);

				}
				mViewHolder.textViewQuXiao.setVisibility(View.VISIBLE);
				if (MoneyPoint == null || MoneyPoint.equals("null")
						|| MoneyPoint.equals("")) {
					MoneyPoint = "0.0";
				}
				if (MoneyPaper == null || MoneyPaper.equals("null")
						|| MoneyPaper.equals("")) {
					MoneyPaper = "0.0";
				}
				if ((Double.parseDouble(MoneyPoint) > 0)
						|| (Double.parseDouble(MoneyPaper) > 0)) {
					mViewHolder.yueyouhuiquan.setVisibility(View.GONE);
				} else {
					mViewHolder.yueyouhuiquan.setVisibility(View.GONE);

				}
				if (Double.parseDouble(MoneyPoint) > 0) {
					mViewHolder.id_yue.setVisibility(View.GONE);
					mViewHolder.id_pay_yue.setVisibility(View.GONE);
					mViewHolder.id_pay_yue.setText("￥" + MoneyPoint);
				} else {
					mViewHolder.id_yue.setVisibility(View.GONE);
					mViewHolder.id_pay_yue.setVisibility(View.GONE);
				}
				if (Double.parseDouble(MoneyPaper) > 0) {
					mViewHolder.id_youhuiquan.setVisibility(View.GONE);
					mViewHolder.id_pay_youhuiquan.setVisibility(View.GONE);
					mViewHolder.id_pay_youhuiquan.setText("￥" + MoneyPaper);
				} else {
					mViewHolder.id_youhuiquan.setVisibility(View.GONE);
					mViewHolder.id_pay_youhuiquan.setVisibility(View.GONE);
				}

			} else if (flag == 10) {
				mViewHolder.textViewStatus.setText("待收货");
				mViewHolder.caozuolay.setVisibility(View.VISIBLE);
				mViewHolder.textViewFukuan.setVisibility(View.GONE);
				mViewHolder.textViewQuXiao.setVisibility(View.GONE);

				int sb = mLists.get(position).getOrderFlag();

				switch (sb) {
				case 16:
					mViewHolder.textViewStatus.setText("退货");
					break;
				case 21:
					mViewHolder.textViewStatus.setText("换货");
					break;
				case 1:
					mViewHolder.textViewStatus.setText("已支付");
					break;
				case 2:
					mViewHolder.textViewStatus.setText("支付后异常");
					break;
				case 11:
					mViewHolder.textViewStatus.setText("备货");
					break;
				case 12:
					mViewHolder.textViewStatus.setText("出库");
					break;
				case 13:
					mViewHolder.textViewStatus.setText("已配送");
					break;
				case 14:
					mViewHolder.textViewStatus.setText("已完成");
					break;
				case 17:
					mViewHolder.textViewStatus.setText("退货申请");
					break;
				case 18:
					mViewHolder.textViewStatus.setText("退货中");
					break;
				case 19:
					mViewHolder.textViewStatus.setText("退货拒绝");
					break;
				case 20:
					mViewHolder.textViewStatus.setText("退货完成");
					break;
				case 10:
					mViewHolder.textViewStatus.setText("待收货");

					break;
				case 15:

					mViewHolder.textViewStatus.setText("拒签");
					mViewHolder.textViewQuXiao.setVisibility(View.VISIBLE);
					mViewHolder.textViewQuXiao.setText("删除订单");

					break;

				}

			} else if (flag == 14) {
				mViewHolder.textViewStatus.setText("已签收");
				mViewHolder.caozuolay.setVisibility(View.VISIBLE);
				mViewHolder.textViewQuXiao.setVisibility(View.VISIBLE);
				mViewHolder.textViewQuXiao.setText("删除订单");
				mViewHolder.textViewFukuan.setVisibility(View.GONE);
			}

			if (mLists.get(position).getReturnStauts().equals("0")) {

			} else {

			}
			// The action bar is hidden when none of its three buttons is visible.
			if (mViewHolder.textViewFukuan.getVisibility() == View.GONE
					&& mViewHolder.textViewQuXiao.getVisibility() == View.GONE
					&& mViewHolder.tuihuo.getVisibility() == View.GONE) {
				mViewHolder.caozuolay.setVisibility(View.GONE);
			}

			// A missing or "null" returnStauts counts as 0; any other non-integer string throws
			// NumberFormatException here. A non-zero value from 1 to 5 replaces whatever status
			// text the flag branch set above.
			String returnStauts = mLists.get(position).getReturnStauts();
			int tuihuoflag = getisnull(returnStauts) ? 0 : Integer.parseInt(returnStauts);
			switch (tuihuoflag) {
			case 1:
				mViewHolder.textViewStatus.setText("申请退货");
				break;
			case 2:
				mViewHolder.textViewStatus.setText("退货拒绝");
				break;
			case 3:
				mViewHolder.textViewStatus.setText("退货受理");
				break;
			case 4:
				mViewHolder.textViewStatus.setText("系统自动退货完成");
				break;
			case 5:
				mViewHolder.textViewStatus.setText("人工退货完成");
				break;

			default:
				break;
			}

			// Selection lives on the bean, not the view, so a checked order stays checked after
			// scrolling.
			if (mLists.get(position).isIsselected()) {
				mViewHolder.checkimage.setImageResource(R.drawable.checked);
			} else {
				mViewHolder.checkimage.setImageResource(R.drawable.nocheck);
			}
			// The position goes into the tag, and the click handler reads it back from the clicked
			// view.
			mViewHolder.doselect.setTag(position);
			// For an order whose enablePay is the text false, the checkbox is made INVISIBLE,
			// which keeps its space, and a listener that does nothing replaces any toggle listener
			// left on the recycled view.
			if (mLists.get(position).getEnablePay().equals("false")) {
				mViewHolder.checkimage.setVisibility(View.INVISIBLE);
				mViewHolder.doselect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			}else{
				mViewHolder.checkimage.setVisibility(View.VISIBLE);
				mViewHolder.doselect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Flips this order's selection, then redraws and recomputes the total,
						// which also updates the header checkbox.
						int myps=Integer.parseInt(v.getTag().toString());
						
						if(mLists.get(myps).isIsselected()){ 
							mLists.get(myps).setIsselected(false);
						}else{
							mLists.get(myps).setIsselected(true);
						}
						mAdapter.notifyDataSetChanged();
						getsum();
					}
				});
			}
			


			return convertView;
		}

		/**
		 * Needs MyApp.currentUser and shows a toast without it. The query string is built by
		 * concatenation, with no RequestParams. Status 0 removes the order only after the server
		 * confirms; any other status shows the server's msg text.
		 */
		protected void deleteByOrderNum(final String orderNo, final int position) {
			if (MyApp.currentUser == null) {
				ToastUtil.show(getActivity(), "请先登录");
			} else {
				final String url = "store/orderInfo.do?action=deleteOrderByFlg&openId="
						+ MyApp.currentUser.getOpenID() + "&orderNo=" + orderNo;
				MyApp.asyncHttpClient.get(ConsValues.URL + url,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String res = new String(responseBody);
								if (!res.isEmpty()) {
									try {
										JSONObject jsonObject = new JSONObject(
												res);
										int status = jsonObject.getInt("status");
										if (status == 0) {
											ToastUtil.show(getActivity(),
													"删除成功");
											// The row is found by its order number, since a
											// refresh may have moved or dropped it; it is removed
											// only after the server confirms.
											for (int k = 0; k < mLists.size(); k++) {
												if (orderNo.equals(mLists.get(k).getOrderNo())) {
													mLists.remove(k);
													break;
												}
											}
											if (mLists.size() == 0) {
												tishixx.setVisibility(View.VISIBLE);
											} else {
												tishixx.setVisibility(View.GONE);
											}
											mAdapter.notifyDataSetChanged();
											getsum();
										} else {

											ToastUtil.show(getActivity(),
													jsonObject.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

							// Network failure shows a toast and leaves the list unchanged.
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								ToastUtil.show(getActivity(), "连接错误");
							}
						});
			}
		}

		class ViewHolder {
			ListViewNoScroll listViewNoScroll;
			TextView ordernumber;
			TextView textViewStatus, textViewFukuan, textViewQuXiao, shuliang,
					yunfei, zongjiaqian, id_yue, id_pay_yue, id_youhuiquan,
					id_pay_youhuiquan, tuihuo, p_textTextViewPhone,
					p_textViewName, wlxx, wllion, id_text_flag;
			CircleImageView p_imageView;
			LinearLayout caozuolay;
			LinearLayout yueyouhuiquan;
			RelativeLayout perisongyuan_lay, doselect;
			ImageView checkimage;
		}

		/**
		 * The dialog cannot be dismissed by back or an outside tap; the order number is read from
		 * mLists at the moment the user confirms.
		 */
		protected void creatDeleteDialogConfim(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("确定删除订单吗?")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									deleteByOrderNum(
											mLists.get(position).getOrderNo(),
											position);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();

								}
							}).show();

			AlertDialog alert = builder.create();
		}

		/**
		 * Same confirmation pattern as the delete dialog, but confirming calls cancleOrder.
		 */
		protected void creatDialogConfim(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("确定取消订单吗?")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									
									cancleOrder(mLists.get(position)
											.getOrderNo(), position);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();

								}
							}).show();

			AlertDialog alert = builder.create();
		}

	}

	/**
	 * Renders the product lines of one order from the list given to the constructor, which
	 * replaces the field's initial empty list.
	 */
	class MyNoScrollListViewAdapter extends BaseAdapter {
		
		List<ShopZOrderListItemBean> myItems = new ArrayList<ShopZOrderListItemBean>();
		
		

		public MyNoScrollListViewAdapter(List<ShopZOrderListItemBean> ls) {
			this.myItems = ls;
		}
		


		@Override
		public int getCount() {
	
				return myItems.size();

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
			ViewHolder wh;
			if (convertView == null) {
				wh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.noscroll_listview_item, null);
				wh.goodsNum = (TextView) convertView
						.findViewById(R.id.no_scroll_num);

				wh.goodsName = (TextView) convertView
						.findViewById(R.id.no_scroll_title);

				wh.goodsPrice = (TextView) convertView
						.findViewById(R.id.no_scroll_pay);

				wh.miaoshu = (TextView) convertView.findViewById(R.id.no_scroll_title_fu);

				wh.img = (ImageView) convertView
						.findViewById(R.id.no_scroll_img);

				convertView.setTag(wh);
			} else {
				wh = (ViewHolder) convertView.getTag();
			}

			// Thumbnails come from ConsValues.PICURL plus the icon path and use myoptions, with
			// its placeholders and caching.
			loader.displayImage(
					ConsValues.PICURL + myItems.get(position).getIcon(),
					wh.img, myoptions);
			// Numbers are joined as text: a price of 12.5 shows ￥12.5, and a whole price of 12
			// shows ￥12.0, because of how a double turns into a string.
			wh.goodsNum.setText("x" + myItems.get(position).getGoodsNum()
					+ "");
			wh.goodsName.setText(myItems.get(position).getWzName());
			wh.goodsPrice.setText("￥" + myItems.get(position).getPrice()
					+ "");
			
			// An empty description or the text null shows blank, so a recycled row never keeps
			// another product's description.
			if(TextUtils.isEmpty(myItems.get(position).getModelDes())||"null".equals(myItems.get(position).getModelDes())){
				wh.miaoshu.setText("");
			}else{
				wh.miaoshu.setText(myItems.get(position).getModelDes());

			}
			return convertView;

		}

		class ViewHolder {
			TextView goodsName;
			TextView goodsNum;
			TextView goodsPrice;
			TextView miaoshu;
			ImageView img;
		}

	}

	/**
	 * Asks the server to cancel one order. Status 0 removes that order by its number, updates the
	 * empty prompt and the total; 900 sends the user to Login; every other outcome only closes the
	 * shared progress dialog.
	 */
	private void cancleOrder(final String orderNo, final int positon) {

		SharedPreferences userinfo = getActivity().getSharedPreferences(
				"moguyunuserinfo", android.content.Context.MODE_PRIVATE);

		String openid = userinfo.getString("openId", "");
		final String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "cancelOrderInfo");
		params.put("openId", openid);
		params.put("orderNo", orderNo);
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
									MyApp.closeDialog();
									ToastUtil.show(getActivity(), "取消成功");
									for (int k = 0; k < mLists.size(); k++) {
										if (orderNo.equals(mLists.get(k).getOrderNo())) {
											mLists.remove(k);
											break;
										}
									}
									if (mLists.size() == 0) {
										tishixx.setVisibility(View.VISIBLE);
									} else {
										tishixx.setVisibility(View.GONE);
									}
									mAdapter.notifyDataSetChanged();
									getsum();
									break;
								case 900:
									Intent i = new Intent();
									getActivity().finish();
									i.setClass(getActivity(), Login.class);
									startActivity(i);

									break;

								default:
									MyApp.closeDialog();

									break;
								}
							} catch (JSONException e) {
								MyApp.closeDialog();
								e.printStackTrace();

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
						ToastUtil.show(getActivity(), "连接错误");
					}
				});

	}

	
	/**
	 * True for null, an empty string, or the text null, the three forms a missing value takes
	 * after Android's getString.
	 */
	private boolean getisnull(String molhj) {
		return TextUtils.isEmpty(molhj) || TextUtils.equals("null", molhj);
	}

	// comma-separated order numbers of the selected, payable orders
	private String getselectOrder() {
		// Example: orders A (payable, selected), B (not payable), C (payable, selected) first
		// build ",A,C", and dropping the leading comma gives "A,C". An empty or all-unselected
		// list gives "".
		String result="";
		if(mLists.size()==0){
			return "";
		}
		for(int i=0;i<mLists.size();i++){
			if(mLists.get(i).getEnablePay().equals("true")){
				if(mLists.get(i).isIsselected()){
					result=result+","+mLists.get(i).getOrderNo();
				}
			}
		}
		
		if(result.startsWith(",")){
			result=result.substring(1);
		}
		return result;
	}
	/**
	 * Adds the orderAmount of every selected order with MyApp.add and shows the result; with an
	 * empty list or nothing selected it shows ￥0.0. Every change to mLists or to selection ends
	 * here, and the isallselected call keeps the header icon in step.
	 */
	private void getsum() {
		double summoney=0.0;
		if(mLists.size()==0){
			
		}else{
			
			for(int i=0;i<mLists.size();i++){
				if(mLists.get(i).isIsselected()){
					summoney=MyApp.add(summoney, mLists.get(i).getOrderAmount());
				}
			}
			
		
		}
		sum1.setText("￥"+summoney);
		
		isallselected();
		
	}
	/**
	 * Shows the shared progress dialog, then asks the server to combine the comma-separated order
	 * numbers into one payment; MyApp.addheader runs before the request. Both callbacks close the
	 * dialog first. On status 0 the whole response JSON is passed as text under "datas" to the
	 * payment screen; 900 goes to Login, and other statuses show a toast.
	 */
	private void dohebing(String orderids) {
		MyApp.showDialog(getActivity());
		SharedPreferences userinfo = getActivity().getSharedPreferences(
				"moguyunuserinfo", android.content.Context.MODE_PRIVATE);

		String openid = userinfo.getString("openId", "");
		final String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "mergePay");
		params.put("openId", openid);
		params.put("orderStr", orderids);
		params.put("_v", 1.3);
		Log.v("params", params.toString());
		MyApp.addheader();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						MyApp.closeDialog();
						String res = new String(responseBody);
						if (!res.equals("")) {
							try {

								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								switch (status) {
								case 0:
									Intent intentPaySelect = new Intent(getActivity(),
											ShopZPaySelectZorW_16525.class);
									intentPaySelect.putExtra("datas", jsonObject.toString());
								
									startActivity(intentPaySelect);
								
									break;
							
								case 900:
									Intent i = new Intent();
									getActivity().finish();
									i.setClass(getActivity(), Login.class);
									startActivity(i);

									break;
								case 1:
									ToastUtil.show(getActivity(), "请求失败");
									break;
								default:
									ToastUtil.show(getActivity(), jsonObject.getString("msg"));
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyApp.closeDialog();
					}
				});
	
		
	}

	/**
	 * Only orders whose enablePay is exactly the text true change; all others keep their current
	 * selection.
	 */
	private void doquanxuan(boolean what) {
		for(int i=0;i<mLists.size();i++){
			if(mLists.get(i).getEnablePay().equals("true")){
				mLists.get(i).setIsselected(what);
			}
		}
		
		
	}
	
	

	/**
	 * Checked only when the list is not empty, at least one order is payable, and every payable
	 * order is selected. Example: A payable and selected, B not payable gives checked; add C
	 * payable but unselected and it gives unchecked.
	 */
	private void isallselected() {
		boolean result=true;
		if(mLists.size()==0){
			result=false;
		}else{
			if(isallUnEnable()){
				result=false;
			}else{
				for(int i=0;i<mLists.size();i++){
					if(mLists.get(i).getEnablePay().equals("true")){
						if(!mLists.get(i).isIsselected()){
							 result=false;
							 break;	
						}
					}
				}
				
			
			}
			
		}
		if(result){
			quanxuanimg.setImageResource(R.drawable.checked);
			sfqx=1;
		}else{
			quanxuanimg.setImageResource(R.drawable.nocheck);
			sfqx=0;
		}
	}
	/**
	 * True when no order has enablePay exactly true, which includes an empty list. getView's
	 * checkbox test only rules out the text false, so other values show a checkbox but never count
	 * as payable here.
	 */
	private boolean isallUnEnable() {
		boolean result=true;
		for(int i=0;i<mLists.size();i++){
			if(mLists.get(i).getEnablePay().equals("true")){
				result=false;
				break;
			}
		}
		return result;
	}
}
