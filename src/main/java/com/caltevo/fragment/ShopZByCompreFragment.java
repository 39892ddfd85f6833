/*
 * Shows a paged grid of products for one category or one activity, loading more as the user pulls
 * up, with a cart count badge that lives in the host activity's layout. onCreateView builds the
 * image options, binds the views and starts the first page request, then attaches the pull
 * listener and asks the server for the current cart count. getDataByStatus appends each parsed
 * page to mBaseProductDetails. MygridAdapter reads that same list for its count and rows, and the
 * item click reads it by position. The fields cpage, isloading and canloading are shared between
 * the pull listener and the request callbacks so that pages are fetched one at a time. Each row's
 * cart button adds one unit on the server and refreshes the badge from the reply.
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
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.caltevo.beans.KeyWordBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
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
 * The fragment receives property, incode, flag and order through its constructor rather than an
 * arguments Bundle, which is what this lint suppression covers.
 */
@SuppressLint("ValidFragment")
public class ShopZByCompreFragment extends Fragment {
    private View view;
    private PullToRefreshGridView gridView_byCom;
    private ImageView imageViewFlaot_gwc;
    /**
     * Set false once a page comes back with fewer rows than pagesize; after that a pull shows a
     * no-more-data toast instead of sending a request.
     */
    private boolean canloading = true;
    /**
     * True while a pull-triggered page request is in flight, so repeated pulls do not advance
     * cpage twice.
     */
    private boolean isloading = false;
    /**
     * One list shared by the adapter, the item click listener and the page callbacks; pages are
     * only appended, so earlier rows keep their positions.
     */
    private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
    private List<KeyWordBean> keywords = new ArrayList<KeyWordBean>();
    private LinearLayout tishixx;
    private ImageLoader loader; // 图片加载工具类
    DisplayImageOptions myoptions;
    /**
     * Last requested page, starting at 1; it is raised before a pull request and lowered again
     * when that request fails, so the next pull retries the same page.
     */
    private int cpage = 1;
    /**
     * Sent as rowOfPage, and also used as the threshold that decides whether another page can
     * exist.
     */
    private int pagesize = 10;
    private MygridAdapter gridAdapter;
    private TextView textViewTishiText;
    private int property;
    private String incode;// ID
    /**
     * Used both as the request parameter name that carries incode and as the endpoint switch:
     * "categoryId" selects the category query, and any other value selects the activity query.
     */
    private String flag;// 标志
    private int order;// 排序
    /**
     * Badge view looked up in the host activity's layout, not in this fragment's view.
     */
    private TextView tempGwcSum;

    public ShopZByCompreFragment(int property, String incode, String flag,
                                 int order) {
        this.property = property;
        this.incode = incode;
        this.flag = flag;
        this.order = order;
    }

