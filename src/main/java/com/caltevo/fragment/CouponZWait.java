/*
 * Shows one category of the user's coupons as a paged list with pull-to-refresh and load-more.
 * initView turns the "coupontype" argument into mType and builds the adapter over zCoupons.
 * setonListener then attaches that adapter and wires the refresh, load-more and item-click
 * callbacks. getWeishiyong requests one page and merges it into zCoupons. pageStart, isLoadMore
 * and loadorRefresh are shared between the list callbacks and the response handler. loadorRefresh
 * 0 marks an appended page, and any other value marks a fresh first page that replaces the list.
 * initView must run before setonListener, since the adapter is created there.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.adapter.CouponAdapterMain;
import com.caltevo.beans.ZCoupon_new;
import com.caltevo.lymarket.ZCouponDetail;
import com.caltevo.lymarket.ZCouponDetailShangjia;
import com.caltevo.mywallet.CardDetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponZWait extends Fragment {
    private SwipeMenuListView listView;
    /**
     * Turns false once a page comes back shorter than rowOfPage; onRefresh sets it back to true.
     */
    private boolean isLoadMore = true;
    /**
     * Page numbers start at 1; onLoadMore increments this before requesting and a failed request
     * decrements it again.
     */
    private int pageStart = 1;
    /**
     * 0 while a load-more request is in flight, 1 for the first load and for refreshes.
     */
    private int loadorRefresh = 1;
    private int rowOfPage = 20;
    private CouponAdapterMain adapterMain;
    private LinearLayout layout;
    private TextView textView;
    private TextView textno;
    /**
     * Stays 0 when the coupontype argument matches none of the three known values.
     */
    private int mType = 0;
    List<ZCoupon_new> zCoupons = new ArrayList<ZCoupon_new>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.coupon_list_item_w, container,
                false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        initView(v);
        setonListener();
        // loadorRefresh starts at 1, so this first page replaces the list contents.
        getWeishiyong(mType, pageStart, rowOfPage);
    }

    /**
     * type is sent as the "status" parameter, page as the 1-based curPageNum.
     */
    private void getWeishiyong(int type, int page, int rowCount) {
        String path = "cardvolume/discountcard.do";
        RequestParams params = new RequestParams();
        params.put("action", "queryNewCardList");
        params.put("openId", MyApp.currentUser.getOpenID());
        params.put("status", type + "");
        params.put("curPageNum", page);
        params.put("rowOfPage", rowCount);
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String res = new String(responseBody);
                        // An empty body changes nothing, including the list's loading indicators.
                        if (!TextUtils.isEmpty(res)) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                if (status == 0) {
                                    JSONArray array = jsonObject.getJSONArray("list");
                                    // A refresh or first load clears the old rows so the new page
                                    // replaces them; a load-more keeps them and appends.
                                    if (loadorRefresh != 0) {
                                        if (zCoupons.size() > 0) {
                                            zCoupons.clear();
                                        }
                                    }
                                    // With 20 rows per page, a page of 13 ends paging. A last page
                                    // of exactly 20 keeps paging on, and the next request returns
                                    // zero rows and then ends it.
                                    if (array.length() < rowOfPage) {
                                        isLoadMore = false;
                                    }
                                    // Gson maps each element of the JSON array onto a ZCoupon_new.
                                    Gson gson = new Gson();
                                    List<ZCoupon_new> szCoupons = gson.fromJson(array.toString(),
                                            new TypeToken<List<ZCoupon_new>>() {
                                            }.getType());
                                    zCoupons.addAll(szCoupons);
                                    // An empty list shows the tishixx hint layout.
                                    if (zCoupons.size() < 1) {
                                        layout.setVisibility(View.VISIBLE);
                                        ToastUtil.show(MyApp.context, "\u6682\u65e0\u6570\u636e");
                                        textno.setText("您的卡券是空的哦!");
                                    } else {
                                        layout.setVisibility(View.GONE);
                                    }
                                    // Stops whichever indicator matches the request kind, after
                                    // the adapter has been told the list changed.
                                    if (loadorRefresh == 0) {
                                        adapterMain.notifyDataSetChanged();
                                        listView.stopLoadMore();
                                    } else {
                                        adapterMain.notifyDataSetChanged();
                                        listView.stopRefresh();
                                    }
                                } else if (jsonObject.getInt("status") == 900) {
                                    CouponZWait.this.getActivity().finish();
                                    Intent i = new Intent();
                                    i.setClass(CouponZWait.this.getActivity(), Login.class);
                                    startActivity(i);
                                } else {
                                    ToastUtil.show(CouponZWait.this.getActivity(),
                                            jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                ToastUtil.show(CouponZWait.this.getActivity(),
                                        "json解析错误");
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Undoing the increment made by onLoadMore lets the next load-more ask for
                        // the same page again.
                        if (loadorRefresh == 0) {
                            pageStart--;
                            listView.stopLoadMore();
                        } else {
                            listView.stopRefresh();
                        }
                    }
                });
    }

    private void setonListener() {
        listView.setAdapter(adapterMain);
        listView.setAbOnListViewListener(new SAOnListViewListener() {

            @Override
            public void onRefresh() {
                // isLoadMore is reset first because RefreshListView does not request anything
                // while it is false.
                isLoadMore = true;
                loadorRefresh = 1;
                pageStart = 1;
                RefreshListView(1, rowOfPage);
            }

            @Override
            public void onLoadMore() {
                if (isLoadMore) {
                    pageStart++;
                    loadorRefresh = 0;
                    RefreshListView(pageStart, rowOfPage);
                } else {
                    // Past the last page, load-more only stops the indicators.
                    adapterMain.notifyDataSetChanged();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Adapter positions count the list header as row 0, so position - 1 indexes
                // zCoupons. busiType "3" opens ZCouponDetailShangjia, "1" opens ZCouponDetail with
                // mType, and "2" opens CardDetailActivity with the whole bean; other types do
                // nothing.
                if (TextUtils.equals(zCoupons.get(position - 1).getBusiType(), "3")) {
                    Intent intentDetail = new Intent(getActivity(),
                            ZCouponDetailShangjia.class);
                    intentDetail.putExtra("cardType", zCoupons.get(position - 1).getBusiType());
                    intentDetail.putExtra("cardID", zCoupons.get(position - 1).getCardId());
                    startActivity(intentDetail);
                }
                if (TextUtils.equals(zCoupons.get(position - 1).getBusiType(), "1")) {
                    Intent intentDetail = new Intent(getActivity(),
                            ZCouponDetail.class);
                    intentDetail.putExtra("cardType", zCoupons.get(position - 1).getBusiType());
                    intentDetail.putExtra("mType", mType + "");
                    intentDetail.putExtra("cardID", zCoupons.get(position - 1).getCardId());
                    startActivity(intentDetail);
                }
                if (TextUtils.equals(zCoupons.get(position - 1).getBusiType(), "2")) {
                    Intent i = new Intent();
                    i.putExtra("flag", mType);
                    i.setClass(getActivity(), CardDetailActivity.class);
                    Bundle b = new Bundle();
                    // The coupon is passed whole as a Serializable, so ZCoupon_new must implement
                    // Serializable.
                    b.putSerializable("datas", zCoupons.get(position - 1));
                    i.putExtras(b);
                    startActivity(i);
                }

            }
        });
    }

    /**
     * Requests the given page only while more pages are expected; otherwise it just stops both
     * indicators.
     */
    public void RefreshListView(int startCount, int spanCount) {
        if (!isLoadMore) {
            adapterMain.notifyDataSetChanged();
            listView.stopLoadMore();
            listView.stopRefresh();
        } else {
            getWeishiyong(mType, startCount, spanCount);
        }
    }

    private void initView(View v) {
        listView = (SwipeMenuListView) v.findViewById(R.id.id_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        listView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        // getArguments must supply a bundle; "w" maps to status 2, "h" to 1 and "g" to 3.
        String coupontype = getArguments().getString("coupontype");
        if (TextUtils.equals(coupontype, "w")) {
            mType = 2;
        }
        if (TextUtils.equals(coupontype, "h")) {
            mType = 1;
        }
        if (TextUtils.equals(coupontype, "g")) {
            mType = 3;
        }
        // Built over zCoupons, which the response handler changes in place before calling
        // notifyDataSetChanged.
        adapterMain = new CouponAdapterMain(getActivity(), zCoupons);
        layout = (LinearLayout) v.findViewById(R.id.tishixx);
        textno = (TextView) v.findViewById(R.id.textno);
    }

}
