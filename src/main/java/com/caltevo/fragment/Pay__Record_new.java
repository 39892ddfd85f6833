/*
 * Shows the signed-in user's charge orders as one list split into an unpaid group and a paid
 * group, each with a header that stays pinned at the top while scrolling. Each onResume resets the
 * paging state and fetches page 1 through getRecordData, which parses both response arrays into
 * Payrecord objects, wraps them in MyData rows and builds a PinnedSectionLvAdapter over the shared
 * datas list. When scrolling stops on the last row, the scroll listener raises cpage and calls
 * getRecordDataloadmore, which appends that page's rows to the same datas list, re-sorts it and
 * notifies the adapter. The scroll listener also shifts and swaps the pinned header as one group's
 * rows give way to the next. A status of 900 in either response closes the host activity and opens
 * Login.
 */
package com.caltevo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.PayRecordDetailActivity;
import com.caltevo.beans.Payrecord;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.PinnedSectionListView;
import com.caltevo.view.AutoAjustSizeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both request methods read plv, datas and adapter, so they depend on onResume having run initView
 * first; the click handler here serves only the back button.
 */
public class Pay__Record_new extends Fragment implements View.OnClickListener {
    private View view;
    private ImageButton imageViewLeft;
    private Button imageViewRight;
    private TextView textViewTitle;
    private PinnedSectionListView plv;
    private PinnedSectionLvAdapter adapter;
    /**
     * Group text of the row that was first visible on the previous onScroll call; onScroll
     * compares it with the current first row to tell whether the list has just moved into another
     * group.
     */
    private String lastGroupName = "";
    /**
     * Page number of the newest request: reset to 1 on every resume, raised by the scroll listener
     * before each load-more call and stepped back when that call fails, so the next scroll to the
     * end asks for the same page again.
     */
    private int cpage = 1;// 拉取页码
    /**
     * listWait and listHad hold only the records parsed from the latest response, because both
     * success callbacks clear them before refilling.
     */
    private List<Payrecord> listWait = new ArrayList<Payrecord>();
    private List<Payrecord> listHad = new ArrayList<Payrecord>();
    /**
     * Unpaid records of the first page followed by its paid records; ps marks where the paid part
     * starts.
     */
    private List<Payrecord> lists = new ArrayList<Payrecord>();
    /**
     * Count of unpaid records at the front of lists, so indexes below ps are unpaid and the rest
     * are paid.
     */
    private int ps;
    /**
     * Set true on resume and false in onDestroy; responses that arrive later check it before
     * touching the adapter, and the reload paths check it before sending a request.
     */
    private boolean alive = true;
    /**
     * Row list shared by reference with the adapter; initView replaces it on every resume, and
     * both request callbacks append to it.
     */
    ArrayList<MyData> datas;
    /**
     * Any message posted here reloads with the current cpage and 50 rows per page, as long as the
     * fragment has not been destroyed.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (alive) {
                    getRecordData(cpage, 50);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // alive is set before the request below, whose guard reads it.
        alive = true;
        // getView returns the layout from onCreateView, so this has to run after the view exists;
        // initView looks up every widget inside it.
        this.view = getView();
        initView();
        setListerner();
        // Paging starts over on each resume, so returning to this screen always begins with page 1
        // and no load-more state carries over.
        this.cpage = 1;
        cpage = 1;
        // New lists rather than clear(), so lists starts empty and ps counts only this first
        // page's unpaid records.
        listWait = new ArrayList<Payrecord>();
        listHad = new ArrayList<Payrecord>();
        lists = new ArrayList<Payrecord>();


        try {
            if (alive) {
                // Fetches the first page with 50 rows; its success callback builds the adapter
                // that the scroll listener later relies on.
                getRecordData(cpage, 50);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied from a
        // container here.
        return LayoutInflater.from(getActivity()).inflate(R.layout.main, null);
    }

    private void setListerner() {
        // Only the back button gets this listener; the right-hand button is hidden in initView.
        this.imageViewLeft.setOnClickListener(this);
    }

    private void initView() {
        // Binds the title bar and the list; called on every resume, so the datas list made here
        // drops rows from any earlier visit before the reload fills it.
        this.imageViewLeft = (ImageButton) view.findViewById(R.id.topback);
        this.imageViewRight = (Button) view.findViewById(R.id.toprightbutton);
        imageViewRight.setVisibility(View.INVISIBLE);
        this.textViewTitle = (TextView) view.findViewById(R.id.toptitle);
        textViewTitle.setText("缴费记录");
        plv = (PinnedSectionListView) view.findViewById(R.id.plv);
        datas = new ArrayList<MyData>();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topback:
                // With an empty back stack this fragment is the screen's root, so the activity is
                // closed; otherwise the last fragment transaction is undone.
                if (this.getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    this.getFragmentManager().popBackStack();
                }
                break;
        }
    }

    private void getRecordData(int curPageNum, int rowOfPage)
            throws UnsupportedEncodingException {
        // Blocking progress dialog; both onSuccess and onFailure close it, so every request path
        // ends with the dialog gone.
        MyApp.showDialog(getActivity());
        RequestParams params = new RequestParams();
        // Parameters: action name, openId from the private preferences file, page number and page
        // size; the same set is sent by getRecordDataloadmore.
        params.put("action",
                URLEncoder.encode("queryMyChargeOrderList", "utf-8"));
        // 实例化SharedPreferences对象（参数1：存储文件名称，参数2：存储文件的打开方式为私有）
        SharedPreferences mySharedPreferences = getActivity()
                .getSharedPreferences("moguyunuserinfo",
                        Activity.MODE_PRIVATE);
        params.put("openId", URLEncoder.encode(
                mySharedPreferences.getString("openId", ""), "utf-8"));
        params.put("curPageNum", curPageNum);
        params.put("rowOfPage", rowOfPage);
        // 获取submit地址
        String path = "propertyPayAction.do";
        Log.v("param", "curPageNum" + ":" + curPageNum);
        // Asynchronous GET; the callbacks below run later, when the fragment may already be paused
        // or destroyed.
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        MyApp.closeDialog();
                        // Decodes the body with the platform default charset before JSON parsing.
                        String res = new String(responseBody);
                        try {
                            Log.v("result", res);
                            JSONObject jsonObject = new JSONObject(res);
                            // Status 0 means success; 900 sends the user to Login; any other
                            // status shows the server's msg text.
                            if (jsonObject.getInt("status") == 0) {
                                String nopaystring = jsonObject
                                        .getString("noPayRecord");
                                String hadpaystring = jsonObject
                                        .getString("hasPayedRecord");
                                JSONArray waitArray = new JSONArray();
                                // A key holding JSON null reads back as the text "null", so the
                                // array is taken only when real content is there; otherwise the
                                // empty array stays and its loop below runs zero times.
                                if (nopaystring != null
                                        && !nopaystring.equals("null")) {
                                    waitArray = jsonObject
                                            .getJSONArray("noPayRecord");

                                }
                                JSONArray hadArray = new JSONArray();
                                if (hadpaystring != null
                                        && !hadpaystring.equals("null")) {
                                    hadArray = jsonObject
                                            .getJSONArray("hasPayedRecord");
                                }
                                // The per-response lists are emptied so that records from an
                                // earlier response are not added twice.
                                if (listHad.size() > 0) {
                                    listHad.clear();
                                }
                                if (listWait.size() > 0) {
                                    listWait.clear();
                                }
                                // Unpaid records get flag 0, which getView renders as "去支付" in
                                // red; only these also store payAmount.
                                for (int i = 0; i < waitArray.length(); i++) {
                                    Payrecord payrecord = new Payrecord();
                                    payrecord.setFlag(0);
                                    JSONObject beanJsonObject = waitArray
                                            .getJSONObject(i);
                                    payrecord
                                            .setCommunityName(beanJsonObject
                                                    .getString("communityName"));
                                    payrecord.setChargeMoney(beanJsonObject
                                            .getDouble("orderAmount"));
                                    payrecord.setPayAmount(beanJsonObject.getString("payAmount"));
                                    payrecord.setBuildingName(beanJsonObject
                                            .getString("buildingName"));
                                    payrecord.setUnitName(beanJsonObject
                                            .getString("unitName"));
                                    payrecord.setRoomName(beanJsonObject
                                            .getString("roomName"));
                                    payrecord.setBuyerRemark(beanJsonObject
                                            .getString("buyerRemark"));
                                    payrecord.setCreateDate(beanJsonObject
                                            .getString("createDate"));
                                    payrecord.setOrderNo(beanJsonObject.getString("orderNo"));
                                    listWait.add(payrecord);
                                }
                                // Paid records get flag 1, which getView renders as "已付款".
                                for (int i = 0; i < hadArray.length(); i++) {
                                    Payrecord payrecordHad = new Payrecord();
                                    payrecordHad.setFlag(1);
                                    JSONObject beaJsonObject = hadArray
                                            .getJSONObject(i);
                                    payrecordHad
                                            .setCommunityName(beaJsonObject
                                                    .getString("communityName"));
                                    payrecordHad.setChargeMoney(beaJsonObject
                                            .getDouble("orderAmount"));
                                    payrecordHad.setBuildingName(beaJsonObject
                                            .getString("buildingName"));
                                    payrecordHad.setUnitName(beaJsonObject
                                            .getString("unitName"));
                                    payrecordHad.setRoomName(beaJsonObject
                                            .getString("roomName"));
                                    payrecordHad.setBuyerRemark(beaJsonObject
                                            .getString("buyerRemark"));
                                    payrecordHad.setCreateDate(beaJsonObject
                                            .getString("createDate"));
                                    payrecordHad.setOrderNo(beaJsonObject.getString("orderNo"));
                                    listHad.add(payrecordHad);
                                }
                                // Unpaid first, then paid; ps is taken between the two addAll
                                // calls to record the boundary. Example: 2 unpaid and 3 paid give
                                // ps = 2 and lists.size() = 5, so indexes 0 and 1 become group "a"
                                // rows and 2 to 4 group "b" rows.
                                lists.addAll(listWait);
                                ps = lists.size();
                                lists.addAll(listHad);
                                // With no unpaid records a placeholder row with a blank Payrecord
                                // still gives the unpaid group a header; getView hides the
                                // clickable part when getOrderNo returns null.
                                if (ps == 0) {
                                    MyData data = new MyData();
                                    data.s = "a";
                                    data.firstLetter = "待支付记录";
                                    data.data = "待支付记录0";
                                    Payrecord mypc = new Payrecord();
                                    data.pc = mypc;
                                    datas.add(data);
                                }

                                // Each MyData carries s as the sort key ("a" for unpaid),
                                // firstLetter as the header text and the Payrecord it shows.
                                for (int i = 0; i < ps; i++) {
                                    MyData data = new MyData();
                                    data.s = "a";
                                    data.firstLetter = "待支付记录";
                                    data.data = "待支付记录" + i;
                                    Payrecord mypc = lists.get(i);
                                    data.pc = mypc;
                                    datas.add(data);

                                }
                                // ps equal to the total means no paid records; as with the unpaid
                                // case, a placeholder row keeps the paid header visible. Example:
                                // 2 unpaid and 0 paid give three rows: two unpaid and one blank
                                // paid row.
                                if (ps == lists.size()) {
                                    MyData data = new MyData();
                                    data.firstLetter = "已支付记录";
                                    data.s = "b";
                                    data.data = "已支付记录0";
                                    Payrecord mypc = new Payrecord();
                                    data.pc = mypc;
                                    datas.add(data);
                                }
                                // Paid rows use sort key "b", so sortLetter places them after
                                // every "a" row.
                                for (int i = ps; i < lists.size(); i++) {
                                    MyData data = new MyData();
                                    data.firstLetter = "已支付记录";
                                    data.s = "b";
                                    data.data = "已支付记录" + i;
                                    Payrecord mypc = lists.get(i);
                                    data.pc = mypc;
                                    datas.add(data);
                                }
                                // The adapter constructor sorts datas in place and builds the map
                                // of each group's first row before the list is shown.
                                if(alive){
                                    adapter = new PinnedSectionLvAdapter(
                                            getActivity(), datas);
                                    plv.setAdapter(adapter);
                                    // The scroll listener is attached only here, after the adapter
                                    // exists, so onScroll never sees a null adapter.
                                    plv.setOnScrollListener(mOnScrollListener);
                                    // The first pinned header is built from the row at the top of
                                    // the list, which is a group header row.
                                    plv.createPinnedHeader(adapter
                                            .getPinnedSectionView(plv
                                                    .getFirstVisiblePosition()));
                                    plv.invalidate();
                                }
                            } else if (jsonObject.getInt("status") == 900) {
                                // Status 900: the host activity is closed and the Login screen
                                // started; skipped when the fragment is no longer attached.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.finish();
                                    Intent i = new Intent();
                                    i.setClass(activity, Login.class);
                                    activity.startActivity(i);
                                }
                            } else {
                                // Any other status: the server's msg is shown and the list is left
                                // as it was.
                                ToastUtil.show(
                                        getActivity(),
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed body throws here; whatever rows were
                            // already appended stay in datas, but no adapter is built for this
                            // response.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // On a network or HTTP failure the dialog is closed and nothing else
                        // changes, so the list stays empty until the next resume.
                        MyApp.closeDialog();
                    }
                });

    }

    /**
     * Fetches a later page for the scroll listener and appends it to the list already shown; no
     * progress dialog is used here.
     */
    private void getRecordDataloadmore(int curPageNum, int rowOfPage)
            throws UnsupportedEncodingException {
        // The requested page number is captured for the callbacks, which compare it with cpage to
        // decide whether to step cpage back.
        final int page = curPageNum;
        RequestParams params = new RequestParams();
        params.put("action",
                URLEncoder.encode("queryMyChargeOrderList", "utf-8"));
        // 实例化SharedPreferences对象（参数1：存储文件名称，参数2：存储文件的打开方式为私有）
        SharedPreferences mySharedPreferences = getActivity()
                .getSharedPreferences("moguyunuserinfo",
                        Activity.MODE_PRIVATE);
        params.put("openId", URLEncoder.encode(
                mySharedPreferences.getString("openId", ""), "utf-8"));
        params.put("curPageNum", curPageNum);
        params.put("rowOfPage", rowOfPage);
        // 获取submit地址
        String path = "propertyPayAction.do";
        Log.v("param", "curPageNum" + ":" + curPageNum);
        // Same endpoint and parameters as the first page, differing only in curPageNum.
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String res = new String(responseBody);
                        try {
                            Log.v("result", res);
                            JSONObject jsonObject = new JSONObject(res);
                            // Status handling matches getRecordData, with cpage rolled back on the
                            // error paths.
                            if (jsonObject.getInt("status") == 0) {
                                String nopaystring = jsonObject
                                        .getString("noPayRecord");
                                String hadpaystring = jsonObject
                                        .getString("hasPayedRecord");
                                JSONArray waitArray = new JSONArray();
                                // Same JSON-null guard as the first-page request: the text "null"
                                // leaves the empty array in place.
                                if (nopaystring != null
                                        && !nopaystring.equals("null")) {
                                    waitArray = jsonObject
                                            .getJSONArray("noPayRecord");

                                }
                                JSONArray hadArray = new JSONArray();
                                if (hadpaystring != null
                                        && !hadpaystring.equals("null")) {
                                    hadArray = jsonObject
                                            .getJSONArray("hasPayedRecord");
                                }
                                // Cleared so that listWait and listHad hold just this page's
                                // records before they are turned into rows.
                                if (listHad.size() > 0) {
                                    listHad.clear();
                                }
                                if (listWait.size() > 0) {
                                    listWait.clear();
                                }
                                // Unpaid records parsed as in the first page, flag 0, but
                                // payAmount is not read here.
                                for (int i = 0; i < waitArray.length(); i++) {
                                    Payrecord payrecord = new Payrecord();
                                    payrecord.setFlag(0);
                                    JSONObject beanJsonObject = waitArray
                                            .getJSONObject(i);
                                    payrecord
                                            .setCommunityName(beanJsonObject
                                                    .getString("communityName"));
                                    // chargeMoney is read from orderAmount, as in the first-page
                                    // request.
                                    payrecord.setChargeMoney(beanJsonObject
                                            .getDouble("orderAmount"));
                                    payrecord.setBuildingName(beanJsonObject
                                            .getString("buildingName"));
                                    payrecord.setUnitName(beanJsonObject
                                            .getString("unitName"));
                                    payrecord.setRoomName(beanJsonObject
                                            .getString("roomName"));
                                    payrecord.setBuyerRemark(beanJsonObject
                                            .getString("buyerRemark"));
                                    payrecord.setCreateDate(beanJsonObject
                                            .getString("createDate"));
                                    payrecord.setOrderNo(beanJsonObject
                                            .getString("orderNo"));
                                    listWait.add(payrecord);
                                }
                                // Paid records parsed with flag 1, exactly as in the first page.
                                for (int i = 0; i < hadArray.length(); i++) {
                                    Payrecord payrecordHad = new Payrecord();
                                    payrecordHad.setFlag(1);
                                    JSONObject beaJsonObject = hadArray
                                            .getJSONObject(i);
                                    payrecordHad
                                            .setCommunityName(beaJsonObject
                                                    .getString("communityName"));
                                    payrecordHad.setChargeMoney(beaJsonObject
                                            .getDouble("orderAmount"));
                                    payrecordHad.setBuildingName(beaJsonObject
                                            .getString("buildingName"));
                                    payrecordHad.setUnitName(beaJsonObject
                                            .getString("unitName"));
                                    payrecordHad.setRoomName(beaJsonObject
                                            .getString("roomName"));
                                    payrecordHad.setBuyerRemark(beaJsonObject
                                            .getString("buyerRemark"));
                                    payrecordHad.setCreateDate(beaJsonObject
                                            .getString("createDate"));
                                    payrecordHad.setOrderNo(beaJsonObject
                                            .getString("orderNo"));
                                    listHad.add(payrecordHad);
                                }
                                // Rows go into the same datas list the adapter was built with, so
                                // re-sorting it and calling notifyDataSetChanged shows them. Unlike the first
                                // page, no empty-group rows are added here.
                                for (int i = 0; i < listWait.size(); i++) {
                                    MyData data = new MyData();
                                    data.s = "a";
                                    data.firstLetter = "待支付记录";
                                    data.data = "待支付记录" + i;
                                    Payrecord mypc = listWait.get(i);
                                    data.pc = mypc;
                                    datas.add(data);
                                }

                                for (int i = 0; i < listHad.size(); i++) {
                                    MyData data = new MyData();
                                    data.firstLetter = "已支付记录";
                                    data.s = "b";
                                    data.data = "已支付记录" + i;
                                    Payrecord mypc = listHad.get(i);
                                    data.pc = mypc;
                                    datas.add(data);
                                }
                                if(alive){
                                    // Collections.sort is stable, so rows from earlier pages keep
                                    // their place ahead of this page's rows inside each group;
                                    // maps is rebuilt, which moves the paid group's header index
                                    // past any new unpaid rows.
                                    adapter.sortLetter(datas);
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (jsonObject.getInt("status") == 900) {
                                // Status 900 closes the activity and opens Login, as in the
                                // first-page request.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.finish();
                                    Intent i = new Intent();
                                    i.setClass(activity, Login.class);
                                    activity.startActivity(i);
                                }
                            } else {
                                // Steps cpage back only if no newer load-more request has raised
                                // it meanwhile and the page was not the first, so a failed page is
                                // retried on the next scroll to the end.
                                if (page > 1 && cpage == page) cpage--;
                                ToastUtil.show(
                                        getActivity(),
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is treated like a server error: the page counter is
                            // stepped back so the same page can be asked for again.
                            if (page > 1 && cpage == page) cpage--;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Network failure: cpage goes back by one only when it still equals this
                        // request's page, so a newer request's number is not undone.
                        if (cpage == page) {
                            cpage--;
                        }
                    }
                });

    }

    /**
     * Drives both paging and the pinned header; attached by getRecordData once the adapter exists.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // Only the idle state is handled; flings and touch scrolling are ignored until the
                // list settles.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Fires only when scrolling stops with the last row in view. cpage is bumped
                    // before the request and rolled back if the request fails.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (alive) {
                            // cpage is raised before the call, so the request asks for the next
                            // page; each idle stop at the end sends one more request.
                            cpage++;
                            try {
                                getRecordDataloadmore(cpage, 50);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // With fewer than two rows there is no boundary between groups to handle.
            if (adapter.getCount() > 1) {
                // The first visible row and the one below it are compared to find the point where
                // one group ends and the next begins.
                MyData myData = adapter.getItem(firstVisibleItem);
                MyData myData2 = adapter.getItem(firstVisibleItem + 1);

                // Different groups: the header row of the next group is coming up, so the pinned
                // header is pushed up by that row rather than just swapped.
                if (!myData.firstLetter.equals(myData2.firstLetter)) {
                    View itemView = view.getChildAt(0);
                    if (itemView != null) {
                        Log.v("top", itemView.getTop() + "");
                        Log.v("bottom",
                                itemView.getHeight() - plv.currentPinnedHeader.getHeight()
                                        + "");
                        // Once the first row has scrolled up by at least its height minus the
                        // header's height, the header is shifted up by the overlap. Example: row
                        // height 100, top -80, header 40: 80 is at least 60, so mTranslateY = 100
                        // - 80 - 40 = -20, moving the header 20 px up.
                        if ((0 - itemView.getTop()) >= (itemView.getHeight() - plv.currentPinnedHeader
                                .getHeight())) {
                            plv.mTranslateY = itemView.getHeight()
                                    + itemView.getTop()
                                    - plv.currentPinnedHeader.getHeight();
                            plv.createPinnedHeader(adapter
                                    .getPinnedSectionView(firstVisibleItem));
                            plv.postInvalidate();
                            System.out.println("ding ... " + plv.mTranslateY);
                        } else if (itemView.getTop() == 0) {
                            plv.mTranslateY = 0;
                            plv.createPinnedHeader(adapter
                                    .getPinnedSectionView(firstVisibleItem));

                            plv.postInvalidate();
                        }
                    }
                } else {

                    // Same group on both rows: the header is rebuilt for the current first row and
                    // its offset reset, so any upward shift from crossing a boundary is cleared.
                    if (plv.currentPinnedHeader != null
                            && plv.isPinnedHeaderShown == true) {
                        // A changed group name means the list has just crossed into another group
                        // since the last call; both branches rebuild the header for the current
                        // row.
                        if (!myData.firstLetter.equals(lastGroupName)) {
                            plv.createPinnedHeader(adapter
                                    .getPinnedSectionView(firstVisibleItem));
                            Log.d("lidong", "create    merge " + firstVisibleItem);
                        } else {
                            plv.createPinnedHeader(adapter
                                    .getPinnedSectionView(firstVisibleItem));

                            Log.d("lidong", "stop at " + view.getFirstVisiblePosition());
                            plv.invalidate();

                            Log.d("lidong", "recycle  " + firstVisibleItem);
                        }
                        plv.mTranslateY = 0;
                    }
                }
                // Remembered for the next call's comparison.
                lastGroupName = myData.firstLetter;
            }
        }
    };

    // listview的适配器
    public class PinnedSectionLvAdapter extends BaseAdapter {

        /**
         * datas is the same list object the fragment appends to; maps holds, for each header text,
         * the index of the first row in that group, which getView uses to show the header once per
         * group.
         */
        private ArrayList<MyData> datas;
        private Context context;
        public Map<String, Integer> maps;

        /**
         * Takes its rows from MyData.getData() and sorts them at once so maps is ready before the
         * first getView.
         */
        public PinnedSectionLvAdapter(Context context) {
            this.context = context;
            datas = MyData.getData();

            sortLetter(datas);
        }

        /**
         * Keeps a reference to the caller's list rather than a copy, then sorts that list in place
         * and fills maps.
         */
        public PinnedSectionLvAdapter(Context context, ArrayList<MyData> datas) {
            this.context = context;
            this.datas = datas;

             sortLetter(datas);
        }

        /**
         * Builds a fresh row view for the given position, with no recycling, and returns the first
         * child of its root, which is the row's header part used as the pinned header.
         */
        public View getPinnedSectionView(int position) {
            ViewGroup vAlpha = null;
            View vAlphas = getView(position, null, plv);
            vAlpha = (ViewGroup) vAlphas;
            vAlphas = vAlpha.getChildAt(0);
            return vAlphas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public MyData getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            // A recycled row already has its subviews in the ViewHolder tag, so findViewById runs
            // only for newly inflated rows.
            if (convertView == null) {
                view = View.inflate(context, R.layout.pay_record_item, null);
                holder = new ViewHolder();
                holder.tvAlpha = (TextView) view
                        .findViewById(R.id.id_had_pay_record);
                holder.textViewTltle = (AutoAjustSizeTextView) view.findViewById(R.id.id_record_item_title);
                holder.stats = (TextView) view.findViewById(R.id.id_record_item_states);
                holder.time = (TextView) view.findViewById(R.id.id_record_item_date);
                holder.money = (TextView) view.findViewById(R.id.id_record_item_money);
                holder.rl = (RelativeLayout) view.findViewById(R.id.iteam_bg);
                holder.rc = (LinearLayout) view.findViewById(R.id.iteam_click);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final MyData myData = getItem(position);

            holder.tvAlpha.setText(myData.firstLetter);
            // The icon is given explicit 25 dp square bounds, since setCompoundDrawables draws
            // nothing for a drawable without bounds.
            Drawable myDrawable1 = getResources().getDrawable(
                    R.drawable.dd);
            myDrawable1.setBounds(0, 0,
                    dp2px(25), dp2px(25));
            holder.tvAlpha.setCompoundDrawables(myDrawable1, null, null, null);
            // The header text shows only on the first row of each group. Example: rows a, a, b
            // give maps of 0 and 2, so rows 0 and 2 show a header and row 1 does not.
            if (maps.get(myData.firstLetter) == position) {
                holder.tvAlpha.setVisibility(View.VISIBLE);
            } else {
                holder.tvAlpha.setVisibility(View.GONE);
            }
            holder.tvAlpha.setTag(position);
            final Payrecord bean = myData.pc;
            // Placeholder rows carry a blank Payrecord with no order number; hiding the click area
            // leaves only the group header visible.
            if (bean.getOrderNo() == null) {
                holder.rc.setVisibility(View.GONE);
            } else {
                holder.rc.setVisibility(View.VISIBLE);
            }
            // Title joins community and building names directly, then unit and room with "-"
            // separators.
            holder.textViewTltle.setText(bean.getCommunityName() + bean.getBuildingName() + "-" +
                    bean.getUnitName() + "-" + bean.getRoomName());
            holder.time.setText(bean.getCreateDate());
            // Flag 1 (paid) uses the person-centre font colour; flag 0 (unpaid) uses red text.
            // Both show the amount read from orderAmount.
            if (bean.getFlag() != 0) {
                holder.money.setTextColor(getResources().getColor(R.color.font_color_personcentre));
                holder.stats.setTextColor(getResources().getColor(R.color.font_color_personcentre));

                holder.rl.setBackgroundColor(getResources().getColor(R.color.order_color));
                holder.stats.setText("已付款");
                holder.money.setText(String.valueOf(bean.getChargeMoney()));
            } else {
                holder.rl.setBackgroundColor(getResources().getColor(R.color.order_color));
                holder.stats.setText("去支付");
                holder.stats.setTextColor(getResources().getColor(R.color.red_comm));
                holder.money.setTextColor(getResources().getColor(R.color.red_comm));
                holder.money.setText(String.valueOf(bean.getChargeMoney()));
            }
            // The bean is stored on the view so the shared click logic reads the record of the row
            // that was actually tapped, including after recycling.
            holder.rc.setTag(bean);
            holder.rc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order details screen, passing only the order number in the extras.
                    Payrecord beanss = (Payrecord) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", beanss.getOrderNo());
                    Intent i = new Intent();
                    i.setClass(getActivity(), PayRecordDetailActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            });
            return view;
        }


        /**
         * Sorts the given list in place by s ("a" unpaid before "b" paid). Then maps is rebuilt with the lowest index at which each
         * firstLetter occurs.
         */
        private void sortLetter(ArrayList<MyData> list) {
            Collections.sort(list, new Comparator<MyData>() {

                @Override
                public int compare(MyData lhs, MyData rhs) {
                    // Sort key comparison: "a" sorts before "b", so unpaid rows come first.
                    return lhs.s.compareTo(rhs.s);
                }
            });
            // Rebuilt from scratch so stale indexes from an earlier sort are dropped; only the
            // first index of each header text is kept. Example: sorted keys a, a, b, b map the
            // unpaid header to 0 and the paid header to 2.
            maps = new HashMap<String, Integer>();
            for (int i = 0; i < list.size(); i++) {
                if (!maps.containsKey(list.get(i).firstLetter)) {
                    maps.put(list.get(i).firstLetter, i);

                }
            }

        }

    }

    /**
     * Caches a row's subviews once per inflated row so that recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {

        /**
         * 首字母
         */
        TextView tvAlpha;
        /**
         * 标题
         */
        AutoAjustSizeTextView textViewTltle;
        /**
         * 支付状态
         */
        TextView stats;
        /**
         * 支付时间
         */
        TextView time;
        /**
         * 支付金额
         */
        TextView money;
        /**
         * 支付背景
         */
        RelativeLayout rl;
        /**
         * 点击事件
         */
        LinearLayout rc;
    }


    /**
     * Converts density-independent pixels to pixels for the current display, truncating toward
     * zero. Example: 25 dp at density 2.0 gives 50 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Pairs a header view with its list position; toString prints both values for logging.
     */
    class PinnedHeader {
        public View view;
        public int position;

        @Override
        public String toString() {
            return "PinnedHeader [view=" + view + ", position=" + position + "]";
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass call so that responses arriving after destruction skip
        // adapter updates and the reload paths send no request.
        alive =false;
        super.onDestroy();
    }
}