    /**
     * initView must run before setListtenter and getGWCSum, because it assigns gridView_byCom and
     * tempGwcSum, which both of them use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.shop_z_bycom_fragment, container, false);
        loader = ImageLoader.getInstance();
        initloadimg(getActivity());
        initView();
        setListtenter();
        getGWCSum();
        return view;
    }

    /**
     * One placeholder drawable covers loading, empty URI and failure. RGB_565 stores 2 bytes per
     * pixel instead of ARGB_8888's 4, and memory plus disk caching lets rows scrolled back into
     * view reuse their images.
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

    private void setListtenter() {
        // Only the pull-up gesture at the bottom is enabled, so onPullUpToRefresh is the only
        // paging entry point.
        gridView_byCom.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Pauses image loading while the grid is dragged or flung and resumes it once the grid
        // settles.
        gridView_byCom.setOnScrollListener(new PauseOnScrollListener(loader,
                true, true));
        gridView_byCom.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // While a request is in flight the pull is ignored; the refresh indicator then
                // stays up until that request's callback calls onRefreshComplete.
                if (!isloading) {
                    if (canloading) {
                        // For example, with cpage at 2 this requests page 3; if that request
                        // fails, the callbacks set cpage back to 2.
                        cpage++;
                        isloading = true;
                        getDataByStatus(cpage, pagesize);
                    } else {
                        // No request is sent on this path, so the pull indicator has to be ended
                        // here or it would stay up.
                        gridView_byCom.onRefreshComplete();
                        ToastUtil.show(getActivity(), "没有更多数据了");
                    }
                }
            }

        });
    }

    private void initView() {
        tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
        textViewTishiText = (TextView) view.findViewById(R.id.textno);
        // Looked up through getActivity(), so the host activity's content must already include
        // R.id.diandian. The badge stays hidden until a nonzero count arrives.
        tempGwcSum = (TextView) getActivity().findViewById(R.id.diandian);
        tempGwcSum.setVisibility(View.GONE);
        tishixx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        tishixx.setVisibility(View.GONE);
        // The adapter reads mBaseProductDetails through the outer instance, so it always sees
        // whichever list this field currently holds.
        mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
        gridView_byCom = (PullToRefreshGridView) view
                .findViewById(R.id.mygridview);
        MyApp.setGridViewClums(gridView_byCom.getRefreshableView());// 网格适配
        gridAdapter = new MygridAdapter(getActivity(),
                mBaseProductDetails.size());
        cpage = 1;
        // The first page is requested directly, without setting isloading. Its callback runs later
        // on the main thread, after setAdapter below has attached the adapter.
        getDataByStatus(cpage, pagesize);

        gridView_byCom.setAdapter(gridAdapter);
        gridView_byCom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position indexes mBaseProductDetails directly. The detail screen receives a
                // ProductBean carrying the activity id and the product code as a string, under the
                // key "bean".
                ShopZBaseProductDetail spd = mBaseProductDetails
                        .get(position);
                Intent i = new Intent();
                Bundle b = new Bundle();
                ProductBean pb = new ProductBean();
                pb.setActivityId((spd.getActivityId()));
                pb.setWzIncode(spd.getWzIncode() + "");
                b.putSerializable("bean", pb);
                i.putExtras(b);
                i.setClass(getActivity(), ShopdetailActivity.class);
                startActivity(i);
            }

        });

    }

    /**
     * Builds the query for page mypage of size mysize and sends it as a GET request; the callbacks
     * merge the result into the shared list and keep cpage, isloading and canloading consistent.
     */
    private void getDataByStatus(final int mypage, final int mysize) {
        RequestParams params = new RequestParams();
        String path;
        if (flag.equals("categoryId")) {
            params.put("action", "queryCategoryProduct");
            path = "store/menu.do";
        } else {
            params.put("action", "queryProductByActivityId");
            path = "store/activity.do";
        }
        params.put("curPageNum", mypage);// 当前第几页
        params.put("rowOfPage", mysize);
        // For example, with flag "categoryId" and incode "5", this sends categoryId=5 together
        // with action queryCategoryProduct to store/menu.do.
        params.put(flag, incode);
        params.put("property", property);
        params.put("order", order);
        SharedPreferences preferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
        // The openId comes from the "moguyunuserinfo" preferences; when it is absent, an empty
        // string is sent.
        String openid = preferences.getString("openId", "");
        params.put("openId", openid);
        Log.e("ShopZByCompre1111", params.toString());
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // The loading flag and the pull indicator are cleared before parsing, so a
                        // parse error cannot leave paging locked.
                        isloading = false;
                        gridView_byCom.onRefreshComplete();
                        String res = new String(responseBody);
                        // An empty body parses nothing and leaves cpage as it is.
                        if (!res.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                switch (status) {
                                    case 0:
                                        JSONArray array;
                                        // The response key follows the same flag choice as the
                                        // endpoint: "list" for the category query and "obj"
                                        // otherwise.
                                        if (flag.equals("categoryId")) {
                                            array = jsonObject.getJSONArray("list");
                                        } else {
                                            array = jsonObject.getJSONArray("obj");
                                        }
                                        // With pagesize 10, a page of 7 rows sets canloading
                                        // false. A full page of 10 allows one more pull, and if
                                        // that page comes back empty it then sets canloading
                                        // false.
                                        if (array.length() < pagesize) {
                                            canloading = false;
                                        } else {
                                            canloading = true;
                                        }
                                        // Gson maps the array text to a list of
                                        // ShopZBaseProductDetail, which is appended after the rows
                                        // already loaded.
                                        Gson gson = new Gson();
                                        List<ShopZBaseProductDetail> mymBaseProductDetails = gson
                                                .fromJson(
                                                        array.toString(),
                                                        new TypeToken<List<ShopZBaseProductDetail>>() {
                                                        }.getType());
                                        mBaseProductDetails
                                                .addAll(mymBaseProductDetails);
                                        // This checks the total list, so the empty-state panel
                                        // appears only while no page has produced any row.
                                        if (mBaseProductDetails.size() == 0) {
                                            gridView_byCom.setVisibility(View.GONE);
                                            tishixx.setVisibility(View.VISIBLE);
                                            textViewTishiText.setVisibility(View.VISIBLE);
                                            textViewTishiText.setText("很抱歉，我们将及时为您补充该类商品!");
                                        } else {
                                            textViewTishiText
                                                    .setVisibility(View.GONE);
                                            tishixx.setVisibility(View.GONE);
                                            gridView_byCom
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        // Notifying is enough, because getCount reads the list
                                        // size live.
                                        gridAdapter.notifyDataSetChanged();
                                        break;
                                    case 1:
                                        // The rollback applies only when this request's page is
                                        // above 1 and cpage still equals it. For example, if page
                                        // 3 fails while cpage is 3, cpage becomes 2. Page 1 is
                                        // never rolled back, so cpage stays at 1 or above, and a
                                        // status other than 0 or 1 changes nothing.
                                        if (mypage > 1 && cpage == mypage) cpage--;
                                        ToastUtil.show(getActivity(), "失败");
                                        break;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON or a missing key rolls cpage back under the same
                                // rule as a status of 1.
                                if (mypage > 1 && cpage == mypage) cpage--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // On a network failure the flag is cleared, the page is rolled back and
                        // the indicator is ended, with no toast shown.
                        isloading = false;
                        if (mypage > 1 && cpage == mypage) cpage--;
                        gridView_byCom.onRefreshComplete();
                    }
                });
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
     * Binds rows from the outer mBaseProductDetails and uses the outer loader, myoptions and
     * tempGwcSum.
     */
    class MygridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private int count;

        public MygridAdapter(Context context, int s) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.count = s;
        }

