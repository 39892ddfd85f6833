/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh swipe list, loaded from the store
 * server and grouped under merchant headers, and lets the user select items for checkout or
 * deletion and change quantities. The fragment owns one ArrayList of ShopCartBean that it fills
 * from the cart query and hands to the inner adapter by reference, so clearing or appending in the
 * fragment changes what the adapter shows after notifyDataSetChanged. Each request reads the
 * openId from the same private preferences file and treats status 0 as success and 900 as a jump
 * to Login. Quantity changes and deletions go to the server first, and the local list changes only
 * in their success callbacks, after which the selected total in hjzs is recomputed. Switching edit
 * mode builds a new adapter, because the adapter copies the mode flag when it is constructed.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.Login;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.lymarket.ShopZOrderMainActivity;
import com.caltevo.lymarket.Shopddqractivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ToastUtil;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartFragment_ld extends Fragment implements View.OnClickListener{
    private SwipeMenuListView mListView;
    private ShoppingCartAdapter adapter;
    private RelativeLayout layoutuBottom;
    private Button queren;
    private LinearLayout nodata;
    private TextView textViewTishiText;
    private ImageView imageViewSumCheck;
    /**
     * Edit mode. When true, the delete bar replaces the checkout bar and rows hide their quantity
     * controls. Each new adapter gets a copy of this value, so changing it alone does not reach
     * the rows.
     */
    private boolean isenable= false; //是否显示删除
    //分页参数
    private  int pageStart=1;
    /**
     * Chooses which indicator the cart response stops: 0 stops load-more, 1 stops pull-refresh.
     * onResume and doreload do not set it, so it keeps the value from the last load-more or
     * refresh, starting at 0.
     */
    private  int loadorRefresh=0;
    private int rowOfPage=20;
    // 是否在加载
    private boolean isLoadMore = true;
    private TextView textViewRight; //编辑
    private  int  numbers=10;
    private Button buttonDelete; //删除
    /**
     * The same instance is passed to the adapter as its lists. Clearing it here empties the
     * adapter too, and getselected, getallmoney and ishave all read it.
     */
    private ArrayList<ShopCartBean> beans=null; //返回的接口集合
    private RelativeLayout layoutDelete;
    Context cc;
    private TextView hjzs;
    private View view;
    /**
     * Generation counter for cart loads. Each getPayMain takes the next value, and a response
     * whose value is no longer current is ignored.
     */
    private int reloadSeq=0;

    /**
     * The layout is inflated with no parent. The shared list is created before findviews so the
     * adapter built there holds this same instance. Listeners are attached only after the views
     * exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= LayoutInflater.from(getActivity()).inflate(R.layout.activity_shoppingcart, null);
        cc=getActivity();
        beans=new ArrayList<>();
        findviews();
        setListener();
        return view;
    }

    /**
     * The adapter reaches the total view through this getter after every selection or quantity
     * change.
     */
    public TextView getHjzs() {
        return hjzs;
    }

    public void setHjzs(TextView hjzs) {
        this.hjzs = hjzs;
    }

    /**
     * The edit toggle and the delete button are both handled by this fragment's onClick.
     */
    private void setListener() {
        textViewRight.setOnClickListener(this);
        buttonDelete.setOnClickListener(this);
    }

    /**
     * Binds the views and wires checkout and list listeners. It also creates the first adapter, in
     * view mode, since isenable is still false at this point.
     */
    private void findviews() {
        buttonDelete= (Button) view.findViewById(R.id.id_delete);
        layoutDelete = (RelativeLayout) view.findViewById(R.id.bottomly_delete);
        textViewRight = (TextView) view.findViewById(R.id.topright);
        textViewRight.setText("编辑");
        textViewRight.setVisibility(View.VISIBLE);
        nodata = (LinearLayout) view.findViewById(R.id.tishixx);
        textViewTishiText = (TextView) view.findViewById(R.id.textno);
        layoutuBottom= (RelativeLayout) view.findViewById(R.id.bottomly);
        hjzs= (TextView) view.findViewById(R.id.hjzs);
        queren= (Button) view.findViewById(R.id.id_paydetail_btn);
        imageViewSumCheck = (ImageView) view.findViewById(R.id.sum_img);
        // Checkout needs at least one selected row, and the selection must pass issametype. Only
        // then are the merchant header flags cleared on every bean and the selected beans sent to
        // the confirm screen as the "list" extra. Item selection flags stay set.
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认按钮 跳转结算界面
                ArrayList<ShopCartBean> selectedlist = getselected();
                if(selectedlist.size()>0 ){
                    if(issametype(selectedlist)) {
                        Intent i = new Intent();
                        i.setClass(cc, Shopddqractivity.class);
                        i.putExtra("list", selectedlist);
                        for (int j=0;j<beans.size();j++){
                            beans.get(j).setFatherFlag(false);
                        }
                        startActivity(i);
                    }else{
                        Toast.makeText(cc,"请把超市与家装商品分开结算！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(cc,"请选择要结算的物品！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView shopCartBack = (ImageView) view.findViewById(R.id.topback);
        shopCartBack.setVisibility(View.GONE);

        // Both pull-refresh and load-more are enabled. Every path below must end in stopRefresh or
        // stopLoadMore, or the indicator keeps spinning.
        mListView = (SwipeMenuListView) view.findViewById(R.id.roomslist);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);

        // 设置进度条
        mListView.getHeaderView().setHeaderProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        mListView.getFooterView().setFooterProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        adapter = new ShoppingCartAdapter(cc, beans,imageViewSumCheck,isenable,textViewRight, mListView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view keeps its pull-refresh header at position 0, so list position p
                // shows beans[p-1]. For example, tapping position 3 opens beans[2].
                Intent i = new Intent();
                ProductBean pb=new ProductBean();
                pb.setWzIncode(beans.get(position-1).getWzIncode());
                String aid = beans.get(position-1).getActivityId();
                // Only an all-digit activity id is parsed. "12" gives 12, while "null", "" or "-1"
                // give 0, so the product page opens in its non-activity form.
                pb.setActivityId(aid.matches("\\d+") ? Long.parseLong(aid) : 0);
                Bundle b=new Bundle();
                b.putSerializable("bean",pb);
                i.setClass(cc,
                        ShopdetailActivity.class);
                i.putExtras(b);
                cc.startActivity(i);
            }
        });

        mListView.setAbOnListViewListener(new SAOnListViewListener() {

            @Override
            public void onRefresh() {
                // 刷新监听
                isLoadMore = true;
                // The list is cleared before reloading because ishave drops any returned item
                // whose favoriteId is already present. Without the clear, stale rows would stay
                // and fresh copies would be discarded.
                loadorRefresh = 1;
                hjzs.setText("0.0");
                beans.clear();
                adapter.notifyDataSetChanged();
                RefreshListView(1, rowOfPage);//加载最新数据
            }

            @Override
            public void onLoadMore() {
                // 加载更多监听
                if (isLoadMore) {
                    // This branch runs only while isLoadMore is still true, that is, before any
                    // cart response has been parsed. Afterwards load-more only stops the
                    // indicators.
                    pageStart++;
                    loadorRefresh = 0;
                    RefreshListView(pageStart, rowOfPage);//加载更多
                } else {
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
            }
        });
    }


    //自定义的dp和px转换
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    /**
     * Gates every cart load. With no network it shows a toast and stops both indicators. When
     * isLoadMore is false it also only stops them. Otherwise it starts getPayMain.
     */
    public void RefreshListView(final int startCount, int spanCount) {
        if (!SAAppUtil.isNetworkAvailable(cc)) {
            Toast.makeText(cc, "网络异常，请检查网络！",Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
            mListView.stopLoadMore();
            mListView.stopRefresh();
        } else {
            if (!isLoadMore) {
                adapter.notifyDataSetChanged();
                mListView.stopLoadMore();
                mListView.stopRefresh();
            } else {
                // 从服务器获取最新列表数据
                getPayMain();
            }
        }
    }

    /**
     * Linear scan of the current list that compares favoriteId strings with equals and does not
     * stop early. For example, with stored ids "7" and "9", a bean with id "9" gives true. Parsing
     * n items this way costs O(n²) comparisons.
     */
    private boolean ishave(ShopCartBean qb){
        boolean result=false;
        for(int i=0;i<beans.size();i++){
            ShopCartBean l=beans.get(i);
            if(qb.getFavoriteId().equals(l.getFavoriteId())){
                result=true;
            }
        }
        return result;
    }

    /**
     * Fetches the whole cart in one request, parses it into beans, appends the ones not yet
     * present, and switches between the list view and the empty-cart notice. The request runs
     * asynchronously, so the list changes only inside the handler.
     */
    private void getPayMain() {
        SharedPreferences mSharedPreferences =cc.getSharedPreferences("moguyunuserinfo", cc.MODE_PRIVATE);
        String openid=mSharedPreferences.getString("openId","");
        // An empty openId means no login. It shows a toast and sends no request.
        if(openid.equals("")){
            Toast.makeText(cc,"请先登录！",Toast.LENGTH_SHORT).show();
        }else{
            //服务器获取购物车列表数据
            String URLpath="store/goods.do?action=queryFavouriteAndShoppingCart&openId="+openid+"&type=2";
            ZGLogUtil.d(ConsValues.URL+URLpath);
            // Incremented on the calling thread before the request starts. If onResume and a pull
            // refresh overlap, the first response finds reloadSeq already advanced and is dropped.
            final int seq=++reloadSeq;
            MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A newer load has started since this request was sent, so this body is
                    // ignored and the newer response fills the list.
                    if(seq!=reloadSeq){
                        return;
                    }
                    String response=new String(responseBody);
                    ZGLogUtil.d(response+"购物车列表数据xxx");
                    // An empty body is treated like a connection failure.
                    if(response.equals("")){
                        ZGToastUtil.showShortToast(cc,"连接服务器失败");
                    }else{
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if(jsonObject.getInt("status")==0){
                                ToastUtil.showShortToast(cc,"成功");
                                JSONArray myarray=jsonObject.getJSONArray("obj");
                                // The server returns the whole cart at once, so further load-more
                                // requests are suppressed until a reload resets the flag.
                                isLoadMore=false;
                                // obj holds one entry per merchant, each with a name and a
                                // goodslist. Every goods entry becomes one bean stamped with its
                                // merchant name. Items of one merchant therefore stay next to each
                                // other, which the adapter's header logic depends on.
                                for(int j=0;j<myarray.length();j++){
                                    String sjname=myarray.getJSONObject(j).getString("name"); //商家名称
                                    JSONArray array=myarray.getJSONObject(j).getJSONArray("goodslist");
                                    for(int i=0;i<array.length();i++){
                                        ShopCartBean bean=new ShopCartBean();
                                        JSONObject payJsonObject=array.getJSONObject(i);
                                        // Merchant names containing a fixed substring are replaced
                                        // by one fixed display name, so all such merchants fall
                                        // under a single header group.
                                        if(sjname.contains("乐盈") ){
                                            bean.setSjname("示例自营");
                                        }else {
                                            bean.setSjname(sjname);
                                        }
                                        bean.setUnitPrice(payJsonObject.getString("unitPrice"));
                                        bean.setType(payJsonObject.getString("type"));
                                        bean.setActivityId(payJsonObject.getString("activityId"));
                                        bean.setUserId(payJsonObject.getString("userId"));
                                        bean.setWzTypeCode(payJsonObject.getString("wzTypeCode"));
                                        bean.setStatus(payJsonObject.getString("status"));
                                        // The key test runs on the whole serialized object text. A
                                        // missing key, "null", "" or "0" all become "0", which the
                                        // plus button reads as no purchase limit.
                                        if(payJsonObject.toString().contains("limitNum")){
                                            if(payJsonObject.getString("limitNum").equals("null")||payJsonObject.getString("limitNum").isEmpty()||payJsonObject.getString("limitNum").equals("0")){
                                                bean.setLimitNum("0");
                                            }else {
                                                bean.setLimitNum(payJsonObject.getString("limitNum"));
                                            }
                                        }else {
                                            bean.setLimitNum("0");
                                        }
                                        bean.setGoodsNum(payJsonObject.getString("goodsNum"));
                                        bean.setThfs(payJsonObject.getString("otherParam2"));
                                        bean.setWzName(payJsonObject.getString("wzName"));  //商品名称
                                        bean.setFavoriteId(payJsonObject.getString("favoriteId"));  //记录id
                                        bean.setWzIncode(payJsonObject.getString("wzIncode"));  //商品id
                                        bean.setGoodsContext(payJsonObject.getString("goodsContext"));  //商品描述
                                        bean.setKeepCount(payJsonObject.getString("keepCount"));   //购买数量
                                        bean.setSalePrice(payJsonObject.getString("salePrice"));   //销售价格
                                        bean.setNowNum(payJsonObject.getString("nowNum"));     //实时库存
                                        bean.setCreateDate(payJsonObject.getString("createDate"));  //加入时间
                                        bean.setIcon(payJsonObject.getString("icon"));
                                        bean.setMarketPrice(payJsonObject.getString("marketPrice"));
                                        bean.setActPrice(payJsonObject.getString("actPrice"));  //活动价格
                                        // Normalised the same way as limitNum. A stored "0" makes
                                        // an activity item unlimited for the plus button.
                                        if(payJsonObject.toString().contains("actLimitNum")){
                                            if(payJsonObject.getString("actLimitNum").equals("0")||payJsonObject.getString("actLimitNum").equals("null")||payJsonObject.getString("actLimitNum").isEmpty()){
                                                bean.setActLimitNum("0");
                                            }else {
                                                bean.setActLimitNum(payJsonObject.getString("actLimitNum"));
                                            }
                                        }else {
                                            bean.setActLimitNum("0");
                                        }
                                        // An activity item (id not null, "null", "" or "0") is
                                        // judged by nowNum, any other item by goodsNum. Stock of
                                        // "0", "null" or "" sets the qiangguang flag. Otherwise
                                        // the kucunjinzhang flag is set when stock is positive but
                                        // below the cart count: stock 2 with keepCount 5 gives
                                        // true, while stock 5 with keepCount 5 gives false.
                                        if (bean.getActivityId() != null && !bean.getActivityId().equals("null") && !bean.getActivityId().equals("")&& !bean.getActivityId().equals("0")) {//活动商品
                                            if (bean.getNowNum().equals("0") || bean.getNowNum().equals("null") || bean.getNowNum().isEmpty()) {//抢光
                                                bean.setQiangguangFlag(true);
                                            } else {
                                                if (Integer.parseInt(bean.getNowNum()) > 0 && Integer.parseInt(bean.getNowNum()) < Integer.parseInt(bean.getKeepCount())) {
                                                    bean.setKucunjinzhangFlag(true);
                                                } else {
                                                    bean.setKucunjinzhangFlag(false);
                                                }
                                                bean.setQiangguangFlag(false);
                                            }
                                        } else {
                                            if (bean.getGoodsNum().equals("0") || bean.getGoodsNum().equals("null") || bean.getGoodsNum().isEmpty()) {
                                                bean.setQiangguangFlag(true);        //库存为0，抢光了
                                            } else {
                                                if (Integer.parseInt(bean.getGoodsNum()) > 0 && Integer.parseInt(bean.getGoodsNum()) < Integer.parseInt(bean.getKeepCount())) { //库存少于购买数量，库存紧张
                                                    bean.setKucunjinzhangFlag(true);
                                                } else {
                                                    bean.setKucunjinzhangFlag(false);
                                                }
                                                bean.setQiangguangFlag(false);
                                            }
                                        }
                                        // Only goodsType "Z" sets the support flag. Any other
                                        // value, including "null", clears it.
                                        String goodstype = payJsonObject.getString("goodsType");
                                        if(goodstype != null && goodstype.equals("Z")){
                                            bean.setSupportflag(true);
                                        }else {
                                            bean.setSupportflag(false);
                                        }
                                        // Items whose favoriteId is already listed are skipped, so
                                        // a response that arrives twice does not duplicate rows.
                                        if(!ishave(bean))
                                            beans.add(bean);
                                    }
                                }
                                // A non-empty cart shows the list, the edit button and the
                                // checkout bar. The indicator that is stopped depends on
                                // loadorRefresh.
                                if (beans.size() > 0) {
                                    ZGLogUtil.d("tttttttttttttttttttt");
                                    textViewRight.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                    layoutuBottom.setVisibility(View.VISIBLE);
                                    if (loadorRefresh == 0) {
                                        adapter.notifyDataSetChanged();
                                        mListView.stopLoadMore();

                                    } else {
                                        adapter.notifyDataSetChanged();
                                        mListView.stopRefresh();
                                    }
                                } else {
                                    // An empty cart hides both bottom bars and the edit button,
                                    // shows the empty notice, and stops both indicators.
                                    nodata.setVisibility(View.VISIBLE);
                                    textViewRight.setVisibility(View.GONE);
                                    textViewTishiText.setText("亲，您的购物车是空的哦!");

                                    layoutuBottom.setVisibility(View.GONE);
                                    layoutDelete.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                    mListView.stopLoadMore();
                                    mListView.stopRefresh();

                                }
                            }else if(jsonObject.getInt("status")==900){  //未登录，跳转至登录界面
                                // Status 900 opens Login and leaves the indicators as they are.
                                Intent i=new Intent();
                                i.setClass(cc, Login.class);
                                startActivity(i);
                            }else{ //访问错误
                                // Any other status keeps the current rows and only stops the
                                // indicators.
                                ZGToastUtil.showShortToast(cc,"访问失败");
                                mListView.stopLoadMore();
                                mListView.stopRefresh();
                            }
                        } catch (JSONException e) {
                            // A malformed body keeps the beans appended before the exception and
                            // stops both indicators.
                            e.printStackTrace();
                            ZGToastUtil.showShortToast(cc,"json解析异常");
                            mListView.stopLoadMore();
                            mListView.stopRefresh();
                        }
                    }
                }

                // On transport failure the list stays as it is and both indicators are stopped.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ZGToastUtil.showShortToast(cc,"连接服务器失败");
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
            });
        }
    }

    /**
     * Every return to the fragment empties the list and refetches it. The total is reset to "0.0"
     * because a fresh list has nothing selected. The analytics resume call comes before
     * super.onResume.
     */
    @Override
    public void onResume() {
        MyApp.ma.getnum();
        hjzs.setText("0.0");
        beans.clear();
        adapter.notifyDataSetChanged();
        isLoadMore=true;
        RefreshListView(1,rowOfPage);
        MobclickAgent.onResume(cc);
        super.onResume();
    }
    /**
     * Runs the same reset and reload as onResume, without the analytics call.
     */
    public void doreload(){
        hjzs.setText("0.0");
        beans.clear();
        adapter.notifyDataSetChanged();
        isLoadMore=true;
        RefreshListView(1,rowOfPage);
    }


    /**
     * Deletes one cart record by its favoriteId (sent as recordId). On status 0 it clears the list
     * and reloads from the server. When several rows are deleted in one tap, each success starts
     * its own getPayMain, and reloadSeq lets only the last one fill the list.
     */
    private void dodel(String id){
        SharedPreferences mSharedPreferences =cc.getSharedPreferences("moguyunuserinfo", cc.MODE_PRIVATE);
        String openid=mSharedPreferences.getString("openId","");
        String URLpath ="store/goods.do?action=deleteFavouriteAndShoppingCart&openId="+openid+"&recordId="+id;
        ZGLogUtil.d(ConsValues.URL+URLpath );
        MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                ZGLogUtil.d(response);
                if (response.equals("")) {
                    ZGToastUtil.showShortToast(cc, "连接服务器失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 0) {
                            MyApp.ma.getnum();
                            beans.clear();
                            adapter.notifyDataSetChanged();
                            // getallmoney runs on the list that was just cleared, so the total
                            // reads 0.0 until the user selects rows again.
                            hjzs.setText(getallmoney()+"");
                            isLoadMore=true;
                            RefreshListView(1,rowOfPage);
                        }else if (jsonObject.getInt("status") == 900) {
                            Intent i = new Intent();
                            i.setClass(cc, Login.class);
                            startActivity(i);
                        }else {
                            ZGToastUtil.showShortToast(cc, "操作失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ZGToastUtil.showShortToast(cc, "json解析异常");
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ZGToastUtil.showShortToast(cc, "操作失败！");
            }
        });
    }
    /**
     * Returns a new list holding the same bean objects in list order. Changing a returned bean
     * also changes the shared list.
     */
    private ArrayList<ShopCartBean> getselected(){ //获取选中的数据
        ArrayList<ShopCartBean>  selectedlist=new ArrayList<ShopCartBean>();
        for (int i = 0; i < beans.size(); i++){
            if(beans.get(i).isIsselected()){
                selectedlist.add(beans.get(i));
            }
        }
        return selectedlist;
    }
    /**
     * Expects a non-empty list, which the checkout listener ensures. Each later item passes when
     * the first item's wzTypeCode ends with its code. For example, a first code "A12" passes "A12"
     * and "12" but fails "A1". Equal codes always pass.
     */
    private boolean issametype(ArrayList<ShopCartBean> selectedlist){
        boolean result=true;  //假设都相同
        ShopCartBean sb = selectedlist.get(0);
        for (int i=1;i<selectedlist.size();i++){
            if(!sb.getWzTypeCode().endsWith(selectedlist.get(i).getWzTypeCode())){
                result=false;
            }
        }
        return result;
    }

    private void submitOrder(ArrayList<ShopCartBean> selectedlist){
        JSONObject jsonObjectitem=new JSONObject();
        JSONArray array=null;
        StringBuffer x = null;  //组装数据
        for(int i=0;i<selectedlist.size();i++){
            String activityId= selectedlist.get(i).getActivityId();
            int wzIncode= Integer.parseInt(selectedlist.get(i).getWzIncode());
            int count= Integer.parseInt(selectedlist.get(i).getKeepCount());
            try {
                jsonObjectitem.put("wzIncode", wzIncode);
                jsonObjectitem.put("count", count);
                jsonObjectitem.put("activityId", activityId);
                if(i==0){
                    x = new StringBuffer(jsonObjectitem.toString());
                }else {
                    x.append(",");
                    x.append(jsonObjectitem.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ZGLogUtil.d(x.toString());
        try {
            array=new JSONArray("["+x.toString()+"]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGLogUtil.d(array.toString());
        SharedPreferences mSharedPreferences =cc.getSharedPreferences("moguyunuserinfo", cc.MODE_PRIVATE);
        String openid=mSharedPreferences.getString("openId","");
        String path = "store/orderInfo.do?";
        RequestParams params = new RequestParams();
        params.put("action","createStoreOrder");
        params.put("openId",openid);
        params.put("orderJson",array.toString());
        MyApp.asyncHttpClient.get(ConsValues.URL+path,params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String res = new String(responseBody);
                ZGLogUtil.d(res);
                if(res.equals("")){
                    ZGToastUtil.showShortToast(cc, "服务器连接失败");
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int status = jsonObject.getInt("status");
                        String msg = jsonObject.getString("msg");
                        switch (status) {
                            case 0:
                                ZGToastUtil.showShortToast(cc, msg);
                                for(int i=0;i<selectedlist.size();i++){
                                    dodel(selectedlist.get(i).getFavoriteId());//删除已经提交过的商品
                                }
                                Intent intentDaiWanCheng = new Intent(cc, ShopZOrderMainActivity.class);
                                startActivity(intentDaiWanCheng);
                                break;
                            case 1:
                                ZGToastUtil.showShortToast(cc, msg);
                                break;
                            case 402:
                                ZGToastUtil.showShortToast(cc, msg);
                                break;
                            case 321:
                                ZGToastUtil.showShortToast(cc, msg);
                                break;
                            case 322:
                                ZGToastUtil.showShortToast(cc, msg);
                                break;
                            case 333:
                                ZGToastUtil.showShortToast(cc, msg);
                                break;
                            case 900:
                                Intent i = new Intent();
                                i.setClass(cc, Login.class);
                                startActivity(i);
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
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            }
        });

    }
    /**
     * Totals the selected rows of the shared list. Only activityId "0" prices by salePrice, and
     * any other id prices by actPrice, each multiplied by keepCount. For example, 10 × 2 gives
     * 20.0 and 5 × 1 gives 5.0, and the parts are combined with MyApp.add.
     */
    private double getallmoney(){
        double result=0.0;
        for (int i = 0; i < beans.size(); i++){
            ShopCartBean sb=beans.get(i);
            if(sb.isIsselected()){
                if(sb.getActivityId().equals("0")){
                    result= MyApp.add(result,Double.parseDouble(sb.getSalePrice())*Integer.parseInt(sb.getKeepCount()));
                }else{
                    result= MyApp.add(result, Double.parseDouble(sb.getActPrice()) * Integer.parseInt(sb.getKeepCount()));
                }
            }
        }
        return result;
    }
    /**
     * Handles the edit toggle and the delete button, the two views passed to
     * setOnClickListener(this).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.topright:
                // Both directions clear every item and header selection, so no selection carries
                // over between view and edit mode.
                if(isenable) {//操作完毕
                    layoutDelete.setVisibility(View.GONE);
                    layoutuBottom.setVisibility(View.VISIBLE);
                    textViewRight.setText("编辑");
                    isenable = false;
                    for (int i = 0; i < beans.size(); i++) {
                        beans.get(i).setFatherFlag(false);
                        beans.get(i).setIsselected(false);
                    }
                    // The adapter copies isenable in its constructor, so a fresh adapter is the
                    // way the new mode reaches the rows. Its constructor also replaces the
                    // select-all image's click listener and starts with select-all unchecked.
                    adapter = new ShoppingCartAdapter(cc, beans, imageViewSumCheck, isenable, textViewRight, mListView);
                    mListView.setAdapter(adapter);
                }else{//编辑
                    layoutDelete.setVisibility(View.VISIBLE);
                    layoutuBottom.setVisibility(View.GONE);
                    textViewRight.setText("完成");
                    isenable=true;
                    for (int i=0; i < beans.size();i++){
                        beans.get(i).setFatherFlag(false);
                        beans.get(i).setIsselected(false);
                    }
                    adapter = new ShoppingCartAdapter(cc, beans, imageViewSumCheck, isenable, textViewRight, mListView);
                    mListView.setAdapter(adapter);
                }
                break;
            case R.id.id_delete:
                ZGLogUtil.d("点击删除");
                // Sends one delete request per selected record. The list is rebuilt from the
                // server when they succeed, not by removing rows locally.
                ArrayList<ShopCartBean> selectedlistDelete = getselected();

                if(selectedlistDelete.size()>0 ){
                    for (int i=0;i<selectedlistDelete.size();i++){
                        dodel(selectedlistDelete.get(i).getFavoriteId());
                    }
                }else{
                    Toast.makeText(cc,"请选择要删除的物品！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    /**
     * Adapter over the fragment's shared list. It draws one row per cart item with a merchant
     * header where the merchant changes, and keeps the item selection (isselected) and merchant
     * header selection (fatherFlag) flags on the beans. It limits selection to one merchant at a
     * time and sends quantity changes to the server.
     */
    class ShoppingCartAdapter  extends BaseAdapter {
        /**
         * Row of the quantity field touched last, or -1. getView uses it to give focus back to
         * that row after rows are rebound.
         */
        private  int index = -1;// 最后操作的输入框所在行
        private Context context;
        private ArrayList<ShopCartBean> lists;
        /**
         * State of the select-all image. Each new adapter starts with it false, whatever the rows
         * hold.
         */
        private boolean sum_Flag=false; //默认全选不选中
        private LayoutInflater inflater;
        private ImageLoader loader;
        private DisplayImageOptions myoptions;
        /**
         * Copy of the fragment's edit mode taken at construction. It decides whether the quantity
         * controls show and whether out-of-stock rows can be selected.
         */
        private boolean isenable;//是否现在编辑
        private TextView textViewFlag;
        private String [] edit;
        private ImageView imageView;
        private SwipeMenuListView listview;
        /**
         * Keeps references, not copies, to the list, the select-all image, the edit button and the
         * list view. It also takes over the select-all image's click handling from any earlier
         * adapter.
         */
        public ShoppingCartAdapter(Context context,ArrayList<ShopCartBean> lists,ImageView imgSum,boolean isenable, TextView mm, SwipeMenuListView listview){  //context上下文对象，lists数据，imgSum全选按钮，isenable是否编辑状态
            this.context=context;
            this.lists=lists;
            this.isenable=isenable;
            this.textViewFlag=mm;
            this.listview=listview;
            this.edit=new String[lists.size()];
            inflater=LayoutInflater.from(this.context);
            loader= ImageLoader.getInstance();
            initloadimg(context);
            imageView=imgSum;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles every row, including qiangguang and kucunjinzhang ones, with no
                    // single-merchant check. It then rebinds the rows and recomputes the total.
                    int x= lists.size();
                    if(sum_Flag){
                        sum_Flag=false;
                        imageView.setImageResource(R.drawable.nocheck);
                        for (int i = 0; i < x; i++) {
                            lists.get(i).setIsselected(false);
                            lists.get(i).setFatherFlag(false);
                        }
                    }else{
                        sum_Flag=true;
                        imageView.setImageResource(R.drawable.checked);
                        for (int i = 0; i < x; i++) {
                            lists.get(i).setIsselected(true);
                            lists.get(i).setFatherFlag(true);
                        }
                    }
                    ShoppingCartAdapter.this.notifyDataSetChanged();
                    getHjzs().setText(getallmoney()+"");
                }
            });
        }

        private void setlistener() {
            textViewFlag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(isenable){
                        isenable=false;
                        ShoppingCartAdapter.this.notifyDataSetChanged();
                        ZGLogUtil.d("变化1111111111");
                    }else{
                        isenable=true;
                        ShoppingCartAdapter.this.notifyDataSetChanged();
                        ZGLogUtil.d("变化111111111133333");
                    }
                }
            });
        }



        /**
         * Every row image shares these options. One placeholder is used while loading, for an
         * empty URI and on failure. Images are cached in memory and on disk and decoded as
         * RGB_565, which takes two bytes per pixel instead of four.
         */
        private void initloadimg(Context context) {
            myoptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_rexiao) // resource or drawable
                    .showImageForEmptyUri(R.drawable.img_rexiao) // resource or drawable
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageOnFail(R.drawable.img_rexiao) // resource or drawable
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

        }

        /**
         * Ignores null observers, since the base observable throws IllegalArgumentException for
         * null. This matters when the fragment replaces the adapter on the list view.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
        @Override
        public int getCount() {
            return lists.size();
        }

        /**
         * Returns the position rather than the bean, so anything reading the item from the list
         * view gets an Integer.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Binds one row. It sets stock badges and selection availability, the merchant header,
         * prices, the quantity field with its watcher, the check images, and listeners that read
         * the row's position from view tags. Because rows are recycled, every visibility and
         * listener is set on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.shoppingcart_iteam, null);
                holder.layoutShowJiajian = (LinearLayout) convertView.findViewById(R.id.id_jiajian_show);
                holder.title_img= (ImageView) convertView.findViewById(R.id.title_img); //商户前的多选
                holder.oldjiaqian= (TextView) convertView.findViewById(R.id.oldjiaqian);
                holder.textViewQiangguangFlag = (TextView) convertView.findViewById(R.id.qiangguang_flag);
                holder.textViewKucunjinzhangFlag = (TextView) convertView.findViewById(R.id.kucunjinzhang_flag);
                holder.numbers= (EditText) convertView.findViewById(R.id.numbers);
                holder.title= (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.title);
                holder.miaoshu= (TextView) convertView.findViewById(R.id.miaoshu);
                holder.jiaqian= (TextView) convertView.findViewById(R.id.jiaqian);
                holder.sjname= (TextView) convertView.findViewById(R.id.sjname);
                holder.selectbtn= (ImageView) convertView.findViewById(R.id.selectbtn);
                holder.tupian= (ImageView) convertView.findViewById(R.id.tupian);
                holder.addjd= (LinearLayout) convertView.findViewById(R.id.addjd);
                holder.jianjd= (LinearLayout) convertView.findViewById(R.id.jianjd);
                holder.layout_detail= (LinearLayout) convertView.findViewById(R.id.layout_detail);
                holder.leftssss= (LinearLayout) convertView.findViewById(R.id.leftssss); //圆圈区域
                holder.title_layout= (RelativeLayout)convertView.findViewById(R.id.id_title_lay); //商家标题栏
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // The plus and minus panel is hidden in edit mode, so quantities change only in view
            // mode.
            if(isenable){  //可以编辑，则隐藏
                holder.layoutShowJiajian.setVisibility(View.GONE);
            }else{
                holder.layoutShowJiajian.setVisibility(View.VISIBLE);
            }
            ShopCartBean bean=lists.get(position);
            // Rows flagged qiangguang or kucunjinzhang can be selected only in edit mode, so they
            // can be deleted but not checked out. Any other row is always selectable.
            if(bean.isQiangguangFlag()){
                if(isenable){  //可以编辑，则可选
                    holder.selectbtn.setVisibility(View.VISIBLE);
                    holder.leftssss.setClickable(true);
                    holder.leftssss.setFocusable(true);
                    holder.leftssss.setEnabled(true);
                }else{
                    holder.selectbtn.setVisibility(View.INVISIBLE);
                    holder.leftssss.setClickable(false);
                    holder.leftssss.setFocusable(false);
                    holder.leftssss.setEnabled(false);
                }
                holder.textViewQiangguangFlag.setVisibility(View.VISIBLE);
                holder.textViewKucunjinzhangFlag.setVisibility(View.GONE);
            }else {
                holder.selectbtn.setVisibility(View.VISIBLE);
                holder.leftssss.setClickable(true);
                holder.leftssss.setFocusable(true);
                holder.leftssss.setEnabled(true);
                holder.textViewQiangguangFlag.setVisibility(View.GONE);
                if(bean.isKucunjinzhangFlag()){
                    holder.textViewKucunjinzhangFlag.setVisibility(View.VISIBLE);
                    if(isenable){  //可以编辑，则可选
                        holder.selectbtn.setVisibility(View.VISIBLE);
                        holder.leftssss.setClickable(true);
                        holder.leftssss.setFocusable(true);
                        holder.leftssss.setEnabled(true);
                    }else{
                        holder.selectbtn.setVisibility(View.INVISIBLE);
                        holder.leftssss.setClickable(false);
                        holder.leftssss.setFocusable(false);
                        holder.leftssss.setEnabled(false);
                    }
                }else{
                    holder.textViewKucunjinzhangFlag.setVisibility(View.GONE);
                }
            }
            // A header is shown on the first row and wherever the merchant name differs from the
            // previous row's. For example, names A, A, B give headers on rows 0 and 2.
            if(position == 0){
                holder.sjname.setVisibility(View.VISIBLE);
                holder.title_layout.setVisibility(View.VISIBLE);
                holder.sjname.setText(bean.getSjname());
            }else if(position > 0) {
                ShopCartBean bean2 =lists.get(position-1);
                if (!bean.getSjname().equals(bean2.getSjname())) {
                    holder.sjname.setVisibility(View.VISIBLE);
                    holder.title_layout.setVisibility(View.VISIBLE);
                    holder.sjname.setText(bean.getSjname());
                } else {
                    holder.title_layout.setVisibility(View.GONE);
                    holder.sjname.setVisibility(View.GONE);
                }
            }
            holder.title.setText(bean.getWzName());  //名称
            if(bean.getGoodsContext().equals("null")||TextUtils.isEmpty(bean.getGoodsContext())){
                holder.miaoshu.setText("");
            }else{
                holder.miaoshu.setText(bean.getGoodsContext());
            }

            //列表页价格显示
            if(bean.getActivityId()!=null && !bean.getActivityId().equals("null") && !bean.getActivityId().equals("") && !bean.getActivityId().equals("0")) {  //活动商品，显示活动价
                // Activity rows show actPrice with salePrice struck through. Other rows show
                // salePrice with marketPrice struck through, or salePrice again when marketPrice
                // is "null" or "0.0".
                holder.jiaqian.setText(  "￥"+bean.getActPrice());
                holder.oldjiaqian.setText("￥"+bean.getSalePrice());
            }else{ //非活动商品
                holder.jiaqian.setText(  "￥"+bean.getSalePrice());
                if(bean.getMarketPrice().equals(("null")) ||bean.getMarketPrice().equals("0.0")){
                    holder.oldjiaqian.setText("￥"+bean.getSalePrice());
                }else{
                    holder.oldjiaqian.setText("￥"+bean.getMarketPrice());
                }
            }
            // Logs only; it does not change state.
            if(position==0){
                Log.i("tag123","0---"+bean.getKeepCount());
                bean.getKeepCount();
            }
            if(position==6){
                Log.i("tag123","6---"+bean.getKeepCount());

            }
            // The watcher of the row this recycled field showed before is removed first, so this
            // setText does not run it with that row's tags.
            if (holder.watcher != null) {
                holder.numbers.removeTextChangedListener(holder.watcher);
            }
            // Shows the stored count. tag_first holds the last committed count string, and
            // tag_second holds the row position the watcher reports.
            holder.numbers.setText(bean.getKeepCount());
            holder.numbers.setTag(R.id.tag_first,bean.getKeepCount());
            holder.numbers.setTag(R.id.tag_second,position);
            // An empty listener makes the header clickable, so taps on it are used up there and do
            // not reach the list's item click.
            holder.title_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Records the touched row on ACTION_UP. It returns false so the EditText still handles
            // the touch and opens the keyboard.
            holder.numbers.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        //可以获取到点击的EditText
                        index=position;
                    }
                    return false;
                }
            });

            final ViewHolder holder1 = holder;
            // Cleans up typed counts and commits changed ones through refreshcount. Its own
            // setText calls run this watcher again before they return, because it is still
            // registered.
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field clears tag_first and sends nothing, so the next valid digits
                    // count as a change.
                    if(holder1.numbers.getText().toString().equals("")){
                        holder1.numbers.setTag(R.id.tag_first,"");
                    }else {
                        // A leading zero is replaced by "1". Example: typing "0" over "3" sets
                        // "1", which runs this watcher again; that run finds "1" differs from "3"
                        // and commits 1.
                        if (holder1.numbers.getText().toString().substring(0, 1).equals("0")) {
                            holder1.numbers.setText("1");
                            holder1.numbers.setTag(R.id.tag_first, holder1.numbers.getText().toString());
                        } else if (holder1.numbers.getText().toString().length() > 2) {
                            holder1.numbers.setText("99");
                            holder1.numbers.setTag(R.id.tag_first, holder1.numbers.getText().toString());
                            ZGToastUtil.showShortToast(context, "一次最多购买99件");
                        } else {
                            // Sends nothing when the text equals the committed count, so rebinding
                            // or re-entering an unchanged value makes no request.
                            if (!holder1.numbers.getText().toString().equals(holder1.numbers.getTag(R.id.tag_first))) {
                                if((int)holder1.numbers.getTag(R.id.tag_second) == 0 ){
                                    Log.i("tag123","222-------"+listview.getFirstVisiblePosition()+"-------222");
                                }
                                if((int)holder1.numbers.getTag(R.id.tag_second) == 6 ){
                                    Log.i("tag123","111-------"+listview.getLastVisiblePosition()+"-------111");
                                }
                              // Adapter positions are one behind list positions because of the
                              // header, so the range is shifted by one. With first visible 1 and
                              // last visible 8, positions 0 to 7 commit. A recycled field bound to
                              // a row outside that range does not.
                              if (listview.getFirstVisiblePosition()-1 <= (int)holder1.numbers.getTag(R.id.tag_second)&& ((int)holder1.numbers.getTag(R.id.tag_second)) <= listview.getLastVisiblePosition()-1) {
                                    refreshcount((int)holder1.numbers.getTag(R.id.tag_second), Integer.valueOf(holder1.numbers.getText().toString()));
                                    holder1.numbers.setTag(R.id.tag_first, holder1.numbers.getText().toString());
                                    if((int)holder1.numbers.getTag(R.id.tag_second) == 0 ){
                                        Log.i("tag123","222222222222-------"+Integer.valueOf(holder1.numbers.getText().toString()));
                                    }
                                    if((int)holder1.numbers.getTag(R.id.tag_second) == 6 ){
                                        Log.i("tag123","1111111111111");
                                    }
                                }
                            }
                        }
                    }
                    // Moves the cursor to the end, since the setText calls above would otherwise
                    // put it at the start.
                    holder1.numbers.setSelection(holder1.numbers.getText().toString().length());

                }
            };
            holder.numbers.addTextChangedListener(holder.watcher);

            // Focus is dropped on every bind and given back only to the row last touched, so the
            // keyboard stays with the field being edited after notifyDataSetChanged.
            holder.numbers.clearFocus();
            if(index != -1 && index == position) {
                // 如果当前的行就是最后一次操作的行就请求焦点
                holder.numbers.requestFocus();
            }
            // Replaces the paint flags with strike-through for the old price.
            holder.oldjiaqian.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if(bean.isIsselected()){
                holder.selectbtn.setImageResource(R.drawable.checked);
            }else {
                holder.selectbtn.setImageResource(R.drawable.nocheck);
            }
            if(bean.isFatherFlag()){
                holder.title_img.setImageResource(R.drawable.checked);
            }else {
                holder.title_img.setImageResource(R.drawable.nocheck);
            }

            //所有局部选中全选框选中
            List<Boolean> booleans = new ArrayList<>();
            // Collects the header flags of all rows so that the select-all image follows them.
            for (int i=0;i<lists.size();i++){
                booleans.add(lists.get(i).isFatherFlag());
            }
            // isAllTrue and isAllFalse both hold for an empty list, so the second check wins and
            // an empty cart shows select-all unchecked.
            if(isAllTrue(booleans)){
                imageView.setImageResource(R.drawable.checked);
            }
            //所有局部不选中全选框不选中
            if(isAllFalse(booleans)){
                imageView.setImageResource(R.drawable.nocheck);
            }
            // The icon path is appended to a fixed image host. A missing or failed image shows the
            // placeholder from initloadimg.
            loader.displayImage("http://img.example/"+bean.getIcon(),holder.tupian, myoptions);
            // The click listeners below read the row position from these tags rather than from the
            // captured position.
            holder.addjd.setTag(position);
            holder.jianjd.setTag(position);
            holder.selectbtn.setTag(position);
            holder.leftssss.setTag(position);
            holder.layout_detail.setTag(position);
            holder.title_img.setTag(position);
            // Merchant header check. It selects or clears all rows of the merchant named in this
            // header and keeps the selection to one merchant.
            holder.title_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        List<ShopCartBean> temp =new ArrayList<>();
                        List <ShopCartBean>tempOther = new ArrayList<>();
                        for (int i = 0;i<lists.size();i++){
                            // Splits rows by the header text into this merchant's rows and all
                            // others.
                            if(holder1.sjname.getText().toString().equals(lists.get(i).getSjname())){
                                temp.add(lists.get(i));
                            }else {
                                tempOther.add(lists.get(i));
                            }
                        }

                        boolean otherFlag = false;
                        for (int i = 0;i< tempOther.size();i++){
                            if (tempOther.get(i).isFatherFlag()){
                                otherFlag = true;
                                break;
                            }
                        }
                        boolean otherFlagChild =false;
                        for (int i = 0;i< tempOther.size();i++){
                            if (tempOther.get(i).isIsselected()){
                                otherFlagChild = true;
                                break;
                            }
                        }
                        // When another merchant has any header or item selection, that selection
                        // is cleared and every row of this merchant is selected, including
                        // out-of-stock rows.
                        if (otherFlag || otherFlagChild){
                            ZGToastUtil.showShortToast(context,"只能选择一个商家结算");
                            for (int j = 0;j< tempOther.size();j++) {
                                tempOther.get(j).setIsselected(false);
                                tempOther.get(j).setFatherFlag(false);
                            }
                            for (int j = 0;j< temp.size();j++) {
                                temp.get(j).setIsselected(true);
                                temp.get(j).setFatherFlag(true);
                            }
                        }else {
                            // Otherwise it toggles this group. Header flags change only after the
                            // last row is handled, so each row is tested against the group's old
                            // flag. A checked group is cleared. An unchecked group is checked, but
                            // qiangguang and kucunjinzhang rows are selected only in edit mode.
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).isFatherFlag()) {
                                    holder1.title_img.setImageResource(R.drawable.nocheck);
                                    temp.get(i).setIsselected(false);
                                    if (i == temp.size() - 1) {
                                        for (int j = 0; j < temp.size(); j++) {
                                            temp.get(j).setFatherFlag(false);
                                        }
                                    }
                                } else { //不选中
                                    if (temp.get(i).isQiangguangFlag()) {//抢光不可选中
                                        if (isenable) { //可编辑状态
                                            temp.get(i).setIsselected(true);
                                        } else {
                                            temp.get(i).setIsselected(false);
                                        }
                                    } else if (temp.get(i).isKucunjinzhangFlag()) {
                                        if (isenable) {
                                            temp.get(i).setIsselected(true);
                                        } else {
                                            temp.get(i).setIsselected(false);
                                        }
                                    } else {
                                        temp.get(i).setIsselected(true);
                                    }
                                    holder1.title_img.setImageResource(R.drawable.checked);
                                    if (i == temp.size() - 1) {
                                        for (int j = 0; j < temp.size(); j++) {
                                            temp.get(j).setFatherFlag(true);
                                        }
                                    }
                                }
                            }
                        }

                    ShoppingCartAdapter.this.notifyDataSetChanged();
                    getHjzs().setText(getallmoney()+"");
                }
            });

            // Increments the count on the server and then locally. The limit is checked against
            // the number in the field, not the stored count, and an empty field does nothing.
            holder.addjd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int ps=Integer.parseInt(v.getTag().toString());
                    // Activity id "null", "0" or "" marks a normal item, checked against limitNum.
                    // Anything else is checked against actLimitNum.
                    if(lists.get(ps).getActivityId().equals("null") || lists.get(ps).getActivityId().equals("0") || lists.get(ps).getActivityId().isEmpty()){

                        if(!holder1.numbers.getText().toString().equals("")){
                            if(Integer.parseInt(lists.get(ps).getLimitNum())==0){
                                doadd(ps);
                            }else{  //普通商品
                                // A limit of 0 means no limit. Otherwise the two tests together
                                // mean the count must be below the limit. For example, with limit
                                // 3, a count of 2 goes up to 3, while a count of 3 shows the limit
                                // toast.
                                if (Integer.parseInt(holder1.numbers.getText().toString()) != Integer.parseInt(lists.get(ps).getLimitNum()) &&Integer.parseInt(holder1.numbers.getText().toString()) <= Integer.parseInt(lists.get(ps).getLimitNum())){ //可购买
                                    doadd(ps);
                                } else {
                                    ZGToastUtil.showShortToast(context,"此商品每位会员限购"+lists.get(ps).getLimitNum()+"件");
                                }
                            }
                        }
                        }else{//活动商品
                        if(!holder1.numbers.getText().toString().equals("")) {
                            if (Integer.parseInt(lists.get(ps).getActLimitNum()) == 0) {//活动限购数量为0不限购
                                doadd(ps);
                            } else {
                                if (Integer.parseInt(holder1.numbers.getText().toString()) != Integer.parseInt(lists.get(ps).getActLimitNum()) &&Integer.parseInt(holder1.numbers.getText().toString()) <= Integer.parseInt(lists.get(ps).getActLimitNum())){ //可购买
                                    doadd(ps);
                                } else {
                                    ZGToastUtil.showShortToast(context, "此商品每位会员限购" + lists.get(ps).getActLimitNum() + "件");
                                }
                            }
                        }
                    }
                }
            });
            // Refuses when the stored count is "1" and otherwise decrements. The call resolves to
            // the adapter's dodel(int), because an inner class method of that name hides the
            // fragment's dodel(String).
            holder.jianjd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ps=Integer.parseInt(v.getTag().toString());
                    if(!holder1.numbers.getText().toString().equals("")){
                        if( lists.get(ps).getKeepCount().equals("1")){
                            ZGToastUtil.showShortToast(context,"至少购买一件！不能再减了");
                        }else{
                            dodel(ps);
                        }
                    }
                }
            });

            // Item check. It toggles one row and keeps the selection to one merchant, clearing the
            // merchant header flag when the last item of a group is cleared.
            holder.leftssss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ps = Integer.parseInt(v.getTag().toString());
                    ShopCartBean mybean = lists.get(ps);
                    List<ShopCartBean> temp = new ArrayList<>();
                    List<ShopCartBean> tempOther = new ArrayList<>();
                    String sjName = mybean.getSjname();
                    for (int j = 0;j< lists.size();j++){
                        if (lists.get(j).getSjname().equals(sjName)){
                            temp.add(lists.get(j));
                        }else {
                            tempOther.add(lists.get(j));
                        }

                    }
                    // Any selected item of another merchant counts as a conflict. Header flags are
                    // not tested here.
                    boolean otherFlag = false;
                    for (int i = 0;i< tempOther.size();i++){
                        if (tempOther.get(i).isIsselected()){
                            otherFlag = true;
                            break;
                        }
                    }
                    // Whether another item of the same merchant is still selected. This is
                    // computed before the toggle, so it decides whether clearing this row should
                    // also clear the group's header.
                    boolean otherFlagOC =false;
                    for (int i = 0; i < lists.size(); i++) {
                        if (i != ps) {
                            if(lists.get(i).getSjname().equals(lists.get(ps).getSjname())){
                                if (lists.get(i).isIsselected()){
                                    otherFlagOC = true;
                                    break;
                                }
                            }
                        }
                    }
                    // On conflict, all items are cleared, the other merchants' header flags are
                    // dropped, and only this row ends up selected.
                    if (otherFlag){
                        ZGToastUtil.showShortToast(context,"只能选择一个商家结算");
                        for (int j = 0;j< lists.size();j++){
                            lists.get(j).setIsselected(false);
                        }
                        for (int i = 0;i< tempOther.size();i++){
                            tempOther.get(i).setFatherFlag(false);
                        }
                        lists.get(ps).setIsselected(true);
                        ShoppingCartAdapter.this.notifyDataSetChanged();
                    }else {
                        // Clearing the last selected item of a merchant also clears that
                        // merchant's header flags. Selecting an item leaves the header flags
                        // unchanged.
                        if (mybean.isIsselected()) { //选中
                            lists.get(ps).setIsselected(false);
                            if (!otherFlagOC){
                                lists.get(ps).setFatherFlag(false);
                                for (int i = 0; i < temp.size(); i++) {
                                        temp.get(i).setFatherFlag(false);
                                        temp.get(i).setIsselected(false);
                                }
                            }
                            ShoppingCartAdapter.this.notifyDataSetChanged();
                        } else {
                            lists.get(ps).setIsselected(true);
                            ShoppingCartAdapter.this.notifyDataSetChanged();
                        }
                    }
                    getHjzs().setText(getallmoney()+"");
                }
            });
            return convertView;
        }


        /**
         * Asks the server to add one to the count by goods id (wzIncode). On status 0 it raises
         * the local count by one, rechecks the stock flag, rebinds and refreshes the total. A
         * failed request changes nothing.
         */
        private void doadd(int ps){
            String id =lists.get(ps).getWzIncode();
            SharedPreferences mSharedPreferences =context.getSharedPreferences("moguyunuserinfo", context.MODE_PRIVATE);
            String openid=mSharedPreferences.getString("openId","");
            String URLpath ="store/goods.do?action=addCount&openId="+openid+"&goodsId="+id;
            ZGLogUtil.d(ConsValues.URL+URLpath );
            MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    ZGLogUtil.d(response);
                    if (response.equals("")) {
                        ZGToastUtil.showShortToast(context, "连接服务器失败");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 0) {
                                MyApp.ma.getnum();
                                ToastUtil.showShortToast(context,"操作成功！");
                                // Adds one to the stored count string, for example "4" becomes
                                // "5".
                                lists.get(ps).setKeepCount(Integer.parseInt(lists.get(ps).getKeepCount())+1+"");
                                // After the increment, an activity row is marked short when nowNum
                                // is "null" or below the count, and any other row when goodsNum is
                                // below the count. For example, count 4 against goodsNum 3 sets
                                // the flag.
                                if (lists.get(ps).getActivityId() != null && !lists.get(ps).getActivityId().equals("null") && !lists.get(ps).getActivityId().equals("") && !lists.get(ps).getActivityId().equals("0")) {//有活动商品
                                    if (lists.get(ps).getNowNum().equals("null") ||
                                            Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getNowNum())) {//大于 实时库存--》库存紧张
                                        lists.get(ps).setKucunjinzhangFlag(true);
                                    } else {
                                        lists.get(ps).setKucunjinzhangFlag(false);
                                    }
                                } else {
                                    if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getGoodsNum())) {//大于 库存--》库存紧张
                                        lists.get(ps).setKucunjinzhangFlag(true);

                                    } else {
                                        lists.get(ps).setKucunjinzhangFlag(false);
                                    }
                                }
                                ShoppingCartAdapter.this.notifyDataSetChanged();
                                getHjzs().setText(getallmoney() + "");
                            }else if (jsonObject.getInt("status") == 900) {
                                Intent i = new Intent();
                                i.setClass(cc, Login.class);
                                startActivity(i);
                            }else {
                                ZGToastUtil.showShortToast(context,"操作失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ZGToastUtil.showShortToast(context, "json解析异常");
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }

        /**
         * Asks the server to subtract one from the count by goods id. On status 0 it lowers the
         * local count by one and rechecks the stock flag against nowNum or goodsNum, as in doadd.
         */
        private void dodel(final int ps){
            String id =lists.get(ps).getWzIncode();
            SharedPreferences mSharedPreferences =context.getSharedPreferences("moguyunuserinfo", context.MODE_PRIVATE);
            String openid=mSharedPreferences.getString("openId","");
            String URLpath ="store/goods.do?action=minusCount&openId="+openid+"&goodsId="+id;
            ZGLogUtil.d(ConsValues.URL+URLpath );
            MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    ZGLogUtil.d(response);
                    if (response.equals("")) {
                        ZGToastUtil.showShortToast(context, "连接服务器失败");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 0) {
                                MyApp.ma.getnum();
                                ToastUtil.showShortToast(context,"操作成功！");
                                // Subtracts one from the stored count string, for example "3"
                                // becomes "2". The minus listener has already refused a count of
                                // "1".
                                lists.get(ps).setKeepCount(Integer.parseInt(lists.get(ps).getKeepCount())-1+"");
                                if (lists.get(ps).getActivityId() != null && !lists.get(ps).getActivityId().equals("null") && !lists.get(ps).getActivityId().equals("") && !lists.get(ps).getActivityId().equals("0")) {//有活动商品
                                    if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getNowNum())) {//大于 实时库存--》库存紧张
                                        lists.get(ps).setKucunjinzhangFlag(true);
                                    }else{
                                        lists.get(ps).setKucunjinzhangFlag(false);
                                    }
                                }else{
                                    if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getGoodsNum())) {//大于 库存--》库存紧张
                                        lists.get(ps).setKucunjinzhangFlag(true);
                                    }else{
                                        lists.get(ps).setKucunjinzhangFlag(false);
                                    }
                                }
                                ShoppingCartAdapter.this.notifyDataSetChanged();
                                getHjzs().setText(getallmoney()+"");
                            }else if (jsonObject.getInt("status") == 900) {
                                Intent i = new Intent();
                                i.setClass(cc, Login.class);
                                startActivity(i);
                            } else {
                                ZGToastUtil.showShortToast(context,"操作失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ZGToastUtil.showShortToast(context, "json解析异常");
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }


        /**
         * Caches a row's views in the row's tag so recycled rows skip findViewById.
         */
        private class ViewHolder{
            LinearLayout layoutShowJiajian;
            TextView jiaqian,oldjiaqian;
            TextView textViewQiangguangFlag;
            TextView textViewKucunjinzhangFlag;
            ImageView title_img;  //父选择按钮
            TextView sjname;  //商家名称
            ImageView selectbtn; //选择按钮
            TextView title;   //商品名称
            TextView miaoshu;   //商品描述
            ImageView tupian;   //图片
            LinearLayout addjd; //添加数量
            LinearLayout jianjd; //减少数量
            LinearLayout layout_detail ;
            LinearLayout leftssss;
            RelativeLayout title_layout;
            EditText numbers;
            /**
             * The watcher currently attached to numbers, kept so getView can remove it before
             * binding another row.
             */
            TextWatcher watcher;

        }
        //判断结果
        private  boolean isAllTrue(List<Boolean> x) {
            // Returns false at the first false and true otherwise, including for an empty list.
            boolean temp = true;
            for (int i = 0; i < x.size(); i++) {

                if(x.get(i)==true){
                    temp = x.get(i);
                }else {
                    temp = x.get(i);
                    break;
                }
            }
            return temp;
        }
        /**
         * Returns false at the first true and true otherwise, including for an empty list.
         */
        private boolean isAllFalse(List<Boolean> x){
            boolean temp = false;
            for (int i = 0; i < x.size(); i++){
                if(x.get(i)==false){
                    temp = x.get(i);
                }else {
                    temp = x.get(i);
                    break;
                }
            }
            return !temp;
        }
        /**
         * Totals selected rows. Rows with activity id "0", "null" or "" use salePrice, and other
         * rows use actPrice, each multiplied by keepCount through MyApp.mul and summed with
         * MyApp.add. For example, salePrice 10 with count 2 plus actPrice 5 with count 1 adds 20.0
         * and 5.0.
         */
        private double getallmoney(){
            double result=0.0;
            for (int i = 0; i < lists.size(); i++){
                ShopCartBean sb=lists.get(i);
                if(sb.isIsselected()){
                    if (sb.getActivityId().equals("0") || sb.getActivityId().equals("null") || sb.getActivityId().isEmpty()) {
                        result= MyApp.add(result,MyApp.mul(Double.parseDouble(sb.getSalePrice()), Integer.parseInt(sb.getKeepCount())));
                    }else{
                        result= MyApp.add(result,MyApp.mul(Double.parseDouble(sb.getActPrice()),Integer.parseInt(sb.getKeepCount())));
                    }
                }
            }
            return result;
        }
        /**
         * Sets an absolute count on the server for one goods id. The local count and stock flag
         * change only on status 0.
         */
        private void refreshcount( final int ps, final int count) {
                String goodsId = lists.get(ps).getWzIncode();
                SharedPreferences mSharedPreferences = context.getSharedPreferences("moguyunuserinfo", context.MODE_PRIVATE);
                String openid = mSharedPreferences.getString("openId", "");
                String url = ConsValues.URL + "store/goods.do?action=setShoppingCartCount&goodsId=" + goodsId + "&count=" + count + "&openId=" + openid;
                MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        try {
                            JSONObject jsonobj = new JSONObject(result);
                            if (jsonobj.getInt("status") == 0) {
                                // Stores the committed count and rechecks the stock flag against
                                // nowNum or goodsNum, as in doadd.
                                lists.get(ps).setKeepCount(count + "");
                                if (lists.get(ps).getActivityId() != null && !lists.get(ps).getActivityId().equals("null") && !lists.get(ps).getActivityId().equals("") && !lists.get(ps).getActivityId().equals("0")) {//有活动商品
                                    if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getNowNum())) {//大于 实时库存--》库存紧张
                                        lists.get(ps).setKucunjinzhangFlag(true);
                                    } else {
                                        lists.get(ps).setKucunjinzhangFlag(false);
                                    }
                                } else {
                                    if (Integer.parseInt(lists.get(ps).getKeepCount()) > Integer.parseInt(lists.get(ps).getGoodsNum())) {//大于 库存--》库存紧张
                                        lists.get(ps).setKucunjinzhangFlag(true);
                                    } else {
                                        lists.get(ps).setKucunjinzhangFlag(false);
                                    }
                                }
                                ShoppingCartAdapter.this.notifyDataSetChanged();
                                getHjzs().setText(getallmoney() + "");
                            } else if (jsonobj.getInt("status") == 900) {
                                Intent i = new Intent();
                                i.setClass(cc, Login.class);
                                startActivity(i);
                            } else {
                                ZGToastUtil.showShortToast(context, "操作失败！");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ZGToastUtil.showShortToast(context, "json解析异常");
                            // Rebinding puts the field back to the stored count, which undoes the
                            // typed value after a parse error.
                            ShoppingCartAdapter.this.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On transport failure, rebinding likewise puts the field back to the last
                        // stored count.
                        ZGToastUtil.showShortToast(context, "连接服务器失败");
                        ShoppingCartAdapter.this.notifyDataSetChanged();
                    }
                });
        }
    }



}
