/*
 * Shows the signed-in user's favorited goods in a pull-to-refresh swipe list, and lets the user
 * open an item, delete it, or add the selected items to the shopping cart. Every server call goes
 * through the shared async HTTP client and uses the openId stored in the "moguyunuserinfo"
 * preferences. Each response carries a status: 0 means success, and 900 finishes this screen and
 * opens Login. The beans list is the one data source for the adapter. onResume and each successful
 * delete clear it and refetch, getPayMain appends the parsed goods while skipping duplicate
 * favoriteIds, and the click handlers index into it.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.adapter.MyCollectionAdapter;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenu;
import com.liu.zhen.libs.SwipeMenuCreator;
import com.liu.zhen.libs.SwipeMenuItem;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The async handlers are created on the main thread, so their callbacks change beans and the views
 * directly, with no thread switch.
 */
public class MyCollectionActivity extends Activity {
    private SwipeMenuListView mListView;
    /**
     * Set to this activity in onCreate and used as the Context inside listeners and HTTP
     * callbacks, where a bare "this" would be the anonymous object.
     */
    Context cc;
    private MyCollectionAdapter adapter;
    /**
     * Placeholder layout that getPayMain shows only when beans is still empty after a successful
     * status-0 response.
     */
    private LinearLayout nodata;
    private TextView hjzs;
    private Button queren;

    public TextView getHjzs() {
        return hjzs;
    }

    public void setHjzs(TextView hjzs) {
        this.hjzs = hjzs;
    }

