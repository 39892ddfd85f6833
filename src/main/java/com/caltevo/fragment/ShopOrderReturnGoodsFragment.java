/*
 * Shows the signed-in user's return orders as a paged list with pull-to-refresh and load-more.
 * Each page is fetched from the server's order endpoint with returnFlag 1 and the order flag given
 * to the constructor, parsed into ShopZOrderListBean objects, and appended to mLists.
 * MyListAdapter renders mLists, and a nested adapter inside each row lists that order's returned
 * goods. The list listener, RefreshListView and the response handlers share cpage, isLoadMore and
 * loadorRefresh: a refresh resets them before its request, a load-more advances cpage, and each
 * failure path rolls cpage back. The flags field is set when a row opens another screen, so that
 * onResume reloads from page 1 on return.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ReturnExtBean;
import com.caltevo.beans.ReturnGoodBean;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.lymarket.ReturngoodsActivity;
import com.caltevo.lymarket.ReturngoodsOrderDetail;
import com.caltevo.lymarket.ShopZPaySelectZorW;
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
 * Lint's check for fragments that lack a no-argument constructor is silenced because the only
 * constructor takes the order flag.
 */
@SuppressLint("ValidFragment")
public class ShopOrderReturnGoodsFragment extends Fragment {
	/**
	 * Orders from every page fetched so far, in server order. Adapter positions index straight
	 * into this list, and both the refresh and resume paths clear it before asking for page 1
	 * again.
	 */
	private List<ShopZOrderListBean> mLists = null;
	private View view;
	private MyListAdapter mAdapter;
	private SwipeMenuListView listView;
	/**
	 * Sent as orderFlag with every list request and set only by the constructor, so one instance
	 * always queries the same order category.
	 */
	private int flag = 0;
	private ImageLoader loader;
	/**
	 * cpage is the 1-based number of the most recently requested page. pagesize is both the row
	 * count asked for and the threshold below which a page counts as the last one.
	 */
	private int cpage = 1, pagesize = 20;
	/**
	 * 1 while the current request is a pull refresh or a resume reload, 0 while it is a load-more.
	 * It decides which list indicator is stopped and whether cpage is rolled back on failure.
	 */
	private int loadorRefresh = 0;
	/**
	 * Cleared once a page comes back shorter than pagesize. While it is false, load-more and
	 * RefreshListView only stop the indicators and send no request.
	 */
	private boolean isLoadMore = true;
	DisplayImageOptions myoptions;
	private LinearLayout tishixx;
	private TextView textViewTishiText;
	/**
	 * Set to 1 by the pay and return buttons before they start another activity. onResume checks
	 * it, resets it and reloads the list.
	 */
	private int flags = 0;

	public ShopOrderReturnGoodsFragment(int flag) {
		this.flag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every new view starts with an empty list at page 1 and paging enabled, because initView
		// sends the first request straight away.
		view = inflater.inflate(R.layout.returngoods_order_all, container, false);
		mLists = new ArrayList<ShopZOrderListBean>();
		isLoadMore = true;
		cpage = 1;
		flags = 0;
		loader = ImageLoader.getInstance();
		initloadimg(getActivity());
		// initView also issues the page-1 request. The response arrives asynchronously, so
		// setListener attaches the adapter before the handler can add any rows.
		initView();
		setListener();
		if (mLists.size() > 0) {
			mLists.clear();
		}
		return view;
	}

