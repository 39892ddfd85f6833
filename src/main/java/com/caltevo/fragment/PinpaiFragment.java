/*
 * Shows a brand's products as a grid loaded one page at a time from the store menu endpoint,
 * filtered by the property, incode (sent as brandId) and order given to the constructor.
 * onCreateView sets the image options, then initView requests page 1 and attaches the adapter and
 * item clicks, then setListtenter enables pull-up paging. initView has to run before setListtenter
 * because it assigns gridView_pinpai. Each response appends to mBaseProductDetails, which the
 * adapter reads directly. cpage, isloading and canloading are shared between the pull-up handler
 * and the response callbacks so that only one page request is in flight at a time.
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
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.ShopZListBean;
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
 * The brand filter arrives through a constructor with arguments, not a no-argument constructor
 * with an arguments bundle, so the lint check for that fragment pattern is suppressed.
 */
@SuppressLint("ValidFragment")
public class PinpaiFragment extends Fragment {


    /**
     * Root view inflated in onCreateView; initView looks up its children from it.
     */
    private View view;
    private ImageLoader loader;
    private PullToRefreshGridView gridView_pinpai;
    private MygridAdapter gridAdapter;
    private DisplayImageOptions myoptions;
    /**
     * True from the moment a next-page request is sent until its success or failure callback runs,
     * so repeated pulls don't send overlapping requests.
     */
    private boolean isloading = false;
    /**
     * Set false when a page comes back shorter than pagesize; after that, pulling up shows a toast
     * and sends no request.
     */
    private boolean canloading = true;
    private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
    /**
     * Backing list for the grid, grown by each successful page; the adapter's getCount and getView
     * and the item click handler all index into it.
     */
    private List<ShopZBaseProductDetail> mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
    private ShopZListBean bean;
    private LinearLayout tishixx;
    /**
     * 1-based number of the page last requested; it is rolled back when a later page fails.
     */
    private int cpage = 1;
    /**
     * Rows requested per page, also the threshold for deciding that no pages remain.
     */
    private int pagesize = 20;
    private int property;
    private String incode;
    private int order;

