/*
 * Shows the user's shop orders for one filter as a paged pull-to-refresh list, and lets the user
 * pay, cancel, delete or confirm receipt of orders. getdataOrderWaitpay turns each JSON page into
 * ShopZOrderListBean rows appended to mLists, which MyListAdapter renders with a nested
 * MyNoScrollListViewAdapter for each order's goods. The constructor's flag is both the orderFlag
 * sent to the server and the switch that picks each row's status texts and buttons. The static
 * flags field asks onResume to reload from page 1, and myflag, fetched by getCountYuer, decides
 * whether confirming receipt first redirects to setting a payment password.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ShopZOrderListBean;
import com.caltevo.beans.ShopZOrderListItemBean;
import com.caltevo.lymarket.SetZhifuMiMa;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款订单
 */
@SuppressLint("ValidFragment")
public class ShopZOrderWaitPayFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment. A value of 1 means "reload on
     * the next onResume". It is set to 1 by a row click when flag is 0 and by the pay button, and
     * reset to 0 in onCreateView and onResume.
     */
    public static int flags = 0;
    /**
     * Reassigned on every MyListAdapter.getView call, so it only ever refers to the adapter of the
     * most recently bound row.
     */
    private MyNoScrollListViewAdapter myNoScrollListViewAdapter;
    private SwipeMenuListView listView;
    private View view;
    /**
     * Backing data for MyListAdapter. Page loads append to it, refresh clears it, and successful
     * cancel, delete or receipt calls remove one order from it by order number. Row clicks and
     * dialogs read it by index, so those indexes must match the current contents.
     */
    private List<ShopZOrderListBean> mLists = null;
    private MyListAdapter mAdapter;
    /**
     * Sent to the server as orderFlag, and tested in getView for the values -1, 0, 10 and 14 to
     * choose status texts and buttons. A value of 0 also makes row clicks set flags, and 10 is
     * forwarded to the detail screen.
     */
    private int flag = 0;
    private TextView textViewTishiText;
    private LinearLayout tishixx;
    /**
     * Number of the last page loaded successfully. It only advances after a status 0 response has
     * been fully parsed, so a failed load-more asks for the same next page again.
     */
    private int cpage = 1;
    /**
     * Also serves as the end-of-data test: a page that returns fewer than 20 orders turns off
     * further loading.
     */
    private int pagesize = 20;// 每页显示记录数
    /**
     * 1 while a pull-to-refresh or onResume reload is in flight, 0 for the first load and for
     * load-more. After a successful parse it chooses between stopRefresh and stopLoadMore.
     */
    private int loadorRefresh = 0;
    /**
     * Cleared once a short page arrives. While it is false, RefreshListView and onLoadMore skip
     * the request and only stop the indicators. Every refresh path sets it back to true.
     */
    private boolean isLoadMore = true;
    private Button shareBtn;
    DisplayImageOptions myoptions;// 图片加载配置信息
    private ImageLoader loader;
    /**
     * Stays "" until getCountYuer succeeds. showDialog_Layout only compares it with "N", so "" or
     * any other value leads to the password dialog.
     */
    private String myflag = "";// 是否设置了支付密码

    /**
     * The filter is kept in a plain field set by this constructor. It is not placed in the
     * fragment's argument bundle.
     */
    public ShopZOrderWaitPayFragment(int flag) {
        this.flag = flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paging state and flags are reset here, so each newly created view starts again from page
        // 1 with loading enabled.
        view = inflater.inflate(R.layout.shop_z_comm_order_all, container, false);
        shareBtn = (Button) getActivity().findViewById(R.id.toprightbutton);
        mLists = new ArrayList<ShopZOrderListBean>();
        isLoadMore = true;
        cpage = 1;
        flags = 0;
        // The loader and myoptions are prepared before initView, because initView starts the first
        // page request and the rows it produces use both of them.
        loader = ImageLoader.getInstance();
        initloadimg(getActivity());
        // initView creates mAdapter and listView, which setListener then binds. The first request
        // starts inside initView, before the adapter is attached, but its response arrives
        // asynchronously afterwards.
        initView();
        setListener();
        if (mLists.size() > 0) {
            mLists.clear();
        }
        // This request runs independently of the order list and fills myflag whenever it answers.
        getCountYuer();
        return view;
    }

    /**
     * These options are used for product thumbnails in MyNoScrollListViewAdapter. The same
     * placeholder drawable covers loading, an empty URI and a failed load. Images are cached in
     * memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
     */
    private void initloadimg(Context context) {
        // 加载图片的配置信息
        myoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_rexiao)
                .showImageForEmptyUri(R.drawable.img_rexiao)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.img_rexiao).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Only attaches the adapter. The refresh, load-more and click listeners are registered in
     * initView.
     */
    private void setListener() {
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        // A flags value of 1 means the user left for order detail or payment, so the list is
        // rebuilt from page 1 as a refresh. flags is cleared first, so later resumes without a new
        // navigation do not reload. The rows are cleared before the request, so the list stays
        // empty until the response arrives.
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
     * Hides the empty-state panel, enables pull refresh and load-more with a circular progress
     * drawable on header and footer, registers listeners, and finally requests page cpage (1 at
     * this point).
     */
    private void initView() {
        textViewTishiText = (TextView) view.findViewById(R.id.textno);
        tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
        tishixx.setVisibility(View.GONE);
        mAdapter = new MyListAdapter();
        listView = (SwipeMenuListView) view
                .findViewById(R.id.id_shop_z_order_alllist);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        listView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        listView.setAbOnListViewListener(new SAOnListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh throws away all loaded rows and restarts paging. loadorRefresh is set
                // to 1 so that a successful response ends with stopRefresh.
                mLists.clear();
                mAdapter.notifyDataSetChanged();
                cpage = 1;
                isLoadMore = true;
                loadorRefresh = 1;
                RefreshListView(cpage, pagesize);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last loaded one. Example: after page 1, cpage is 1
                // and page 2 is requested. A full page of 20 sets cpage to 2 and the next load
                // asks for page 3. A page of 7 sets isLoadMore to false.
                if (isLoadMore == true) {
                    loadorRefresh = 0;
                    RefreshListView(cpage + 1, pagesize);
                } else {
                    // The last page was already short, so no request is made and only the footer
                    // indicator is ended.
                    mAdapter.notifyDataSetChanged();
                    // 加载完成
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Only the flag 0 list is marked for reload after returning from the detail
                // screen. The other filters keep their rows.
                if (flag == 0) {
                    flags = 1;
                } else {
                    flags = 0;
                }
                // The click position is shifted down by one before indexing mLists, which matches
                // a single header row sitting ahead of the orders in the list.
                String myOrderNO = mLists.get(position - 1).getOrderNo();
                Intent intentDetailOrder = new Intent(getActivity(),
                        ShopZOrderDetail.class);
                intentDetailOrder.putExtra("myOrderNO", myOrderNO);
                // Only the flag 10 list passes its filter on to the detail screen.
                if (flag == 10) {
                    intentDetailOrder.putExtra("flag", 10);
                }
                startActivity(intentDetailOrder);
            }

        });

        // Initial load of page 1 with loadorRefresh still 0, so a successful response ends with
        // stopLoadMore.
        RefreshListView(cpage, pagesize);
    }

    /**
     * startCount is sent as the page number (curPageNum), not a row offset, and spanCount is sent
     * as the page size. Without network, or once isLoadMore is false, no request is made and both
     * indicators are stopped.
     */
    public void RefreshListView(int startCount, int spanCount) {
        if (!SAAppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT)
                    .show();
            mAdapter.notifyDataSetChanged();
            // 加载完成
            listView.stopLoadMore();
            listView.stopRefresh();
        } else {
            if (isLoadMore == true) {
                getdataOrderWaitpay(startCount, spanCount);
            } else {
                mAdapter.notifyDataSetChanged();
                // 加载完成
                listView.stopLoadMore();
                listView.stopRefresh();
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * openId is read from the app's private shared preferences. If it is absent, "" is sent.
     * mcpage is only stored into cpage after the whole page has parsed without error.
     */
    private void getdataOrderWaitpay(final int mcpage, int mpagesize) {
        final SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo",
                Context.MODE_PRIVATE);

        String openid = sp.getString("openId", "");
        String path = "store/orderInfo.do";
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
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        // The body is decoded with the platform default charset. An empty body is
                        // skipped entirely, so neither the rows nor the indicators are touched.
                        String res = new String(responseBody);
                        if (!res.equals("")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(res);
                                switch (jsonObject.getInt("status")) {
                                    case 0:// 成功
                                        JSONArray orderList = jsonObject
                                                .getJSONArray("list");
                                        // Example with pagesize 20: 20 orders keep loading
                                        // enabled, while 19, or an empty list, disable it.
                                        if (orderList.length() < pagesize) {
                                            isLoadMore = false;
                                        }
                                        // Each field is read with a throwing getter, so a missing
                                        // key raises JSONException and ends the loop. Orders
                                        // already added earlier in the same page stay in mLists,
                                        // while cpage keeps its old value.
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
                                            mOrderListBean.setEnablePay(enablePay);// 是否允许订单支付true false

                                            String ifSelfOrder = orderListitem
                                                    .getString("ifSelfOrder");
                                            mOrderListBean
                                                    .setIfSelfOrder(ifSelfOrder);// 是否大店自建

                                            String payAmountText = orderListitem
                                                    .getString("payAmount");

                                            // org.json returns the text "null" from getString for
                                            // a JSON null, so that text is replaced by "0" before
                                            // parsing. Any other non-numeric text makes
                                            // parseDouble throw NumberFormatException, which the
                                            // JSONException catch does not handle.
                                            if (payAmountText.equals("null")) {
                                                payAmountText = "0";
                                            }
                                            double payAmount = Double
                                                    .parseDouble(payAmountText);

                                            int orderFlag = orderListitem
                                                    .getInt("orderFlag");
                                            // otherParam1 must be numeric, because getInt throws
                                            // for anything else.
                                            int orderFlagType = orderListitem
                                                    .getInt("otherParam1");
                                            // Concatenating with "" turns both a numeric and a
                                            // string orderNo into text. That text is the key later
                                            // used to match rows for cancel, delete and receipt.
                                            String orderNo = orderListitem
                                                    .get("orderNo") + "";
                                            // orderAmount has no "null" fallback, unlike payAmount
                                            // and postMoney, so a JSON null here throws and ends
                                            // the page parse.
                                            double orderAmount = orderListitem
                                                    .getDouble("orderAmount");
                                            String strpostmoney = orderListitem
                                                    .getString("postMoney");
                                            if (strpostmoney.equals("null")) {
                                                strpostmoney = "0.0";
                                            }
                                            double postMoney = Double
                                                    .parseDouble(strpostmoney);
                                            // moneyPoint and moneyPaper are kept as text, with the
                                            // JSON null case stored as "0.0". getView parses them
                                            // again later.
                                            if (orderListitem.getString(
                                                    "moneyPoint").equals(
                                                    "null")) {
                                                mOrderListBean
                                                        .setMoneyPoint("0.0");
                                            } else {
                                                mOrderListBean
                                                        .setMoneyPoint(orderListitem
                                                                .getString("moneyPoint"));
                                            }
                                            if (orderListitem.getString(
                                                    "moneyPaper").equals(
                                                    "null")) {
                                                mOrderListBean
                                                        .setMoneyPaper("0.0");
                                            } else {
                                                mOrderListBean
                                                        .setMoneyPaper(orderListitem
                                                                .getString("moneyPaper"));
                                            }

                                            // postInfo is kept only when it is present, not null,
                                            // and its text contains theName without the exact
                                            // sequence theName":null. Example:
                                            // {"theName":null,...} becomes "". Otherwise the raw
                                            // string is stored. getView treats any non-empty value
                                            // as a JSON object holding theName, mobileTel and
                                            // photo.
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
                                                mOrderListBean
                                                        .setPostInfo(postinfo);
                                            } else {
                                                mOrderListBean.setPostInfo("");
                                            }
                                            // addressId is stored as returned, including the text
                                            // "null". cardId, by contrast, turns "null" into "".
                                            String addressId = orderListitem
                                                    .getString("addressId");

                                            String cardId = orderListitem
                                                    .getString("cardId");
                                            if (cardId.equals("null")) {
                                                cardId = "";
                                            }
                                            mOrderListBean
                                                    .setAddressId(addressId);
                                            mOrderListBean.setCardId(cardId);
                                            // Stored unchanged. getView maps "null" to 0 and
                                            // otherwise calls Integer.parseInt, so any other
                                            // non-numeric value throws there during binding.
                                            mOrderListBean
                                                    .setReturnStauts(orderListitem
                                                            .getString("returnStauts"));
                                            mOrderListBean
                                                    .setOrderFlagType(orderFlagType);
                                            mOrderListBean
                                                    .setPayAmount(payAmount);

                                            mOrderListBean
                                                    .setOrderFlag(orderFlag);
                                            mOrderListBean.setOrderNo(orderNo);
                                            mOrderListBean
                                                    .setOrderAmount(orderAmount);
                                            mOrderListBean
                                                    .setPostMoney(postMoney);

                                            // relList is required, and each of its goods entries
                                            // must carry icon, price, wzIncode, goodsNum, wzName,
                                            // modelDes and goodsContext.
                                            JSONArray orderListitemArray = orderListitem
                                                    .getJSONArray("relList");
                                            ArrayList<ShopZOrderListItemBean> itemBeans = new ArrayList<ShopZOrderListItemBean>();

                                            for (int j = 0; j < orderListitemArray
                                                    .length(); j++) {
                                                ShopZOrderListItemBean mOrderListItemBean = new ShopZOrderListItemBean();
                                                int temp = orderListitemArray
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
                                                String modelDes = itemProduct
                                                        .getString("modelDes");
                                                mOrderListItemBean
                                                        .setModelDes(modelDes);
                                                mOrderListItemBean
                                                        .setIcon(icon);
                                                mOrderListItemBean
                                                        .setPrice(price);
                                                mOrderListItemBean
                                                        .setWzIncode(wzIncode);
                                                mOrderListItemBean
                                                        .setGoodsNum(goodsNum);
                                                mOrderListItemBean
                                                        .setWzName(wzName);
                                                String goodsContext = itemProduct
                                                        .getString("goodsContext");
                                                mOrderListItemBean
                                                        .setWzContext(goodsContext);
                                                itemBeans
                                                        .add(mOrderListItemBean);
                                            }
                                            mOrderListBean
                                                    .setListItemBean(itemBeans);
                                            mLists.add(mOrderListBean);
                                        }
                                        // Reached only when every order of the page parsed, so
                                        // cpage marks the last fully loaded page.
                                        cpage = mcpage;
                                        // The empty-state panel depends on the total number of
                                        // rows loaded, not on the size of this page.
                                        if (mLists.size() < 1) {
                                            tishixx.setVisibility(View.VISIBLE);
                                            textViewTishiText.setText("您尚未有支付订单");
                                        } else {
                                            tishixx.setVisibility(View.GONE);
                                        }
                                        // Both branches refresh the adapter. They differ only in
                                        // which indicator is ended, chosen by whether this was a
                                        // refresh or a load-more.
                                        if (loadorRefresh == 0) {
                                            mAdapter.notifyDataSetChanged();
                                            listView.stopLoadMore();
                                        } else {
                                            mAdapter.notifyDataSetChanged();
                                            listView.stopRefresh();
                                        }
                                        break;
                                    // On an error status the indicators are stopped but the
                                    // adapter is not notified. Rows already cleared by a refresh
                                    // stay cleared.
                                    case 1:// 错误
                                        ToastUtil.show(getActivity(), "请求失败");
                                        listView.stopLoadMore();
                                        listView.stopRefresh();
                                        break;
                                    // Status 900 closes the host activity and opens Login.
                                    // getdataOrderWaitpay, cancleOrder, dohebing, getCountYuer and
                                    // querensh all react to 900 this way.
                                    case 900:
                                        getActivity().finish();
                                        Intent i = new Intent();
                                        i.setClass(getActivity(),
                                                Login.class);
                                        startActivity(i);
                                        break;
                                    default:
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

                    // Network failure leaves cpage and isLoadMore unchanged, so the next load-more
                    // retries the same page.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        mAdapter.notifyDataSetChanged();
                    }

                });
    }

    /**
     * The position argument is not read. On success the first row whose order number matches is
     * removed, because the position captured at bind time may no longer point at that order.
     */
    private void cancleOrder(final String orderNo, final int position) {
        final SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo",
                Context.MODE_PRIVATE);

        String openid = sp.getString("openId", "");
        String path = "store/orderInfo.do";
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
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                switch (status) {

                                    case 0:// 成功
                                        MyApp.closeDialog();
                                        ToastUtil.show(getActivity(), "取消成功");
                                        // Matching by orderNo removes at most one row, and nothing
                                        // is removed if the order has already left the list.
                                        for (int k = 0; k < mLists.size(); k++) {
                                            if (orderNo.equals(mLists.get(k).getOrderNo())) {
                                                mLists.remove(k);
                                                break;
                                            }
                                        }
                                        // Unlike the page load, only the panel's visibility is
                                        // changed here. Its text is whatever was set previously.
                                        if (mLists.size() == 0) {
                                            tishixx.setVisibility(View.VISIBLE);
                                        } else {
                                            tishixx.setVisibility(View.GONE);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        break;
                                    case 900:
                                        getActivity().finish();
                                        Intent i = new Intent();
                                        i.setClass(getActivity(),
                                                Login.class);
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
     * getItem returns null and getItemId returns 0, so code that needs an order reads mLists
     * directly with the row position.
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

        class ViewHolder {
            ListViewNoScroll listViewNoScroll;
            TextView textViewStatus;// 订单状态
            TextView textViewFukuan;// 付款
            TextView textViewQuXiao;// 取消
            TextView shuliang;// 数量
            TextView yunfei;// 運費
            TextView zongjiaqian;// 总价
            LinearLayout caozuolay;
            LinearLayout yueyouhuiquan;
            TextView id_yue;
            TextView id_pay_yue;
            TextView id_youhuiquan;
            TextView id_pay_youhuiquan;
            TextView tuihuo; // 退款
            TextView ordernumber;// 订单编号
            TextView p_textViewName;
            TextView p_textTextViewPhone;
            CircleImageView p_imageView;
            TextView wlxx;// 物流信息
            TextView wllion;// 物流查询
            TextView id_text_flag;// 配货中心 配货中心电话 物流信息 文字
            TextView id_shouhuo_order_text;// 确认收货
            RelativeLayout perisongyuan_lay;//配送员信息
        }

        /**
         * Views are recycled through the tag. Because a recycled view still carries the previous
         * row's state, every visibility this method depends on is set again for each bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.shop_z_comm_order_all_item, null);
                holder.listViewNoScroll = (ListViewNoScroll) convertView
                        .findViewById(R.id.id_shop_z_mynoscrollistview);
                holder.textViewStatus = (TextView) convertView
                        .findViewById(R.id.id_order_pay_status);
                holder.textViewFukuan = (TextView) convertView
                        .findViewById(R.id.id_shop_z_order_list_pay);
                holder.textViewQuXiao = (TextView) convertView
                        .findViewById(R.id.id_cancle_order_text);
                holder.shuliang = (TextView) convertView.findViewById(R.id.shuliang);
                holder.yunfei = (TextView) convertView.findViewById(R.id.yunfei);
                holder.zongjiaqian = (TextView) convertView
                        .findViewById(R.id.zongjiaqian);
                holder.caozuolay = (LinearLayout) convertView
                        .findViewById(R.id.caozuolay);
                holder.yueyouhuiquan = (LinearLayout) convertView
                        .findViewById(R.id.yueyouhuiquan);
                holder.id_yue = (TextView) convertView.findViewById(R.id.id_yue);

                holder.id_pay_yue = (TextView) convertView
                        .findViewById(R.id.id_pay_yue);

                holder.id_youhuiquan = (TextView) convertView
                        .findViewById(R.id.id_youhuiquan);

                holder.id_pay_youhuiquan = (TextView) convertView
                        .findViewById(R.id.id_pay_youhuiquan);

                holder.tuihuo = (TextView) convertView
                        .findViewById(R.id.id_kill_order_text);

                holder.ordernumber = (TextView) convertView
                        .findViewById(R.id.ordernumber);
                holder.p_textTextViewPhone = (TextView) convertView
                        .findViewById(R.id.p_phone);
                holder.p_textViewName = (TextView) convertView
                        .findViewById(R.id.p_name);
                holder.p_imageView = (CircleImageView) convertView
                        .findViewById(R.id.p_img);
                holder.wlxx = (TextView) convertView.findViewById(R.id.wuliuxx);
                holder.wllion = (TextView) convertView
                        .findViewById(R.id.wuliulion);
                holder.id_text_flag = (TextView) convertView
                        .findViewById(R.id.id_text_flag);
                holder.id_shouhuo_order_text = (TextView) convertView
                        .findViewById(R.id.id_shouhuo_order_text);
                holder.perisongyuan_lay = (RelativeLayout) convertView
                        .findViewById(R.id.id_peisongyuanlay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Non-empty postInfo must parse as JSON with theName, mobileTel and photo. If any of
            // them is missing, the JSONException is only logged and these views keep what they
            // last showed.
            String postInfo = mLists.get(position).getPostInfo();
            if (!postInfo.equals("")) {
                JSONObject jb;
                try {
                    jb = new JSONObject(postInfo);
                    String theName = jb.getString("theName");
                    String mobileTel = jb.getString("mobileTel");
                    String photo = jb.getString("photo");
                    // getisnull counts null, "" and the text "null" as absent. The layout is
                    // hidden only when all three fields are absent.
                    if (getisnull(theName) && getisnull(mobileTel)
                            && getisnull(photo)) {
                        // 说明没啥东西 可以隐藏了
                        holder.perisongyuan_lay.setVisibility(View.GONE);
                    } else {
                        holder.wlxx.setText("配送员:");
                        holder.perisongyuan_lay.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(theName)
                            || TextUtils.equals("null", theName)) {
                        holder.p_textViewName.setText("");
                    } else {
                        holder.p_textViewName.setText(theName);
                    }
                    if (TextUtils.isEmpty(mobileTel)
                            || TextUtils.equals("null", mobileTel)) {
                        holder.p_textTextViewPhone.setText("");
                    } else {
                        holder.p_textTextViewPhone.setText(mobileTel);
                    }

                    // The photo is requested only for a real value, using the shared options from
                    // ConsValues.
                    if (!TextUtils.isEmpty(photo)
                            && !TextUtils.equals("null", photo)) {
                        loader.displayImage(ConsValues.PICURL + photo,
                                holder.p_imageView, ConsValues.peroptions);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Without postInfo, the label shows a fixed text and the layout is hidden.
                holder.wlxx.setText("由商家选择合作快递");
                holder.perisongyuan_lay.setVisibility(View.GONE);
            }

            // 如果是余额或者优惠券的显示的数值

            String MoneyPoint = mLists.get(position).getMoneyPoint();
            String MoneyPaper = mLists.get(position).getMoneyPaper();
            // 設置 數量 運費 總價
            holder.ordernumber.setText("订单编号:"
                    + mLists.get(position).getOrderNo());
            // Doubles are shown through string concatenation. Example: 10 is shown as "10.0" and
            // 12.5 as "12.5".
            holder.yunfei.setText(mLists.get(position).getPostMoney() + "");
            holder.zongjiaqian.setText(mLists.get(position).getOrderAmount() + "");
            holder.textViewQuXiao.setTag(mLists.get(position));
            // The cancel view acts as a delete button for the flag 14 and 10 lists and as a cancel
            // button for all others. Both dialogs capture this bind's position.
            holder.textViewQuXiao.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag == 14 || flag == 10) {
                        final ShopZOrderListBean tag = (ShopZOrderListBean) v.getTag();
                        creatDeleteDialogConfim(position);
                    } else {
                        creatDialogConfim(position);
                    }
                }
            });
            // 点击确认收货，响应
            holder.id_shouhuo_order_text.setTag(position);
            // The position is stored as the tag and parsed back on click. querensh later reads the
            // order number from mLists at that index.
            holder.id_shouhuo_order_text.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int ps = Integer.parseInt(v.getTag().toString());
                    showDialog_Layout(ps);
                }
            });

            // 设置不滚动
            holder.listViewNoScroll.setClickable(false);
            // Disabling the nested goods list means the list itself does not respond to taps.
            holder.listViewNoScroll.setEnabled(false);
            // flags is set to 1 first, so the list reloads from page 1 when the user returns.
            // dohebing then sends just this row's order number as orderStr.
            holder.textViewFukuan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentPaySelect = new Intent(getActivity(),
                            ShopZPaySelectZorW.class);
                    flags = 1;
                    dohebing(mLists.get(position).getOrderNo());// 合并支付
                }
            });

            // A new adapter is built on every bind, wrapping this order's goods list. Quantities
            // are summed across the goods, e.g. goodsNum values 2 and 3 give "5".
            myNoScrollListViewAdapter = new MyNoScrollListViewAdapter(
                    mLists.get(position).getListItemBean());
            int num = 0;
            int size = mLists.get(position).getListItemBean().size();
            for (int i = 0; i < mLists.get(position).getListItemBean().size(); i++) {
                ShopZOrderListItemBean obj = mLists.get(position).getListItemBean()
                        .get(i);
                num = num + obj.getGoodsNum();
            }
            holder.shuliang.setText(num + "");// 总数量
            holder.listViewNoScroll.setAdapter(myNoScrollListViewAdapter);
            myNoScrollListViewAdapter.notifyDataSetChanged();
            // Default state before the flag branches: pay, cancel, actions row and balance row all
            // hidden. Each branch turns on only what it needs.
            holder.textViewFukuan.setVisibility(View.GONE);

            holder.textViewQuXiao.setVisibility(View.GONE);
            holder.caozuolay.setVisibility(View.GONE);
            holder.yueyouhuiquan.setVisibility(View.GONE);
            // With flag -1, the row's own orderFlag chooses the status. Codes 16 to 21 only set
            // text and leave the actions row hidden. Codes not listed in the switch keep whatever
            // text the recycled view had.
            if (flag == -1) {
                switch (mLists.get(position).getOrderFlag()) {
                    case 0:// 未付款
                        holder.zongjiaqian.setText(mLists.get(position)
                                .getOrderAmount() + "");
                        holder.textViewStatus.setText("未付款");
                        holder.caozuolay.setVisibility(View.VISIBLE);

                        // An enablePay value of exactly "false" replaces the status text and hides
                        // pay. The cancel button is shown in either case.
                        if (mLists.get(position).getEnablePay().equals("false")) {
                            holder.textViewStatus.setText("系统关闭");
                            holder.textViewFukuan.setVisibility(View.GONE);
                        } else {
                            holder.textViewFukuan.setVisibility(View.VISIBLE);
                            holder.textViewStatus.setText("未付款");
                        }
                        holder.textViewQuXiao.setVisibility(View.VISIBLE);
                        // 如果是余额或者优惠券的显示的数值
                        if (MoneyPoint == null || MoneyPoint.equals("null")
                                || MoneyPoint.equals("")) {
                            MoneyPoint = "0.0";
                        }
                        if (MoneyPaper == null || MoneyPaper.equals("null")
                                || MoneyPaper.equals("")) {
                            MoneyPaper = "0.0";
                        }
                        if (Double.parseDouble(MoneyPoint) > 0
                                || Double.parseDouble(MoneyPaper) > 0) {
                            holder.yueyouhuiquan.setVisibility(View.GONE);
                        } else {
                            holder.yueyouhuiquan.setVisibility(View.GONE);
                        }
                        if (Double.parseDouble(MoneyPoint) > 0) {

                            holder.id_yue.setVisibility(View.GONE);
                            holder.id_pay_yue.setVisibility(View.GONE);
                            holder.id_pay_yue.setText("￥" + MoneyPoint);
                        } else {
                            holder.id_yue.setVisibility(View.GONE);
                            holder.id_pay_yue.setVisibility(View.GONE);
                        }
                        if (Double.parseDouble(MoneyPaper) > 0) {

                            holder.id_youhuiquan.setVisibility(View.GONE);
                            holder.id_pay_youhuiquan.setVisibility(View.GONE);
                            holder.id_pay_youhuiquan.setText("￥" + MoneyPaper);
                        } else {
                            holder.id_youhuiquan.setVisibility(View.GONE);
                            holder.id_pay_youhuiquan.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        holder.textViewStatus.setText("支付后异常");
                        holder.caozuolay.setVisibility(View.VISIBLE);

                        holder.textViewFukuan.setVisibility(View.GONE);

                        holder.textViewQuXiao.setVisibility(View.GONE);
                        break;
                    case 1:// 已支付
                        holder.textViewStatus.setText("已支付");
                        holder.caozuolay.setVisibility(View.VISIBLE);
                        holder.textViewFukuan.setVisibility(View.GONE);

                        holder.textViewQuXiao.setVisibility(View.GONE);
                        break;
                    case 10:// 待收货
                        holder.textViewStatus.setText("待收货");
                        holder.caozuolay.setVisibility(View.VISIBLE);
                        holder.textViewFukuan.setVisibility(View.GONE);

                        holder.textViewQuXiao.setVisibility(View.GONE);

                        break;
                    case 11:
                        holder.textViewStatus.setText("备货");
                        holder.caozuolay.setVisibility(View.VISIBLE);
                        holder.textViewFukuan.setVisibility(View.GONE);

                        holder.textViewQuXiao.setVisibility(View.GONE);

                        break;
                    case 12:
                        holder.textViewStatus.setText("出库");
                        holder.caozuolay.setVisibility(View.GONE);
                        holder.textViewFukuan.setVisibility(View.GONE);
                        holder.textViewQuXiao.setVisibility(View.GONE);

                        break;
                    case 13:
                        holder.textViewStatus.setText("已配送");
                        holder.caozuolay.setVisibility(View.GONE);
                        holder.textViewFukuan.setVisibility(View.GONE);
                        holder.textViewQuXiao.setVisibility(View.GONE);

                        break;
                    case 14:
                        holder.textViewStatus.setText("已完成");
                        holder.caozuolay.setVisibility(View.VISIBLE);
                        holder.textViewFukuan.setVisibility(View.GONE);
                        holder.textViewQuXiao.setVisibility(View.GONE);

                        break;
                    case 15:
                        holder.textViewStatus.setText("拒签");
                        holder.caozuolay.setVisibility(View.VISIBLE);
                        holder.textViewFukuan.setVisibility(View.GONE);
                        holder.textViewQuXiao.setVisibility(View.GONE);

                        break;
                    case 16:
                        holder.textViewStatus.setText("退货");

                        break;
                    case 17:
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
                    case 21:
                        holder.textViewStatus.setText("换货");

                        break;

                    default:
                        break;
                }
            } else if (flag == 0) {
                holder.zongjiaqian.setText(mLists.get(position).getOrderAmount()
                        + "");
                holder.textViewStatus.setText("未付款");
                holder.caozuolay.setVisibility(View.VISIBLE);
                holder.textViewFukuan.setVisibility(View.VISIBLE);
                holder.textViewQuXiao.setVisibility(View.VISIBLE);
                // 如果是余额或者优惠券的显示的数值
                if (MoneyPoint == null || MoneyPoint.equals("null")
                        || MoneyPoint.equals("")) {
                    MoneyPoint = "0.0";
                }
                if (MoneyPaper == null || MoneyPaper.equals("null")
                        || MoneyPaper.equals("")) {
                    MoneyPaper = "0.0";
                }
                if (Double.parseDouble(MoneyPoint) > 0
                        || Double.parseDouble(MoneyPaper) > 0) {
                    holder.yueyouhuiquan.setVisibility(View.GONE);
                } else {
                    holder.yueyouhuiquan.setVisibility(View.GONE);
                }
                if (Double.parseDouble(MoneyPoint) > 0) {

                    holder.id_yue.setVisibility(View.GONE);
                    holder.id_pay_yue.setVisibility(View.GONE);
                    holder.id_pay_yue.setText("￥" + MoneyPoint);
                } else {
                    holder.id_yue.setVisibility(View.GONE);
                    holder.id_pay_yue.setVisibility(View.GONE);
                }
                if (Double.parseDouble(MoneyPaper) > 0) {

                    holder.id_youhuiquan.setVisibility(View.GONE);
                    holder.id_pay_youhuiquan.setVisibility(View.GONE);
                    holder.id_pay_youhuiquan.setText("￥" + MoneyPaper);
                } else {
                    holder.id_youhuiquan.setVisibility(View.GONE);
                    holder.id_pay_youhuiquan.setVisibility(View.GONE);
                }
            }

            else if (flag == 10) {
                holder.textViewStatus.setText("待收货");
                holder.caozuolay.setVisibility(View.VISIBLE);
                holder.textViewFukuan.setVisibility(View.GONE);
                holder.textViewQuXiao.setVisibility(View.GONE);
                // 如果是本店自建,不显示确认收货按钮
                String ifSelfOrder = mLists.get(position).getIfSelfOrder();
                // Only an ifSelfOrder value of exactly "false" shows the receipt button. "true",
                // "null" or any other text hides it.
                if (ifSelfOrder.equals("false")) {
                    holder.id_shouhuo_order_text.setVisibility(View.VISIBLE);
                } else {
                    holder.id_shouhuo_order_text.setVisibility(View.GONE);
                }
                int orderFlagValue = mLists.get(position).getOrderFlag();
                switch (orderFlagValue) {
                    case 11:
                        holder.textViewStatus.setText("备货");
                        break;
                    case 2:
                        holder.textViewStatus.setText("支付后异常");
                        break;
                    case 1:
                        holder.textViewStatus.setText("已支付");
                        break;
                    case 10:
                        holder.textViewStatus.setText("待收货");
                        break;
                    case 12:
                        holder.textViewStatus.setText("出库");
                        break;
                    case 13:
                        holder.textViewStatus.setText("已配送");
                        break;
                    case 14:
                        holder.textViewStatus.setText("已完成");
                        break;
                    // Code 15 reuses the cancel view as a delete button. Its click opens the
                    // delete dialog because flag is 10.
                    case 15:
                        holder.textViewStatus.setText("拒签");
                        // 拒签状态，显示删除订单
                        holder.textViewQuXiao.setVisibility(View.VISIBLE);
                        holder.textViewQuXiao.setText("删除订单");
                        break;
                    case 16:
                        holder.textViewStatus.setText("退货");
                        break;
                    case 17:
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
                    case 21:
                        holder.textViewStatus.setText("换货");
                        break;
                    default:
                        break;
                }
            } else if (flag == 14) {
                holder.textViewStatus.setText("已签收");
                holder.caozuolay.setVisibility(View.VISIBLE);
                holder.textViewQuXiao.setVisibility(View.VISIBLE);
                holder.textViewQuXiao.setText("删除订单");
                holder.textViewFukuan.setVisibility(View.GONE);
            }

            mLists.get(position).getReturnStauts().equals("0");
            // The actions row is hidden when all four action views are gone. tuihuo is never
            // changed here, so its visibility is whatever the layout or an earlier bind left.
            if (holder.textViewFukuan.getVisibility() == View.GONE
                    && holder.textViewQuXiao.getVisibility() == View.GONE
                    && holder.tuihuo.getVisibility() == View.GONE
                    && holder.id_shouhuo_order_text.getVisibility() == View.GONE) {
                holder.caozuolay.setVisibility(View.GONE);
            }
            // A return status of 1 to 5 overrides the status text chosen above. Example: "3"
            // replaces it with the accepted-return text. "null" is read as 0, which falls into
            // default and keeps the text.
            switch ("null".equals(mLists.get(position).getReturnStauts()) ? 0
                    : Integer.parseInt(mLists.get(position).getReturnStauts())) {
                case 1:
                    holder.textViewStatus.setText("申请退货");
                    break;
                case 2:
                    holder.textViewStatus.setText("退货拒绝");
                    break;
                case 3:
                    holder.textViewStatus.setText("退货受理");
                    break;
                case 4:
                    holder.textViewStatus.setText("系统自动退货完成");
                    break;
                case 5:
                    holder.textViewStatus.setText("人工退货完成");
                    break;
                default:
                    break;
            }
            return convertView;
        }

        /**
         * Requires MyApp.currentUser. The openId and orderNo are appended to the query string as
         * they are. Status 0 removes the matching row. Every other status, 900 included, only
         * shows the server's msg.
         */
        protected void deleteByOrderNum(final String orderNo, final int position) {

            if (MyApp.currentUser == null) {
                // 请先登录
                ToastUtil.show(getActivity(), "请先登录");
            } else {
                String path = "store/orderInfo.do?action=deleteOrderByFlg&openId="
                        + MyApp.currentUser.getOpenID() + "&orderNo=" + orderNo;

                MyApp.asyncHttpClient.get(ConsValues.URL + path,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  byte[] responseBody) {
                                String res = new String(responseBody);
                                if (!res.isEmpty()) {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(res);
                                        int status = jsonObject.getInt("status");

                                        switch (status) {

                                            case 0:// 成功
                                                ToastUtil.show(getActivity(),
                                                        "删除成功");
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
                                                break;
                                            default:
                                                ToastUtil.show(getActivity(),
                                                        jsonObject.getString("msg"));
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
                                ToastUtil.show(getActivity(), "连接错误");
                            }

                        });
            }

        }

        // ==============================其他方法===============================================================
        protected void creatDeleteDialogConfim(final int position) {
            // The dialog cannot be dismissed with back or an outside tap. The order number is read
            // from mLists only when "确定" is pressed, so position must still be a valid index at
            // that moment.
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
            // show() has already built and displayed a dialog from this builder.
            builder.create();
        }

        protected void creatDialogConfim(final int position) {
            // Same flow as the delete dialog, but confirming calls cancleOrder with the order
            // number read at click time.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("确定取消订单吗?")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    cancleOrder(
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
            builder.create();
        }
    }

    // ==============================ViewItem===============================================================
    class MyNoScrollListViewAdapter extends BaseAdapter {
        /**
         * The initial empty list is replaced at once by the constructor argument. The argument is
         * stored by reference, so it is the same list object the order bean holds.
         */
        List<ShopZOrderListItemBean> myItems = new ArrayList<ShopZOrderListItemBean>();

        public MyNoScrollListViewAdapter(List<ShopZOrderListItemBean> mzItems) {
            myItems = mzItems;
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

        class ViewHolder {
            ImageView img;// 整体图
            TextView goodsNum;
            TextView goodsName;
            TextView goodsPrice;
            TextView miaoshu;
        }

        /**
         * Same recycling pattern as the outer adapter. Every field is set on each bind, so
         * recycled rows show no stale goods data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.noscroll_listview_item, null);
                holder.goodsNum = (TextView) convertView
                        .findViewById(R.id.no_scroll_num);
                holder.goodsName = (TextView) convertView
                        .findViewById(R.id.no_scroll_title);
                holder.goodsPrice = (TextView) convertView
                        .findViewById(R.id.no_scroll_pay);
                holder.miaoshu = (TextView) convertView
                        .findViewById(R.id.no_scroll_title_fu);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.no_scroll_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The URL is ConsValues.PICURL followed by the icon value as given, and myoptions
            // supplies the placeholders.
            loader.displayImage(ConsValues.PICURL
                    + myItems.get(position).getIcon(), holder.img, myoptions);
            holder.goodsNum.setText("x" + myItems.get(position).getGoodsNum());
            holder.goodsName.setText(myItems.get(position).getWzName());
            holder.goodsPrice.setText("￥" + myItems.get(position).getPrice());
            // An empty or literal "null" model description is shown as blank text.
            if (TextUtils.isEmpty(myItems.get(position).getModelDes())
                    || "null".equals(myItems.get(position).getModelDes())) {
                holder.miaoshu.setText("");
            } else {
                holder.miaoshu.setText(myItems.get(position).getModelDes());
            }
            return convertView;
        }
    }

    /**
     * 合并支付
     *
     * @param orderids
     */
    private void dohebing(String orderids) {
        // The progress dialog is closed at the start of onSuccess and in onFailure, so it is
        // dismissed even when the body is empty or the JSON fails to parse.
        MyApp.showDialog(getActivity());

        final SharedPreferences sp = getActivity().getSharedPreferences("moguyunuserinfo",
                Context.MODE_PRIVATE);

        String openid = sp.getString("openId", "");

        String path = "store/orderInfo.do";
        RequestParams params = new RequestParams();
        // orderStr carries one order number here, the one passed by the pay button.
        // MyApp.addheader is called just before the shared client sends the request.
        params.put("action", "mergePay");
        params.put("openId", openid);
        params.put("orderStr", orderids);
        params.put("_v", 1.3);
        Log.v("params", params.toString());
        MyApp.addheader();
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        MyApp.closeDialog();
                        String res = new String(responseBody);
                        if (!res.equals("")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                Intent intentPaySelect;
                                switch (status) {
                                    case 0:
                                        // On success the whole response JSON is passed as text in
                                        // the "datas" extra to ShopZPaySelectZorW_16525.
                                        intentPaySelect = new Intent(
                                                getActivity(),
                                                ShopZPaySelectZorW_16525.class);
                                        intentPaySelect.putExtra("datas",
                                                jsonObject.toString());
                                        startActivity(intentPaySelect);
                                        break;
                                    case 1:// 错误
                                        ToastUtil.show(getActivity(), "请求失败");
                                        break;
                                    case 900:
                                        getActivity().finish();
                                        Intent i = new Intent();
                                        i.setClass(getActivity(),
                                                Login.class);
                                        startActivity(i);
                                        break;
                                    // Any status other than 0, 1 and 900 shows the server's msg.
                                    // If msg is missing, getString throws and the exception is
                                    // only logged.
                                    default:
                                        ToastUtil.show(getActivity(),
                                                jsonObject.getString("msg"));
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
     * Returns true for null, "" and the literal text "null", and false for anything else. Example:
     * "0" gives false. The local flag hides the field of the same name within this method.
     */
    private boolean getisnull(String s) {
        boolean flag = true;
        if (TextUtils.isEmpty(s) || TextUtils.equals("null", s)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;

    }

    // ========== 添加确认收货div

    private void showDialog_Layout(final int ps) {
        // "N" sends the user to set a payment password with ishave=false and finishes the host
        // activity instead of showing the dialog. This path uses MyApp.currentUser, which must be
        // non-null.
        if (myflag.equals("N")) {
            Toast.makeText(getActivity(), "请先设置支付密码！", Toast.LENGTH_SHORT).show();
            Intent intentSetShezhimima = new Intent(getActivity(),
                    SetZhifuMiMa.class);
            intentSetShezhimima.putExtra("phone", MyApp.currentUser.getId());
            intentSetShezhimima.putExtra("ishave", false);
            startActivity(intentSetShezhimima);
            getActivity().finish();
        } else {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View textEntryView = inflater.inflate(
                    R.layout.dialoglayout, null);
            final View xinxi = inflater.inflate(
                    R.layout.dialog_title_custom, null);
            final EditText edtInput = (EditText) textEntryView
                    .findViewById(R.id.edtInput);
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setView(textEntryView);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The typed password is Base64-encoded by MyApp.encodeByBase64 and then
                    // URL-encoded as UTF-8 before querensh receives it. Java guarantees UTF-8
                    // support, so the catch is not expected to run.
                    String tempassword = edtInput.getText().toString();
                    try {
                        String epassword = URLEncoder
                                .encode(MyApp.encodeByBase64(tempassword), "utf-8");
                        querensh(ps, epassword);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The empty listener is enough, because an AlertDialog button closes the dialog after
            // its listener returns.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            builder.show();
        }

    }

    // ==============================获取会员信息===============================================================

    private void getCountYuer() {
        // Without a current user this only shows a toast, and myflag keeps its "" value.
        if (MyApp.currentUser == null) {
            ToastUtil.show(getActivity(), "请先登录");
        } else {
            String path = "cardvolume/discountcard.do?";
            MyApp.asyncHttpClient.get(ConsValues.URL + path + "action=queryUserCardMoney&openId="
                    + MyApp.currentUser.getOpenID(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String res = new String(responseBody);
                    if (!TextUtils.isEmpty(res)) {
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(res);
                            int status = jsonObject.getInt("status");
                            // Only the flag field of obj is kept. Any other status except 900
                            // shows the server's msg.
                            if (status == 0) {
                                JSONObject jsonObj = jsonObject.getJSONObject("obj");
                                myflag = jsonObj.getString("flag");

                            } else if (jsonObject.getInt("status") == 900) {
                                getActivity().finish();
                                Intent i = new Intent();
                                i.setClass(getActivity(), Login.class);
                                startActivity(i);
                            } else {
                                ToastUtil.show(getActivity(), jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Failures are ignored, so myflag stays at its previous value.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                }

            });
        }

    }

    // ==============================确认收货===============================================================

    private void querensh(final int ps, String epassword) {
        // MyApp.currentUser must be set, because its openId is read without a null check. The
        // order number is taken from mLists at ps when the request is built, and the same value is
        // used to find the row to remove on success.
        String path = "/store/orderInfo.do";
        RequestParams params = new RequestParams();
        params.put("action", "localBusireceive");
        params.put("openId", MyApp.currentUser.getOpenID());
        final String orderNo = mLists.get(ps).getOrderNo();
        params.put("orderNo", orderNo);
        params.put("payPwd", epassword);
        // Headers are added to the shared client before this request, as in dohebing.
        params.put("_v", 1.3);
        MyApp.addheader();
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String res = new String(responseBody);
                        if (!res.equals("")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                switch (status) {

                                    // On success the confirmed order is removed from this list and
                                    // the empty-state panel's visibility is updated to match.
                                    case 0:// 成功
                                        ToastUtil.show(getActivity(), "确认收货成功");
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
                                        break;
                                    case 900:
                                        getActivity().finish();
                                        Intent i = new Intent();
                                        i.setClass(getActivity(),
                                                Login.class);
                                        startActivity(i);
                                        break;
                                    default:
                                        // Other statuses show the server's msg, for example a
                                        // rejected payment password. A missing msg throws and is
                                        // only logged.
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
                        // On network failure only a toast is shown, and the order stays in the
                        // list.
                        ToastUtil.show(getActivity(), "访问失败");
                    }
                });

    }
}