	/**
	 * 初始化需要加载的图片
	 *
	 * @param activity
	 */
	private void initloadimg(Context activity) {
		// One options object serves both goods adapters. It uses the same placeholder while
		// loading, for an empty URI and on failure, caches in memory and on disk, and decodes to
		// RGB_565, which uses two bytes per pixel instead of four.
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rexiao)
				.showImageForEmptyUri(R.drawable.img_rexiao)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.img_rexiao)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Only binds mAdapter to the list. Rows appear when the request handler calls
	 * notifyDataSetChanged.
	 */
	private void setListener() {
		listView.setAdapter(mAdapter);
	}

	/**
	 * Reloads only when flags shows that a row started the pay or return screen. The list is
	 * cleared and notified before the request, so stale rows vanish even if the reload fails, and
	 * loadorRefresh 1 makes the response stop the refresh indicator.
	 */
	@Override
	public void onResume() {
		if (flags == 1) {
			flags = 0;
			mLists.clear();
			mAdapter.notifyDataSetChanged();
			cpage = 1;
			isLoadMore = true;
			loadorRefresh = 1;
			RefreshListView(cpage, pagesize);
		}
		super.onResume();
	}

	/**
	 * Hides the empty-state panel, enables both pull gestures with the shared progress drawable,
	 * registers the refresh/load-more and row-click listeners, then requests page 1.
	 */
	private void initView() {
		tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
		tishixx.setVisibility(View.GONE);
		textViewTishiText = (TextView) view.findViewById(R.id.textno);
		mAdapter = new MyListAdapter();
		listView = (SwipeMenuListView) view.findViewById(R.id.id_shop_z_order_alllist);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		listView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		listView.setAbOnListViewListener(new SAOnListViewListener() {

			// The list is cleared before page 1 is requested because the response handler only
			// appends. Without the clear, the first page would be duplicated below the old rows.
			@Override
			public void onRefresh() {
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				cpage = 1;
				isLoadMore = true;
				loadorRefresh = 1;
				RefreshListView(cpage, pagesize);
			}

			// cpage is advanced before the request and is rolled back by each failure path, so a
			// retry asks for the same page. For example, with page 2 loaded, a load-more requests
			// page 3; if that fails, cpage returns to 2.
			@Override
			public void onLoadMore() {
				if (isLoadMore) {
					cpage++;
					loadorRefresh = 0;
					RefreshListView(cpage, pagesize);
				} else {
					mAdapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Treats list-view position 0 as the pull-refresh header, so the tapped order is
			// mLists at position - 1.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String myOrderNO = mLists.get(position - 1).getOrderNo();
				Intent intentDetailOrder = new Intent(getActivity(), ReturngoodsOrderDetail.class);
				intentDetailOrder.putExtra("myOrderNO", myOrderNO);
				intentDetailOrder.putExtra("returngoods", mLists.get(position - 1).getReturngoods());
				intentDetailOrder.putExtra("returnstauts", mLists.get(position - 1).getReturnStauts());
				// returngoods and returnext stay null on orders whose returnList or returnExt was
				// null or empty, so the detail screen can receive null for them.
				intentDetailOrder.putExtra("returnext", mLists.get(position - 1).getReturnext());
				startActivity(intentDetailOrder);
			}
		});
		RefreshListView(cpage, pagesize);
	}

	/*
	 * 刷新或加载列表
	 */
	public void RefreshListView(int startCount, int spanCount) {
		// startCount is the page number and spanCount the page size, not a row offset. Offline, it
		// shows a toast and stops both indicators without a request.
		if (!SAAppUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			// Only a load-more has advanced cpage, so only then is it undone. The cpage > 1 check
			// keeps the page number at least 1.
			if (loadorRefresh == 0 && cpage > 1) {
				cpage--;
			}
			mAdapter.notifyDataSetChanged();
			listView.stopLoadMore();
			listView.stopRefresh();
		} else {
			// After a short last page, load-more requests reach this point and only the indicators
			// are stopped. A refresh never does, because it sets isLoadMore back to true first.
			if (!isLoadMore) {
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
	 * 退货订单列表
	 *
	 * @param mcpage
	 * @param mpagesize
	 */
	private void getdataOrderWaitpay(int mcpage, int mpagesize) {
		// Sends a GET with action queryMyOrderList, the stored openId, the fixed orderFlag,
		// returnFlag 1 and the page parameters. It expects JSON with a status code: 0 carries a
		// list of orders, 1 shows a failure toast, 900 sends the user to Login, and any other
		// status just stops the indicators.
		SharedPreferences settings = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		// Falls back to an empty openId when none has been stored in these preferences.
		String openid = settings.getString("openId", "");
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryMyOrderList");
		params.put("openId", openid);
		params.put("orderFlag", flag);
		params.put("returnFlag", 1);
		params.put("curPageNum", mcpage);
		params.put("rowOfPage", mpagesize);
		Log.v("params", params.toString());
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset. An empty body skips every
				// branch below.
				String res = new String(responseBody);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						switch (status) {
							case 0:
                                JSONArray orderList = jsonObject.getJSONArray("list");
                                // A short page ends paging. With pagesize 20, a page of 7 orders
                                // clears isLoadMore, so later load-more gestures send nothing. A
                                // final page of exactly 20 leaves it set; the next request then
                                // returns 0 rows and clears it.
                                if (orderList.length() < pagesize) {
                                    isLoadMore = false;
                                }
                                for (int i = 0; i < orderList.length(); i++) {
                                    ShopZOrderListBean mOrderListBean = new ShopZOrderListBean();
                                    JSONObject orderListitem = orderList.getJSONObject(i);
                                    // org.json's getString returns the text "null" for a JSON null
                                    // value. That text is replaced with zero so that parseDouble
                                    // never receives it.
                                    String payAmountText = orderListitem.getString("payAmount");
                                    if (payAmountText.equals("null")) {
                                        payAmountText = "0";
                                    }
                                    double payAmount = Double.parseDouble(payAmountText);
                                    int orderFlag = orderListitem.getInt("orderFlag");
                                    // Concatenating with an empty string turns orderNo into text
                                    // whether the server sends it as a number or a string.
                                    String orderNo = orderListitem.get("orderNo") + "";
                                    double orderAmount = orderListitem.getDouble("orderAmount");
                                    String strpostmoney = orderListitem.getString("postMoney");
                                    if (strpostmoney.equals("null")) {
                                        strpostmoney = "0.0";
                                    }
                                    double postMoney = Double.parseDouble(strpostmoney);

                                    // moneyPoint and moneyPaper stay strings and default to "0.0"
                                    // when null. The pay button passes them on unchanged.
                                    if (orderListitem.getString("moneyPoint").equals("null")) {
                                        mOrderListBean.setMoneyPoint("0.0");
                                    } else {
                                        mOrderListBean.setMoneyPoint(orderListitem.getString("moneyPoint"));
                                    }
                                    if (orderListitem.getString("moneyPaper").equals("null")) {
                                        mOrderListBean.setMoneyPaper("0.0");
                                    } else {
                                        mOrderListBean.setMoneyPaper(orderListitem.getString("moneyPaper"));
                                    }
                                    // The test looks for the key anywhere in the serialized page,
                                    // not in this order. When it matches, getString requires
                                    // postInfo on this order, and a missing key raises
                                    // JSONException, which the outer catch handles.
                                    if (orderList.toString().contains("postInfo")) {
                                        String postinfo = orderListitem.getString("postInfo");
                                        // postInfo is kept only when it is text containing a
                                        // non-null theName. Every other case becomes an empty
                                        // string, which getView treats as having no delivery
                                        // information.
                                        if (postinfo.equals("null")) {
                                            postinfo = "";
                                        } else if (postinfo.contains("theName")) {
                                            if (postinfo.contains("theName\":null")) {
                                                postinfo = "";
                                            }
                                        } else {
                                            postinfo = "";
                                        }
                                        mOrderListBean.setPostInfo(postinfo);
                                    } else {
                                        mOrderListBean.setPostInfo("");
                                    }
                                    // Stored as a string but later parsed with Integer.parseInt in
                                    // getView, so the server must send a numeric value here.
                                    mOrderListBean.setReturnStauts(orderListitem.getString("returnStauts"));
                                    mOrderListBean.setPayAmount(payAmount);
                                    mOrderListBean.setOrderFlag(orderFlag);
                                    mOrderListBean.setOrderNo(orderNo);
                                    mOrderListBean.setOrderAmount(orderAmount);
                                    mOrderListBean.setPostMoney(postMoney);
                                    // Every order must have relList, and every entry must have
                                    // icon, price, wzIncode, goodsNum, wzName and goodsContext;
                                    // otherwise the whole page stops at the outer catch.
                                    JSONArray orderListitemArray = orderListitem.getJSONArray("relList");
                                    ArrayList<ShopZOrderListItemBean> itemBeans = new ArrayList<ShopZOrderListItemBean>();
                                    for (int j = 0; j < orderListitemArray.length(); j++) {
                                        ShopZOrderListItemBean mOrderListItemBean = new ShopZOrderListItemBean();
                                        int itemlength = orderListitemArray.length();
                                        JSONObject itemProduct = orderListitemArray.getJSONObject(j);
                                        String icon = itemProduct.getString("icon");
                                        double price = itemProduct.getDouble("price");
                                        int wzIncode = itemProduct.getInt("wzIncode");
                                        int goodsNum = itemProduct.getInt("goodsNum");
                                        String wzName = itemProduct.getString("wzName");
                                        mOrderListItemBean.setIcon(icon);
                                        mOrderListItemBean.setPrice(price);
                                        mOrderListItemBean.setWzIncode(wzIncode);
                                        mOrderListItemBean.setGoodsNum(goodsNum);
                                        mOrderListItemBean.setWzName(wzName);
                                        mOrderListItemBean.setWzContext(itemProduct.getString("goodsContext"));
                                        itemBeans.add(mOrderListItemBean);
                                    }
                                    mOrderListBean.setListItemBean(itemBeans);

                                    // If returnList is JSON null or empty text, setReturngoods is
                                    // never called and the bean keeps whatever default it has.
                                    // Each entry's fields, numbers included, are read as strings.
                                    if (!(orderListitem.getString("returnList")
                                            .equals("null") || orderListitem
                                            .getString("returnList").equals(""))) {
                                        ArrayList<ReturnGoodBean> returngoods = new ArrayList<ReturnGoodBean>();
                                        JSONArray returngoodsArray = orderListitem
                                                .getJSONArray("returnList");
                                        for (int s = 0; s < returngoodsArray.length(); s++) {
                                            ReturnGoodBean rgb = new ReturnGoodBean();
                                            rgb.setModelDes(returngoodsArray.getJSONObject(s).getString("modelDes"));
                                            rgb.setGoodsContext(returngoodsArray.getJSONObject(s).getString("goodsContext"));
                                            rgb.setGoodsNum(returngoodsArray.getJSONObject(s).getString("goodsNum"));
                                            rgb.setIcon(returngoodsArray.getJSONObject(s).getString("icon"));
                                            rgb.setPrice(returngoodsArray.getJSONObject(s).getString("price"));
                                            rgb.setWzIncode(returngoodsArray.getJSONObject(s).getString("wzIncode"));
                                            rgb.setWzName(returngoodsArray.getJSONObject(s).getString("wzName"));
                                            returngoods.add(rgb);
                                        }
                                        mOrderListBean.setReturngoods(returngoods);
                                    }
                                    // Gson maps the returnExt object onto ReturnExtBean by field
                                    // name. When returnExt is null or empty the bean's returnext
                                    // is left unset, and getView checks for null.
                                    if (!(orderListitem.getString("returnExt")
                                            .equals("null") || orderListitem
                                            .getString("returnExt").equals(""))) {
                                        ReturnExtBean returnext = new ReturnExtBean();
                                        JSONObject jsob = orderListitem.getJSONObject("returnExt");
                                        Gson gson = new Gson();
                                        ReturnExtBean reb = gson.fromJson(jsob.toString(), ReturnExtBean.class);
                                        mOrderListBean.setReturnext(reb);
                                    }
                                    // Appends to the orders already loaded, so a load-more page
                                    // follows the rows that are already shown.
                                    mLists.add(mOrderListBean);
                                }
                                // The empty-state panel depends on the total loaded list, not on
                                // this page. A load-more page that returns 0 rows therefore keeps
                                // earlier rows visible.
                                if (mLists.size() < 1) {
                                    tishixx.setVisibility(View.VISIBLE);
                                    textViewTishiText.setText("您尚未有退货订单");
                                    textViewTishiText.setVisibility(View.VISIBLE);
                                } else {
                                    tishixx.setVisibility(View.GONE);
                                    textViewTishiText.setVisibility(View.GONE);
                                }
                                // Stops only the indicator that matches the gesture that started
                                // the request.
                                if (loadorRefresh == 0) {
                                    mAdapter.notifyDataSetChanged();
                                    listView.stopLoadMore();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                    listView.stopRefresh();
                                }
								break;
							// On an explicit server failure, a load-more is rolled back like a
							// network failure so the same page can be requested again.
							case 1:// 请求失败
								ToastUtil.show(getActivity(), "请求失败");
								if (loadorRefresh == 0 && cpage > 1) {
									cpage--;
								}
								mAdapter.notifyDataSetChanged();
								listView.stopLoadMore();
								listView.stopRefresh();
								break;
                            // Finishes the host activity, then starts Login from this fragment. No
                            // indicator is stopped on this path.
                            case 900:// 未登录
                                getActivity().finish();
                                Intent i = new Intent();
                                i.setClass(getActivity(), Login.class);
                                startActivity(i);
                                break;
							default:
								mAdapter.notifyDataSetChanged();
								listView.stopLoadMore();
								listView.stopRefresh();
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mAdapter.notifyDataSetChanged();
						listView.stopLoadMore();
						listView.stopRefresh();
					}
				}
			}

			// A transport failure rolls back a load-more page, then stops both indicators.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (loadorRefresh == 0 && cpage > 1) {
					cpage--;
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 取消订单
	 */
	private void cancleOrder(String orderNo, final int position) {
		// Asks the server to cancel orderNo. On status 0 it removes the row at position, so
		// position must still point to that order when the response arrives. MyApp.closeDialog
		// runs on every completed path except status 900 and an empty body.
		SharedPreferences settings = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = settings.getString("openId", "");
		String path = "store/orderInfo.do";
		RequestParams params = new RequestParams();
		params.put("action", "cancelOrderInfo");
		params.put("openId", openid);
		params.put("orderNo", orderNo);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						switch (status) {
							case 0:
								MyApp.closeDialog();
								ToastUtil.show(getActivity(), "取消成功");
								mLists.remove(position);
								if (mLists.size() == 0) {
									tishixx.setVisibility(View.VISIBLE);
								} else {
									tishixx.setVisibility(View.GONE);
								}
								mAdapter.notifyDataSetChanged();
								break;
                            case 900:// 未登录
                                getActivity().finish();
                                Intent i = new Intent();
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyApp.closeDialog();
				ToastUtil.show(getActivity(), "连接错误");
			}
		});
	}

	/**
	 * 列表adapter
	 *
	 */
	class MyListAdapter extends BaseAdapter {
		/**
		 * Shows one row per order in mLists. getItem returns null and getItemId returns 0, so
		 * callers read orders from mLists directly, as the row click does.
		 */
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
		 * Row views are recycled through ViewHolder, so every view whose state depends on the
		 * order must be set on each call. For that reason visibilities are reset before the status
		 * switches below.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.returngoods_order_all_item, null);
				holder.listViewNoScroll = (ListViewNoScroll) convertView
						.findViewById(R.id.id_shop_z_mynoscrollistview);
				holder.textViewStatus = (TextView) convertView.findViewById(R.id.id_order_pay_status);
				holder.textViewFukuan = (TextView) convertView.findViewById(R.id.id_shop_z_order_list_pay);
				holder.textViewQuXiao = (TextView) convertView.findViewById(R.id.id_cancle_order_text);
				holder.shuliang = (TextView) convertView.findViewById(R.id.shuliang);
				holder.yunfei = (TextView) convertView.findViewById(R.id.yunfei);
				holder.zongjiaqian = (TextView) convertView.findViewById(R.id.zongjiaqian);
				holder.caozuolay = (LinearLayout) convertView.findViewById(R.id.caozuolay);
				holder.yueyouhuiquan = (LinearLayout) convertView.findViewById(R.id.yueyouhuiquan);
				holder.id_yue = (TextView) convertView.findViewById(R.id.id_yue);
				holder.id_pay_yue = (TextView) convertView.findViewById(R.id.id_pay_yue);
				holder.id_youhuiquan = (TextView) convertView.findViewById(R.id.id_youhuiquan);
				holder.id_pay_youhuiquan = (TextView) convertView.findViewById(R.id.id_pay_youhuiquan);
				holder.tuihuo = (TextView) convertView.findViewById(R.id.id_kill_order_text);
				holder.ordernumber = (TextView) convertView.findViewById(R.id.ordernumber);
				holder.p_textTextViewPhone = (TextView) convertView.findViewById(R.id.p_phone);
				holder.p_textViewName = (TextView) convertView.findViewById(R.id.p_name);
				holder.p_imageView = (CircleImageView) convertView.findViewById(R.id.p_img);
				holder.wlxx = (TextView) convertView.findViewById(R.id.wuliuxx);
				holder.wllion = (TextView) convertView.findViewById(R.id.wuliulion);
				holder.id_text_flag = (TextView) convertView.findViewById(R.id.id_text_flag);
				holder.perisongyuan_lay = (RelativeLayout) convertView.findViewById(R.id.id_peisongyuanlay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 配送信息
			String postInfo = mLists.get(position).getPostInfo();
			// An empty postInfo means the parse step found no usable delivery data. Otherwise
			// theName, mobileTel and photo must all be present, or JSONException is logged and the
			// remaining delivery fields are skipped.
			if (!postInfo.equals("")) {
				try {
					JSONObject jb = new JSONObject(postInfo);
					String theName = jb.getString("theName");
					String mobileTel = jb.getString("mobileTel");
					String photo = jb.getString("photo");

					if(getisnull(theName) && getisnull(mobileTel) && getisnull(photo)){
						holder.perisongyuan_lay.setVisibility(View.GONE);
					}else{
						holder.wlxx.setText("配送员:");
						holder.perisongyuan_lay.setVisibility(View.VISIBLE);
					}

					// The literal text "null", which org.json produces for JSON null, is shown as
					// an empty field rather than printed.
					if (TextUtils.isEmpty(theName) || TextUtils.equals("null", theName)) {
						holder.p_textViewName.setText("");
					} else {
						holder.p_textViewName.setText(theName);
					}
					if (TextUtils.isEmpty(mobileTel) || TextUtils.equals("null", mobileTel)) {
						holder.p_textTextViewPhone.setText("");
					} else {
						holder.p_textTextViewPhone.setText(mobileTel);
					}
					if (!TextUtils.isEmpty(photo) && !TextUtils.equals("null", photo)) {
						loader.displayImage(ConsValues.PICURL + photo, holder.p_imageView, ConsValues.peroptions);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				holder.perisongyuan_lay.setVisibility(View.GONE);
			}
			//现把配送员的信息都影藏吧
			holder.perisongyuan_lay.setVisibility(View.GONE);
			holder.wlxx.setVisibility(View.GONE);
			holder.id_text_flag.setVisibility(View.GONE);
			//余额，积分
			String id_number1 = mLists.get(position).getMoneyPoint();// 余额
			String id_number2 = mLists.get(position).getMoneyPaper();// 积分

			holder.ordernumber.setText("订单编号:" + mLists.get(position).getOrderNo());

			// With return details present, the apply date goes in the yunfei view. The courier
			// section appears only for a real company name, and the tracking number is hidden when
			// the company equals one specific pickup value.
			if (mLists.get(position).getReturnext() != null) {
				holder.yunfei.setText("申请时间：" + mLists.get(position).getReturnext().getApplyDate());
				if (mLists.get(position).getReturnext().getCourierCompany() != null && !mLists.get(position).getReturnext().getCourierCompany().equals("") && !mLists.get(position).getReturnext().getCourierCompany().equals("null")) {
					holder.yueyouhuiquan.setVisibility(View.VISIBLE);
					holder.id_pay_yue.setText(mLists.get(position).getReturnext().getCourierCompany());
					if (mLists.get(position).getReturnext().getCourierCompany().equals("悦享上门取货")) {
						holder.id_youhuiquan.setVisibility(View.GONE);
					} else {
						holder.id_youhuiquan.setVisibility(View.VISIBLE);
						holder.id_pay_youhuiquan.setText(mLists.get(position).getReturnext().getCourierNum());
					}
				} else {
					holder.yueyouhuiquan.setVisibility(View.GONE);
				}
			} else {
				holder.yunfei.setText("");
				holder.yueyouhuiquan.setVisibility(View.GONE);
			}
			// The click handler uses the captured position, not this tag, to pick the order for
			// the delete dialog.
			holder.textViewQuXiao.setTag(mLists.get(position));
			holder.textViewQuXiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					creatDeleteDialogConfim(position);
				}
			});
			int num = 0;
			holder.listViewNoScroll.setClickable(false);
			holder.listViewNoScroll.setEnabled(false);
			// The listener's onClick sets flags so that returning from the pay screen reloads the
			// list.
			holder.textViewFukuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentPaySelect = new Intent(getActivity(), ShopZPaySelectZorW.class);
					flags = 1;
					intentPaySelect.putExtra("orderno", mLists.get(position).getOrderNo());
					intentPaySelect.putExtra("payMount", mLists.get(position).getOrderAmount() + "");
					intentPaySelect.putExtra("moneyPoint", mLists.get(position).getMoneyPoint());
					intentPaySelect.putExtra("moneyPaper", mLists.get(position).getMoneyPaper() + "");
					startActivity(intentPaySelect);

				}
			});
			int itemlength = mLists.get(position).getListItemBean().size();
			for (int i = 0; i < mLists.get(position).getListItemBean().size(); i++) {
				num += mLists.get(position).getListItemBean().get(i).getGoodsNum();
			}
			// When returnList was empty or null, the row gets an empty returned-goods adapter.
			if (mLists.get(position).getReturngoods() != null) {
				NoScrollListViewAdapter na = new NoScrollListViewAdapter(mLists.get(position).getReturngoods());
				holder.listViewNoScroll.setAdapter(na);
			} else {
				holder.listViewNoScroll.setAdapter(new NoScrollListViewAdapter(new ArrayList<ReturnGoodBean>()));
			}
			// All action controls are hidden before the switch, so a recycled row does not keep
			// buttons from another order. Cases 16 to 21 and the default set only the status text
			// and leave them hidden.
			holder.textViewFukuan.setVisibility(View.GONE);
			holder.textViewQuXiao.setVisibility(View.GONE);
			holder.caozuolay.setVisibility(View.GONE);
			// The orderFlag decides the first status text and the order-level buttons. For
			// returnStauts values 0 to 5, the return switch further down replaces that text and
			// caozuolay visibility.
			switch (mLists.get(position).getOrderFlag()) {
				case 0:
					holder.zongjiaqian.setText("" + mLists.get(position).getOrderAmount());
					holder.textViewStatus.setText("未付款");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.VISIBLE);
					holder.textViewQuXiao.setVisibility(View.VISIBLE);
					holder.tuihuo.setVisibility(View.GONE);
					break;
				case 1:// 已付款
					holder.textViewStatus.setText("已支付");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.GONE);
					holder.textViewQuXiao.setVisibility(View.GONE);
					holder.tuihuo.setVisibility(View.VISIBLE);
					break;
				case 2: // 金额异常
					holder.textViewStatus.setText("支付后异常");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.GONE);
					holder.textViewQuXiao.setVisibility(View.GONE);
					holder.tuihuo.setVisibility(View.VISIBLE);
					break;
				case 10:// 待收货
					holder.textViewStatus.setText("待收货");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.GONE);
					holder.textViewQuXiao.setVisibility(View.GONE);
					holder.tuihuo.setVisibility(View.VISIBLE);
					break;
				case 16: // 退货
					holder.textViewStatus.setText("退货");
					break;
				case 17:// 申请退货
					holder.textViewStatus.setText("退货申请");
					break;
				case 18:
					holder.textViewStatus.setText("退货中");
					break;
				case 19:
					holder.textViewStatus.setText("退货拒绝");
					break;
				case 20:
					holder.textViewStatus.setText("退货完成");
					break;
				case 21:// 换货
					holder.textViewStatus.setText("换货");
					break;
				case 11:// 备货
					holder.textViewStatus.setText("备货");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.GONE);
					holder.textViewQuXiao.setVisibility(View.GONE);
					holder.tuihuo.setVisibility(View.VISIBLE);
					break;
				case 12:// 出库
					holder.textViewStatus.setText("出库");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.GONE);
					holder.textViewQuXiao.setVisibility(View.GONE);
					holder.tuihuo.setVisibility(View.VISIBLE);
					break;
				case 13:// 配送完成
					holder.textViewStatus.setText("已配送");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.GONE);
					holder.textViewQuXiao.setVisibility(View.GONE);
					holder.tuihuo.setVisibility(View.VISIBLE);
					break;
				case 14:// 收货完成
					holder.textViewStatus.setText("已完成");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.GONE);
					holder.textViewQuXiao.setVisibility(View.GONE);
					holder.tuihuo.setVisibility(View.VISIBLE);
					break;
				case 15:// 拒收完成
					holder.textViewStatus.setText("拒签");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewFukuan.setVisibility(View.GONE);
					holder.textViewQuXiao.setVisibility(View.GONE);
					holder.tuihuo.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			// The tag carries the whole bean, so the click reads the order from the clicked view
			// rather than from a captured index.
			holder.tuihuo.setTag(mLists.get(position));
			holder.tuihuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener's onClick sets flags so that onResume reloads the list after
					// the return screen closes.
					flags = 1;
					ShopZOrderListBean szb = (ShopZOrderListBean) v.getTag();
					Intent i = new Intent();
					i.putExtra("goods", szb.getListItemBean());
					i.putExtra("orderflag", szb.getOrderFlag());
					i.putExtra("postinfo", szb.getPostInfo());
					i.putExtra("no",szb.getOrderNo());
					i.setClass(getActivity(), ReturngoodsActivity.class);
					startActivity(i);
				}
			});
			// The return button can stay visible only for orders with returnStauts "0". Any other
			// value hides it, whatever the orderFlag switch chose.
			if(!mLists.get(position).getReturnStauts().equals("0")){
				holder.tuihuo.setVisibility(View.GONE);
			}
			// For example, orderFlag 14 with returnStauts "2" first gets the finished-order text
			// and the return button. This switch then replaces the text with the rejected-return
			// label, and the button is hidden by the earlier check. Values outside 0 to 5 leave
			// the orderFlag result as it is.
			switch (Integer.parseInt(mLists.get(position).getReturnStauts())) { //0未申请，1申请退货，2退货拒绝，3退货受理，4退货完成（系统）,5人工退货完成
				case 0:
					holder.textViewStatus.setText("未申请");
					holder.caozuolay.setVisibility(View.GONE);
					break;
				case 1:
					holder.textViewStatus.setText("申请退货");
					holder.caozuolay.setVisibility(View.GONE);
					break;
				case 2:
					holder.textViewStatus.setText("退货拒绝");
					holder.caozuolay.setVisibility(View.VISIBLE);
					// The cancel button is relabelled as a delete action. Its listener opens the
					// delete confirmation for this row.
					holder.textViewQuXiao.setText("删除订单");
					holder.textViewQuXiao.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.textViewStatus.setText("退货受理");
					holder.caozuolay.setVisibility(View.GONE);
					break;
				case 4:
					holder.textViewStatus.setText("系统自动退货完成");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewQuXiao.setText("删除订单");
					holder.textViewQuXiao.setVisibility(View.VISIBLE);
					break;
				case 5:
					holder.textViewStatus.setText("人工退货完成");
					holder.caozuolay.setVisibility(View.VISIBLE);
					holder.textViewQuXiao.setText("删除订单");
					holder.textViewQuXiao.setVisibility(View.VISIBLE);
					break;
			}
			return convertView;
		}

		/**
		 * Caches the row's subviews on first inflation so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ListViewNoScroll listViewNoScroll;
			TextView textViewStatus, zongjiaqian, shuliang, yunfei, ordernumber, p_textViewName, p_textTextViewPhone;
			TextView textViewFukuan, textViewQuXiao, wlxx, wllion, id_pay_yue, id_yue, id_youhuiquan, id_pay_youhuiquan,
					tuihuo,id_text_flag;
			LinearLayout caozuolay, yueyouhuiquan;
			CircleImageView p_imageView;
			RelativeLayout perisongyuan_lay;
		}

		/**
		 * The dialog cannot be dismissed by back or outside touch. Only its two buttons close it,
		 * and confirm reads the order number from mLists when pressed.
		 */
		protected void creatDeleteDialogConfim(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("确定删除订单吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					deleteByOrderNum(mLists.get(position).getOrderNo(), position);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
			AlertDialog alert = builder.create();
		}

		/**
		 * Requires a logged-in MyApp.currentUser and builds the query by appending the openId and
		 * order number directly to the path. Success removes the order by matching its number, not
		 * by position. A non-zero status shows the server's msg, and onFailure does nothing.
		 */
		protected void deleteByOrderNum(final String orderNo, final int position) {
			if (MyApp.currentUser == null) {
				ToastUtil.show(getActivity(), "请先登录");
			} else {
				String path = "store/orderInfo.do?action=deleteOrderByFlg&openId=" + MyApp.currentUser.getOpenID() + "&orderNo=" + orderNo;
				MyApp.asyncHttpClient.get(ConsValues.URL + path, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String res = new String(responseBody);
						if (!res.isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									ToastUtil.show(getActivity(), "删除成功");
									// Removes the first order with a matching number, so the right
									// row goes even if positions have shifted since the dialog
									// opened.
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
								} else {
									ToastUtil.show(getActivity(), jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
			}
		}

	}

	/**
	 * 购买商品图片名字等
	 *
	 */
	class MyNoScrollListViewAdapter extends BaseAdapter {
		/**
		 * Renders ShopZOrderListItemBean rows in the same noscroll_listview_item layout as the
		 * returned-goods adapter, and holds the list passed to its constructor.
		 */
		List<ShopZOrderListItemBean> myItems = new ArrayList<ShopZOrderListItemBean>();

		public MyNoScrollListViewAdapter(List<ShopZOrderListItemBean> ls) {
			myItems = ls;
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.noscroll_listview_item, null);
				wh.goodsNum = (TextView) convertView.findViewById(R.id.no_scroll_num);
				wh.goodsName = (TextView) convertView.findViewById(R.id.no_scroll_title);
				wh.goodsPrice = (TextView) convertView.findViewById(R.id.no_scroll_pay);
				wh.miaoshu = (TextView) convertView.findViewById(R.id.no_scroll_title_fu);
				wh.img = (ImageView) convertView.findViewById(R.id.no_scroll_img);
				convertView.setTag(wh);
			} else {
				wh = (ViewHolder) convertView.getTag();
			}
			// Icon paths are relative and are prefixed with ConsValues.PICURL. The price gets a
			// currency sign, and a null or "null" model description becomes empty text.
			loader.displayImage(ConsValues.PICURL + myItems.get(position).getIcon(), wh.img, myoptions);
			wh.goodsNum.setText("x" + myItems.get(position).getGoodsNum());
			wh.goodsName.setText(myItems.get(position).getWzName());
			wh.goodsPrice.setText("￥" + myItems.get(position).getPrice());
			if (!TextUtils.isEmpty(myItems.get(position).getModelDes())
					&& !"null".equals(myItems.get(position).getModelDes()))
				wh.miaoshu.setText(myItems.get(position).getModelDes());
			else
				wh.miaoshu.setText("");
			return convertView;
		}

		class ViewHolder {
			TextView goodsNum, goodsName, goodsPrice, miaoshu;
			ImageView img;
		}
	}
	/**
	 * 退货商品数目价格
	 *
	 */
	class NoScrollListViewAdapter extends BaseAdapter {
		/**
		 * Holds the returned-goods list it is given. getView always receives a list, empty when
		 * the order had no returnList, so getCount never sees null.
		 */
		ArrayList<ReturnGoodBean> returngoods = new ArrayList<ReturnGoodBean>();

		public NoScrollListViewAdapter(ArrayList<ReturnGoodBean> returngoods2) {
			returngoods = returngoods2;
		}

		@Override
		public int getCount() {
			return returngoods.size();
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.noscroll_listview_item, null);
				wh.goodsNum = (TextView) convertView.findViewById(R.id.no_scroll_num);
				wh.goodsName = (TextView) convertView.findViewById(R.id.no_scroll_title);
				wh.goodsPrice = (TextView) convertView.findViewById(R.id.no_scroll_pay);
				wh.miaoshu = (TextView) convertView.findViewById(R.id.no_scroll_title_fu);
				wh.img = (ImageView) convertView.findViewById(R.id.no_scroll_img);
				convertView.setTag(wh);
			} else {
				wh = (ViewHolder) convertView.getTag();
			}
			// The same placeholder and caching options as the purchased-goods adapter apply to
			// each returned-goods image.
			loader.displayImage(ConsValues.PICURL + returngoods.get(position).getIcon(), wh.img, myoptions);
			// goodsNum and price are kept as the raw strings from the JSON, so they are shown
			// exactly as the server formats them.
			wh.goodsNum.setText("x" + returngoods.get(position).getGoodsNum());
			wh.goodsName.setText(returngoods.get(position).getWzName());
			wh.goodsPrice.setText("￥" + returngoods.get(position).getPrice());
			if (!TextUtils.isEmpty(returngoods.get(position).getModelDes())
					&& !"null".equals(returngoods.get(position).getModelDes()))
				wh.miaoshu.setText(returngoods.get(position).getModelDes());
			else
				wh.miaoshu.setText("");
			return convertView;
		}

		class ViewHolder {
			TextView goodsNum, goodsName, goodsPrice, miaoshu;
			ImageView img;
		}
	}
	/**
	 * True for null, the empty string, or the literal "null" that org.json's getString returns for
	 * JSON null. getView hides the delivery panel only when all three fields pass this check.
	 */
	private boolean getisnull(String s){
		return TextUtils.isEmpty(s) || TextUtils.equals("null", s);
	}
}