    /**
     * All three values are sent unchanged with every page request.
     */
    public PinpaiFragment(int property, String incode, int order) {
        this.property = property;
        this.incode = incode;
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shop_z_bycom_fragment, container,
                false);
        loader = ImageLoader.getInstance();
        initloadimg(getActivity());
        initView();
        setListtenter();
        return view;
    }

    /**
     * Every product cell uses the same placeholder while loading, for an empty URI and on failure.
     * RGB_565 stores no alpha and takes half the memory of ARGB_8888, and images are cached in
     * memory and on disk.
     */
    private void initloadimg(Context context) {
        myoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_chanpinliebiao)
                .showImageForEmptyUri(R.drawable.img_chanpinliebiao)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.img_chanpinliebiao)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    private void setListtenter() {
        // Only pulling up from the end of the grid is enabled, so the widget works as infinite
        // paging with no pull-down refresh.
        gridView_pinpai.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Image loading pauses while the grid scrolls or flings and resumes when it stops.
        gridView_pinpai.setOnScrollListener(new PauseOnScrollListener(loader,
                true, true));
        gridView_pinpai.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Load the next page
                if (!isloading) {
                    // When a request is already in flight, nothing happens here; that request's
                    // callback calls onRefreshComplete and ends the spinner.
                    if (canloading) {
                        // cpage is advanced before the request so the callbacks can tell whether
                        // it still refers to that page; a failure rolls it back.
                        cpage++;
                        isloading = true;
                        getDataByStatus(cpage, pagesize);
                    } else {
                        // Without this call the pull indicator would stay visible, because no
                        // request callback will end it.
                        gridView_pinpai.onRefreshComplete();

                        ToastUtil.show(getActivity(), "没有更多数据了");
                    }
                }
            }
        });
    }

    private void initView() {
        tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
        tishixx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // The empty-result hint stays hidden until a response leaves the list
        // empty.
        tishixx.setVisibility(View.GONE);
        // A fresh list is created before the adapter is built, so the adapter and the click
        // handler share this instance.
        mBaseProductDetails = new ArrayList<ShopZBaseProductDetail>();
        gridView_pinpai = (PullToRefreshGridView) view
                .findViewById(R.id.mygridview);
        // The size passed here is 0, but getCount reads mBaseProductDetails live, so the grid
        // grows as pages are appended.
        gridAdapter = new MygridAdapter(getActivity(),
                mBaseProductDetails.size());

        cpage = 1;
        // The first page goes out without setting isloading. The call is asynchronous, and the
        // adapter is attached just below; rows show once the callback adds data and calls
        // notifyDataSetChanged.
        getDataByStatus(cpage, pagesize);

        gridView_pinpai.setAdapter(gridAdapter);

        gridView_pinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header rows, so the clicked position maps straight onto the
                // loaded list.
                ShopZBaseProductDetail spd = mBaseProductDetails.get(position);
                Intent i = new Intent();
                Bundle b = new Bundle();
                com.caltevo.beans.ProductBean pb = new com.caltevo.beans.ProductBean();
                pb.setActivityId(spd.getActivityId());
                // The numeric incode is turned into a string by concatenating an empty string.
                pb.setWzIncode(spd.getWzIncode() + "");
                // ShopdetailActivity receives only the activity id and incode, wrapped in a
                // ProductBean under the key "bean".
                b.putSerializable("bean", pb);
                i.putExtras(b);
                i.setClass(getActivity(), ShopdetailActivity.class);
                startActivity(i);
            }
        });
    }


    /**
     * Builds the query for one page and merges the result into the grid. mypage is final so the
     * callbacks can compare it with cpage when deciding whether to roll back.
     */
    private void getDataByStatus(final int mypage, int mysize) {
        String URLpath = "store/menu.do";

        RequestParams params = new RequestParams();

        params.put("action", "queryProductByHotBrand");
        params.put("curPageNum", mypage);
        params.put("rowOfPage", mysize);
        params.put("brandId", incode);
        params.put("property", property);
        // The user's openId comes from local preferences; if none is stored, the default empty
        // string is sent.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);

        String openid = sharedPreferences.getString("openId", "");
        params.put("openId", openid);
        params.put("order", order);
        Log.e("params", params.toString());

        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Cleared first so every later path, including parse errors and unknown
                        // status codes, allows the next pull.
                        isloading = false;
                        gridView_pinpai.onRefreshComplete();

                        String res = new String(responseBody);
                        if (res.equals("")) {


                        } else {// 有回调数据
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                switch (status) {
                                    case 0:

                                        JSONArray array = jsonObject
                                                .getJSONArray("list");
                                        // With pagesize 20, a full page of 20 keeps paging on and
                                        // a page of 13 turns it off. If the total is exactly 40,
                                        // page 3 comes back with 0 items and turns it off then.
                                        if (array.length() < pagesize) {

                                            canloading = false;
                                        } else {
                                            canloading = true;
                                        }
                                        Gson gson = new Gson();
                                        // The TypeToken keeps the generic element type so Gson
                                        // builds ShopZBaseProductDetail objects rather than
                                        // untyped maps.
                                        List<ShopZBaseProductDetail> mymBaseProductDetails = gson.fromJson(array.toString(),
                                                new TypeToken<List<ShopZBaseProductDetail>>() {
                                                }.getType());
                                        // Pages are only appended; the list is never cleared here,
                                        // so the grid shows every page fetched so far in request
                                        // order.
                                        mBaseProductDetails.addAll(mymBaseProductDetails);
                                        // The hint shows only when nothing at all has been loaded.
                                        if (mBaseProductDetails.size() == 0) {
                                            gridView_pinpai.setVisibility(View.GONE);
                                            tishixx.setVisibility(View.VISIBLE);
                                        } else {
                                            tishixx.setVisibility(View.GONE);
                                            gridView_pinpai.setVisibility(View.VISIBLE);
                                        }

                                        gridAdapter.notifyDataSetChanged();

                                        break;
                                    case 1:

                                        // Rolls back only when this response is for the latest
                                        // page requested and that page is beyond the first. For
                                        // example, a failure on page 3 sets cpage back to 2, so
                                        // the next pull asks for page 3 again; page 1 is never
                                        // rolled back to 0.
                                        if (mypage > 1 && cpage == mypage) cpage--;
                                        ToastUtil.show(getActivity(), "失败");
                                        // The same visibility rule as for success, so a failure on
                                        // a later page keeps the rows already loaded.
                                        if (mBaseProductDetails.size() == 0) {
                                            gridView_pinpai.setVisibility(View.GONE);
                                            tishixx.setVisibility(View.VISIBLE);
                                        } else {
                                            tishixx.setVisibility(View.GONE);
                                            gridView_pinpai.setVisibility(View.VISIBLE);
                                        }

                                        break;

                                    // Other status codes change nothing beyond ending the refresh
                                    // and clearing isloading.
                                    default:
                                        break;
                                }

                            } catch (JSONException e) {
                                // A parse error is logged. The list and canloading stay as
                                // they were, and the page number is rolled back.
                                e.printStackTrace();
                                if (mypage > 1 && cpage == mypage) cpage--;

                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A transport failure shows nothing to the user; it ends the spinner,
                        // allows the next pull and applies the same page rollback as a status-1
                        // reply.
                        gridView_pinpai.onRefreshComplete();
                        isloading = false;
                        if (mypage > 1 && cpage == mypage) cpage--;

                    }
                });
    }

    /**
     * Adapter over mBaseProductDetails in the enclosing fragment; it shares loader and myoptions
     * with it, so both must be set before the first bind.
     */
    class MygridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        private int count;

        public MygridAdapter(Context context, int size) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.count = size;

        }

        /**
         * Null observers are ignored rather than passed on to BaseAdapter.
         */
        public void unregisterDataSetObserver(DataSetObserver observer) {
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
            // getItem and getItemId both return the position; the click handler reads the product
            // list directly and does not use them.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder is stored in the view's tag, so a recycled cell skips the
            // findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.lycs_iteam_zq,
                        null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.textView_title);
                holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mBaseProductDetails.get(position).getWzName());

            // The strike-through is applied on every bind, recycled cells included, so the first
            // price line always shows as crossed out.
            holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A positive activityId marks a promotion: the sale price is crossed out and the
            // activity price shown. Otherwise the market price is crossed out and the sale price
            // shown. When the market price is 0, the sale price is shown twice; for example,
            // salePrice 59 shows ￥59 on both lines.
            if (mBaseProductDetails.get(position).getActivityId() > 0) {

                holder.oldsss.setText("￥"+mBaseProductDetails.get(position).getSalePrice());
                holder.factPrice.setText("￥"+mBaseProductDetails.get(position).getActPrice());
            } else {
                if (mBaseProductDetails.get(position).getMarketPrice() == 0) {
                    holder.oldsss.setText("￥"+mBaseProductDetails.get(position).getSalePrice());
                } else {
                    holder.oldsss.setText("￥"+mBaseProductDetails.get(position).getMarketPrice());
                }

                holder.factPrice.setText("￥"+mBaseProductDetails.get(position).getSalePrice());

            }


            // The icon field is a path appended to the picture base URL; with a recycled cell, the
            // loader replaces the earlier image in the same ImageView.
            loader.displayImage(ConsValues.PICURL
                    + mBaseProductDetails.get(position).getIcon(), holder.imageView, myoptions);
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView title;
            TextView factPrice;
            TextView oldsss;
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

}