    /**
     * Page counter raised on each allowed load-more; refresh and onResume pass 1 directly and
     * never reset this field.
     */
    private int pageStart = 1;
    /**
     * 0 after a load-more and 1 after a pull refresh; a successful non-empty fetch uses it to stop
     * only the footer (0) or only the header (1).
     */
    private int loadorRefresh = 0;
    /**
     * A status-0 response whose obj array holds fewer than 20 entries turns isLoadMore off.
     * Entries are shop groups, not goods: 3 groups holding 50 goods still count as 3 and end
     * loading.
     */
    private int rowOfPage = 20;
    /**
     * Cleared by a short response, and set again by pull refresh, onResume and a successful
     * delete, so a finished list can still be refetched from the top.
     */
    private boolean isLoadMore = true;
    private int numbers = 10;
    /**
     * Shared row list: it is handed to the adapter once, then only mutated here and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ShopCartBean> beans = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        cc = this;
        // Must exist before findviews runs, because findviews builds the adapter around this list.
        beans = new ArrayList<ShopCartBean>();
        findviews();

    }

    private void findviews() {
        nodata = (LinearLayout) findViewById(R.id.tishixx);
        hjzs = (TextView) findViewById(R.id.hjzs);
        queren = (Button) findViewById(R.id.id_paydetail_btn);
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection state lives on each bean (isIsselected), so the check only reflects
                // rows that the adapter has flagged.
                ArrayList<ShopCartBean> selectedlist = getselected();
                if (selectedlist.size() > 0) {
                    for (int i = 0; i < selectedlist.size(); i++) {
                        // keepCount is parsed with Integer.parseInt, so a non-numeric value throws
                        // NumberFormatException inside this click handler.
                        int count = Integer.parseInt(selectedlist.get(i).getKeepCount());
                        // Sends one add request per item. ps is the 1-based position and all is
                        // the total: with three items the calls get (1,3), (2,3) and (3,3), and
                        // only a success for the call with ps 3 opens the cart.
                        addshop(2,count, selectedlist.get(i).getWzIncode(), i+1, selectedlist.size(), selectedlist.get(i).getWzTypeCode());
                    }
                } else {
                    Toast.makeText(cc, "请选择要加入购物车的物品！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView back = (ImageView) findViewById(R.id.topback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (SwipeMenuListView) findViewById(R.id.roomslist);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.getHeaderView().setHeaderProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        mListView.getFooterView().setFooterProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        adapter = new MyCollectionAdapter(this, beans);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent();
                ProductBean pb = new ProductBean();
                // The click position is one ahead of the beans index, so position 1 maps to
                // beans.get(0).
                pb.setWzIncode(beans.get(position - 1).getWzIncode());
                String aid = beans.get(position - 1).getActivityId();
                // Only an all-digit activityId is parsed: "42" becomes 42L, and anything else,
                // such as "abc", becomes 0.
                pb.setActivityId(aid.matches("\\d+") ? Long.parseLong(aid) : 0);
                Bundle b = new Bundle();
                b.putSerializable("bean", pb);
                i.setClass(cc, ShopdetailActivity.class);
                i.putExtras(b);
                cc.startActivity(i);
            }
        });
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // Each row gets exactly one swipe action: a red-orange delete button 70dp wide.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(70));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        // Index 0 is the only item the creator adds, so it is always the delete
                        // button.
                        switch (index) {
                            case 0:
                                // delete
                                // 从服务器上删除该物品
                                String ids = beans.get(position).getFavoriteId();
                                // The row is not removed locally; a successful delete clears beans
                                // and reloads the whole list.
                                dodel(ids);
                                break;
                        }
                    }
                });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start

            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // 刷新与加载更多
        mListView.setAbOnListViewListener(new SAOnListViewListener() {

            @Override
            public void onRefresh() {
                // Turning isLoadMore back on first lets RefreshListView pass its second gate even
                // after a short page had stopped loading.
                isLoadMore = true;
                loadorRefresh = 1;
                RefreshListView(1, rowOfPage);

            }

            @Override
            public void onLoadMore() {
                if (isLoadMore) {
                    // The page advances only while more data is expected; otherwise the else
                    // branch just stops both spinners so the footer does not hang.
                    pageStart = pageStart + 1;
                    loadorRefresh = 0;
                    RefreshListView(pageStart, rowOfPage);
                } else {
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }

            }
        });
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, with the float result
     * truncated: 70dp at density 2.0 gives 140px, and at 1.5 gives 105px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public void RefreshListView(int startCount, int spanCount) {
        // With no network, both indicators are stopped at once; without that, the pull header or
        // footer would keep spinning.
        if (!SAAppUtil.isNetworkAvailable(getBaseContext())) {
            Toast.makeText(MyCollectionActivity.this,"网络异常，请检查网络！",Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
            mListView.stopLoadMore();
            mListView.stopRefresh();
            return;
        }
        // Second gate: once a short response has turned isLoadMore off, no request is sent and the
        // spinners are stopped.
        if (!isLoadMore) {
            adapter.notifyDataSetChanged();
            mListView.stopLoadMore();
            mListView.stopRefresh();
            return;
        }

        // startCount and spanCount are not forwarded; getPayMain builds its own request.
        getPayMain();
    }

    /**
     * Linear scan by favoriteId with String.equals. Responses are appended to beans rather than
     * replacing it, so this keeps an item fetched again from being listed twice; a null favoriteId
     * on the new bean would throw.
     */
    private boolean ishave(ShopCartBean qb) {
        boolean result = false;
        for (int i = 0; i < beans.size(); i++) {
            ShopCartBean l = beans.get(i);
            if (qb.getFavoriteId().equals(l.getFavoriteId())) {
                result = true;
            }
        }
        return result;
    }
    private void getPayMain(){
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "moguyunuserinfo", Context.MODE_PRIVATE);
        // An empty openId (the default when none is stored) is treated as not logged in: the user
        // is sent to Login and no request is made.
        String openid = mSharedPreferences.getString("openId", "");
        if (openid.equals("")) {
            Toast.makeText(MyCollectionActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            i.setClass(MyCollectionActivity.this, Login.class);
            startActivity(i);
        } else {
            // type=1 asks for favorites; addshop sends type=2 with a count to add to the cart
            // through the same action family.
            String URLpath = "store/goods.do?action=queryFavouriteAndShoppingCart&openId" +
                    "="+openid+"&type=1";
            MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                    new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] res) {
                            String response = new String(res);
                            // An empty body counts as a connection failure, and the indicators are
                            // left as they are.
                            if (response.equals("")) {
                                ToastUtil.show(cc,"连接服务器失败");
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            response);
                                    if(jsonObject.getInt("status")==0){
                                        JSONArray myarray = jsonObject.getJSONArray("obj");
                                        // isLoadMore is updated before parsing, so it stays off
                                        // even if a later field fails to parse.
                                        if(myarray.length()<rowOfPage){
                                            isLoadMore=false;
                                        }
                                       for (int j = 0; j < myarray.length(); j++) {
                                            String sjname = myarray.getJSONObject(j).getString("name");
                                            JSONArray array = myarray.getJSONObject(j).getJSONArray("goodslist");
                                        for (int i = 0; i < array.length(); i++) {
                                            ShopCartBean bean = new ShopCartBean();
                                            JSONObject payJsonObject=array.getJSONObject(i);
                                            // Any shop name containing this substring is replaced
                                            // with one fixed label, so the shop's own goods share
                                            // a single display name.
                                            if(sjname.contains("乐盈")){
                                                bean.setSjname("乐盈自营");
                                            }else{
                                                bean.setSjname(sjname);
                                            }
                                            // Every field is read with getString. A goods entry
                                            // missing any of them throws JSONException into the
                                            // catch below, and beans keeps whatever was added
                                            // before that entry.
                                            bean.setUnitPrice(payJsonObject.getString("unitPrice"));
                                            bean.setType(payJsonObject.getString("type"));
                                            bean.setActivityId(payJsonObject.getString("activityId"));
                                            bean.setUserId(payJsonObject.getString("userId"));
                                            bean.setWzTypeCode(payJsonObject.getString("wzTypeCode"));
                                            bean.setStatus(payJsonObject.getString("status"));
                                            bean.setLimitNum(payJsonObject.getString("limitNum"));
                                            bean.setGoodsNum(payJsonObject.getString("goodsNum"));
                                            bean.setWzName(payJsonObject.getString("wzName"));
                                            bean.setFavoriteId(payJsonObject.getString("favoriteId"));
                                            bean.setWzIncode(payJsonObject.getString("wzIncode"));
                                            bean.setGoodsContext(payJsonObject.getString("goodsContext"));
                                            bean.setKeepCount(payJsonObject.getString("keepCount"));
                                            bean.setSalePrice(payJsonObject.getString("salePrice"));
                                            bean.setNowNum(payJsonObject.getString("nowNum"));
                                            bean.setCreateDate(payJsonObject.getString("createDate"));
                                            bean.setIcon(payJsonObject.getString("icon"));
                                            bean.setMarketPrice(payJsonObject.getString("marketPrice"));
                                            bean.setActPrice(payJsonObject.getString("actPrice"));
                                            // Keeps only goods whose favoriteId is not already
                                            // listed; on a repeated fetch, existing rows stay as
                                            // they were.
                                            if (!ishave(bean)) {
                                                beans.add(bean);
                                            }
                                        }
                                    }
                                    // When nothing came back, the placeholder is shown and
                                    // both indicators are stopped on this path.
                                    if(beans.size()>0){
                                        nodata.setVisibility(View.GONE);
                                        // Only the indicator that started this fetch is stopped;
                                        // onResume and delete reloads leave loadorRefresh
                                        // unchanged, so they stop whichever one the last pull
                                        // used.
                                        if (loadorRefresh == 0) {
                                            adapter.notifyDataSetChanged();
                                            mListView.stopLoadMore();
                                            } else {
                                            adapter.notifyDataSetChanged();
                                            mListView.stopRefresh();
                                              }
                                    }else{
                                        nodata.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                        mListView.stopLoadMore();
                                        mListView.stopRefresh();
                                    }
                                }else if(jsonObject.getInt("status")==900){
                                        finish();
                                        Intent i = new Intent();
                                        i.setClass(MyCollectionActivity.this, Login.class);
                                        startActivity(i);
                                    } else {
                                        ToastUtil.show(cc,"访问失败");
                                    }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(cc,"json解析异常");
                            }
                        }
                    }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // On transport failure both indicators are stopped, because which one is
                    // active is not checked here.
                    ToastUtil.show(cc,"连接服务器失败");
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
            });
        }
    }
    @Override
    protected void onResume() {
        // Clearing here is what drops items removed elsewhere: ishave only prevents duplicates and
        // never removes rows.
        beans.clear();
        adapter.notifyDataSetChanged();
        isLoadMore = true;
        // onCreate does no fetch, so the first load happens here and again on every return to the
        // foreground.
        RefreshListView(1, rowOfPage);
        // Umeng analytics session tracking, paired with the activity's resume.
        MobclickAgent.onResume(this);

        super.onResume();
    }
    /**
     * Deletes a favorite record by id; the id passed in is the bean's favoriteId, sent as
     * recordId.
     */
    private void dodel(String id){
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = mSharedPreferences.getString("openId", "");
        String URLpath = "store/goods.do?action=deleteFavouriteAndShoppingCart&openId" +
                        "="+openid+"&recordId="+id;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] res) {
                        String response = new String(res);
                        if (response.equals("")) {
                            ToastUtil.show(cc, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        response);
                                if(jsonObject.getInt("status")==0){
                                    // Shows the server's own msg text, not a fixed string.
                                    Toast.makeText(cc,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                    // Clearing, re-enabling loading and fetching page 1 rebuilds
                                    // the list from the server instead of removing the row
                                    // locally.
                                    beans.clear();
                                    adapter.notifyDataSetChanged();
                                    isLoadMore = true;
                                    RefreshListView(1, rowOfPage);
                                }
                                else if(jsonObject.getInt("status")==900){
                                    finish();
                                    Intent i = new Intent();
                                    i.setClass(MyCollectionActivity.this, Login.class);
                                    startActivity(i);
                                }
                                else{
                                    ToastUtil.show(cc,"操作失败！");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(cc,"json解析异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtil.show(cc,"操作失败！");
                    }
                });
    }
    /**
     * Returns the flagged beans in list order; the result is empty when nothing is flagged, and
     * the caller checks that.
     */
    private ArrayList<ShopCartBean> getselected() {
        ArrayList<ShopCartBean> selectedlist = new ArrayList<ShopCartBean>();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isIsselected()) {
                selectedlist.add(beans.get(i));
            }
        }
        return selectedlist;
    }
    /**
     * Builds an order from the given items and sends it as one createStoreOrder request. wzIncode
     * and keepCount must be integer strings, because Integer.parseInt throws on anything else.
     */
    private void submitOrder(final ArrayList<ShopCartBean> selectedlist) {
        // One object is reused for every item: put overwrites the same three keys, and toString is
        // captured right away, so each fragment holds only that item's values.
        JSONObject jsonObjectitem = new JSONObject();
        JSONArray array = null;
        StringBuffer x = null;
        for (int i = 0; i < selectedlist.size(); i++) {
            String activityId =selectedlist.get(i).getActivityId();
            int wzIncode =Integer.parseInt(selectedlist.get(i).getWzIncode());
            int count =Integer.parseInt(selectedlist.get(i).getKeepCount());
            try {
                jsonObjectitem.put("wzIncode",wzIncode);
                jsonObjectitem.put("count", count);
                jsonObjectitem.put("activityId",activityId);
                if (i == 0) {
                    x = new StringBuffer(jsonObjectitem.toString());
                } else {
                    x.append(",").append(jsonObjectitem.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // The comma-joined fragments are wrapped in brackets and parsed back, for example
            // {"wzIncode":5,...},{"wzIncode":9,...} becomes a two-element JSONArray.
            array = new JSONArray("[" + x.toString() + "]");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }// 把拼装好的数组转型成jsonarray
        final SharedPreferences mSharedPreferences = getSharedPreferences(
                "moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = mSharedPreferences.getString("openId", "");
        String path = "store/orderInfo.do?";
        RequestParams params = new RequestParams();
        params.put("action", "createStoreOrder");
        params.put("openId", openid);
        // The array travels as a single JSON string parameter on a GET request.
        params.put("orderJson", array.toString());
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String res = new String(responseBody);
                        if (res.equals("")) {
                            ToastUtil.show(cc,"服务器连接失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                // This payment-select screen is started for every parsed response,
                                // before the status is examined.
                                Intent intentx = new Intent(cc, ShopZOrderPaySelect.class);
                                startActivity(intentx);
                                switch (status) {
                                    case 0:
                                        ToastUtil.show(cc,msg);
                                        // Each ordered item is deleted from favorites separately,
                                        // and each successful delete triggers its own full reload.
                                        for(int i=0;i<selectedlist.size();i++){
                                            dodel(selectedlist.get(i).getFavoriteId());
                                        }
                                        Intent i = new Intent();
                                        i.setClass(cc, Shopddqractivity.class);
                                        i.putExtra("jsonString", res);
                                        // The list goes in as a Serializable extra, so every
                                        // ShopCartBean in it must be serializable when the intent
                                        // is sent.
                                        i.putExtra("list", selectedlist);
                                        startActivity(i);
                                        break;
                                    case 1:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    case 400:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    case 401:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    case 402:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    case 404:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    case 406:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    case 407:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    case 408:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    case 409:
                                        ToastUtil.show(cc, msg);
                                        break;
                                    // Same relogin handling as the other requests: finish this
                                    // screen, then open Login.
                                    case 900:// 重新登录
                                        finish();
                                        Intent iss = new Intent();
                                        iss.setClass(MyCollectionActivity.this, Login.class);
                                        startActivity(iss);
                                        break;
                                    default:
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

                    }
                });
    }
    /**
     * Adds one goods item for the logged-in user. type 1 sends no count, type 2 adds count; ps and
     * all only decide whether the cart opens after success.
     */
    public void addshop(int type,int count,String id,final int ps,final int all,String goodsType){
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = mSharedPreferences.getString("openId", "");
        if (openid.equals("")) {
            Toast.makeText(MyCollectionActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            i.setClass(MyCollectionActivity.this, Login.class);
            startActivity(i);
        } else {
            String URLpath = "store/goods.do?action=addFavouriteAndShoppingCart&openId" +
                    "="+openid+"&goodsId="+id+"&type="+type+"&goodsType="+goodsType;
            String url= "";
            // Any type other than 1 or 2 leaves url as the empty string it started with.
            if (type == 1){
                url =  ConsValues.URL + URLpath;
            }
            // Rebuilds the path with count placed before goodsType: type 2, count 3 gives
            // "...&type=2&count=3&goodsType=...".
            if(type == 2){
                URLpath = "store/goods.do?action=addFavouriteAndShoppingCart&openId" +
                        "="+openid+"&goodsId="+id+"&type="+type+"&count="+count+"&goodsType="+goodsType;
                url =  ConsValues.URL + URLpath;
            }
            MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(cc, "添加失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("status") == 0) {
                            Toast.makeText(cc, "添加成功", Toast.LENGTH_SHORT).show();
                            // Only the success whose ps equals all opens ShoppingCartActivity;
                            // earlier successes just show a toast.
                            if (ps == all) {
                                Intent i = new Intent();
                                i.setClass(cc, ShoppingCartActivity.class);
                                cc.startActivity(i);
                            }
                        }else if(json.getInt("status")==900){
                            finish();
                            Intent i = new Intent();
                            i.setClass(MyCollectionActivity.this, Login.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(cc, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