        /**
         * BaseAdapter's observable throws IllegalArgumentException for a null observer, so a null
         * one is skipped here.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        /**
         * Reads the shared list, so the count follows every page that is appended.
         */
        public int getCount() {
            return mBaseProductDetails.size();
        }

        /**
         * Returns the boxed position rather than the product; the click listener reads the product
         * from the list itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern. Children are looked up once at inflation and cached in the
         * tag, and because recycled rows reuse the holder, every visible field below is set again
         * on each bind.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.lycs_iteam_zq, null);
                holder.imagViewFloat_gwc = (ImageView) convertView
                        .findViewById(R.id.img_tianjia_float);
                holder.title = (TextView) convertView
                        .findViewById(R.id.textView_title);// 标题
                holder.textviewMarket = (TextView) convertView
                        .findViewById(R.id.id_my_marketprice);
                holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                holder.factPrice = (TextView) convertView
                        .findViewById(R.id.id_shop_fact_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mBaseProductDetails.get(position).getWzName());
            // The strike-through flag is set on every bind because the row may be a recycled view.
            holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            // 设置价格,如果时特惠,只要看特惠的价格
            if (mBaseProductDetails.get(position).getActivityId() > 0) {// 特惠

                // A product with activityId above 0 shows getActPrice as its price. In both
                // branches a market price of 0 makes the market label and the struck price
                // INVISIBLE, keeping their space. For example, activityId 3, market 59 and act 39
                // show "￥59" struck through and "￥39".
                if (mBaseProductDetails.get(position).getMarketPrice() == 0) {
                    holder.oldsss.setText("");
                    holder.textviewMarket.setVisibility(View.INVISIBLE);
                    holder.oldsss.setVisibility(View.INVISIBLE);
                } else {
                    holder.textviewMarket.setVisibility(View.VISIBLE);
                    holder.oldsss.setVisibility(View.VISIBLE);
                    holder.oldsss.setText("￥"
                            + mBaseProductDetails.get(position)
                            .getMarketPrice());
                }
                holder.factPrice.setText("￥"
                        + mBaseProductDetails.get(position).getActPrice());

            } else { // 非特惠商品

                // Same market-price rule as above; ordinary products show getSalePrice as their
                // price.
                if (mBaseProductDetails.get(position).getMarketPrice() == 0) {
                    holder.oldsss.setText("");
                    holder.textviewMarket.setVisibility(View.INVISIBLE);
                    holder.oldsss.setVisibility(View.INVISIBLE);
                } else {
                    holder.textviewMarket.setVisibility(View.VISIBLE);
                    holder.oldsss.setVisibility(View.VISIBLE);
                    holder.oldsss.setText("￥"
                            + mBaseProductDetails.get(position)
                            .getMarketPrice());
                }
                holder.factPrice.setText("￥"
                        + mBaseProductDetails.get(position).getSalePrice());

            }
            // The image URL is PICURL followed by the product's icon path; the placeholder shows
            // until the image loads.
            loader.displayImage(
                    ConsValues.PICURL
                            + mBaseProductDetails.get(position).getIcon(),
                    holder.imageView, myoptions);
            holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind and captures this call's position, so a
            // recycled row's button always acts on the row now shown.
            holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Adding requires a logged-in MyApp.currentUser and a stored openId; when no
                    // openId is stored, the badge is hidden and no request is sent.
                    if (MyApp.currentUser == null) {
                        ToastUtil.show(context, "请先登录");
                    } else {
                        // 向购物车加1
                        long activityID = mBaseProductDetails.get(position)
                                .getActivityId();
                        String type = mBaseProductDetails.get(position)
                                .getOtherParam1();
                        SharedPreferences preferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
                        String openid = preferences.getString("openId", "");
                        if (openid.equals("")) {
                            tempGwcSum.setVisibility(View.GONE);
                        } else {
                            // The query is built by string concatenation. It carries the openId
                            // from currentUser.getOpenID() rather than the preferences value, the
                            // product code as goodsId, type=2, count=1, the activity id, and
                            // otherParam1 as goodsType.
                            MyApp.asyncHttpClient.get(ConsValues.URL
                                    + "store/goods.do?action=addFavouriteAndShoppingCart&openId="
                                    + MyApp.currentUser.getOpenID() + "&goodsId="
                                    + mBaseProductDetails.get(position).getWzIncode()
                                    + "&type=2" + "&count=1" + "&activityId="
                                    + activityID + "&goodsType=" + type,
                                    new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String temp = new String(responseBody);
                                            if (!temp.equals("")) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(temp);
                                                    int status = jsonObject.getInt("status");
                                                    if (status == 0) {
                                                        ToastUtil.show(context, "添加成功");
                                                        // The count is read from obj.count. "null", "" or
                                                        // "0" hide the badge; a value above 99 shows "99"
                                                        // and a toast, so "150" displays as "99".
                                                        String temps = jsonObject.getJSONObject("obj").getString("count");
                                                        if (!temps.equals("null")
                                                                && !temps.equals("")
                                                                && !temps.equals("0")) {
                                                            tempGwcSum.setText(temps);
                                                            tempGwcSum.setVisibility(View.VISIBLE);
                                                            if (Integer.parseInt(temps) > 99) {
                                                                tempGwcSum.setText("99");
                                                                ToastUtil.show(getActivity(), "购物车商品数量超过99个");
                                                            } else {
                                                                tempGwcSum.setText(temps);
                                                            }
                                                        } else {
                                                            tempGwcSum.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        // For any nonzero status, the server's msg text is
                                                        // shown as the toast.
                                                        ToastUtil.show(context, jsonObject.getString("msg"));
                                                    }
                                                } catch (JSONException e) {
                                                    ToastUtil.show(context, "json解析错误");
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            ToastUtil.show(context, "网络错误，请稍后重试");
                                        }
                                    });
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches one row's child views so that getView does not repeat the lookups.
         */
        class ViewHolder {
            ImageView imagViewFloat_gwc;
            TextView textviewMarket;// 市场价
            TextView factPrice;// 实际价
            TextView title;
            TextView oldsss;
            ImageView imageView;
        }
    }

    /**
     * Queries the cart count with type=2 only when an openId is stored. In the reply, obj holds
     * the count as a string, and the same badge rule as the add-to-cart reply applies.
     */
    private void getGWCSum() {
        SharedPreferences preferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = preferences.getString("openId", "");
        String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
                + openid;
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
                                    int status = jsonObject.getInt("status");
                                    switch (status) {
                                        case 0:
                                            String shuliang = jsonObject
                                                    .getString("obj");
                                            if (!shuliang.equals("null")
                                                    && !shuliang.equals("")
                                                    && !shuliang.equals("0")) {

                                                tempGwcSum.setText(shuliang);
                                                tempGwcSum.setVisibility(View.VISIBLE);
                                                if (Integer.parseInt(shuliang) > 99) {
                                                    tempGwcSum.setText("99");
                                                    ToastUtil.show(getActivity(),
                                                            "购物车商品数量超过99个");
                                                } else {
                                                    tempGwcSum.setText(shuliang);
                                                }
                                            } else {
                                                tempGwcSum.setVisibility(View.GONE);
                                            }

                                            break;
                                        // Status 900 shows a re-login toast and leaves the badge
                                        // unchanged.
                                        case 900:
                                            ToastUtil.show(getActivity(), "用户信息异常，请重新登录！");
                                            break;
                                        default:
                                            // 其他状态不关闭对话框
                                            return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(getActivity(), "json解析异常");
                                }
                                // Reached after status 0, after status 900 or after a JSON error;
                                // an empty response shows its toast and skips this call.
                                MyApp.closeDialog();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // A network failure closes the dialog without a toast and leaves the
                            // badge unchanged.
                            MyApp.closeDialog();
                        }
                    });

        }
    }
}
