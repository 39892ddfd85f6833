/*
 * Shows a two-pane product category browser: a left list of top-level categories fetched from the
 * server using the entry flag, and a right list that shows either the selected category's
 * second-level sections, each with a grid of third-level categories, or a single grid of hot
 * brands. Entry flag "2" shows an extra hot-brand row that starts selected and loads brands first;
 * any other flag starts on the first category and loads its sub-levels automatically.
 * selectedPosition is the shared selection state: -1 means the hot-brand row, any other value
 * indexes beans. The list adapter, resetview and the response handlers all read it, so it must be
 * set before they run. Tapping a grid cell opens a product list or a brand activity, chosen by the
 * flag, the top-level category's upIncode, or the brand's company id.
 */
package com.caltevo.lymarket;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.adapter.MyFragmentPagerAdapter;
import com.caltevo.beans.PpBean;
import com.caltevo.beans.ProductClassBean;
import com.caltevo.fragment.ProductClassificationFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyViewPager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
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
 * 商品分类
 */
public class ProductClassificationActivity extends FragmentActivity {

    /**
     * Left menu of top-level categories; it has no adapter until the first-level response arrives
     * and getPayMain sets menuAdapter.
     */
    private ListView lv;
    /**
     * Right content pane; its adapter is swapped between MyAdapter (category sections) and
     * MyAdapter2 (hot brands), depending on what was selected last.
     */
    private ListView contentlist;
    /**
     * These three views make up the hot-brand row. resetview styles them with the same white, red
     * and black highlight that MyListAdapter uses for the selected category row.
     */
    private LinearLayout holderibackground;
    private TextView holderselectedbz;
    private TextView holdertitle;
    /**
     * -1 selects the hot-brand row and matches no category row; 0 or more is an index into beans.
     * It starts at -1 for flag "2" and at 0 otherwise.
     */
    private int selectedPosition = 0;
    /**
     * Activity context passed to the adapters, toasts and intents built inside the inner classes
     * and callbacks.
     */
    Context activity;
    /**
     * Filled by getPayMain in server order. MyListAdapter draws it and iteamclicklistener indexes
     * it by the tapped row, so row positions and list indexes must stay aligned.
     */
    private List<ProductClassBean> beans = null;//大分类列表
    /**
     * Sent as upIncode in the first-level query and checked before upincode when routing
     * third-level clicks. Every comparison calls equals on it, so it needs a value from the
     * intent.
     */
    private String flag = "";//入口标识
    /**
     * Second-level categories of the currently selected top-level category, each carrying its own
     * third-level list. It is cleared when each new request starts and refilled only by the latest
     * response.
     */
    private List<ProductClassBean> beans_ES = null;//二级分类列表
    /**
     * Null until the first-level response builds it, which is why the hot-brand click checks it
     * before notifying.
     */
    MyListAdapter menuAdapter;
    /**
     * Replaced with a new instance on every accepted second-level response instead of being
     * notified.
     */
    MyAdapter contentAdapter;
    DisplayImageOptions myoptions;
    private ImageLoader loader;
    /**
     * Hot brands. The Gson result replaces this object wholesale, so adapters built before that
     * keep the older list object.
     */
    private List<PpBean> localbusinessesbeans = null;
    /**
     * Clickable hot-brand container; it is visible only for entry flag "2".
     */
    private LinearLayout remenpp;//热门品牌


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productclassification);
        activity = this;
        // Entry flag read from the launching intent; it decides the hot-brand row, the first-level
        // query and the click routing.
        flag = getIntent().getStringExtra("flag");
        remenpp = (LinearLayout) this.findViewById(R.id.remenpp);
        holderibackground = (LinearLayout) this.findViewById(R.id.ibackground);
        holderselectedbz = (TextView) this.findViewById(R.id.selectedbz);
        holdertitle = (TextView) this.findViewById(R.id.mytext);

        //热门品牌显示或隐藏
        if (flag.equals("2")) {
            remenpp.setVisibility(View.VISIBLE);
            // -1 highlights the hot-brand row, leaves every category row unhighlighted, and lets
            // the brand response fill the content pane when it arrives.
            selectedPosition = -1;
        } else {
            remenpp.setVisibility(View.GONE);
            // 0 matches the first category, whose sub-levels getPayMain loads automatically when
            // the flag is not "2".
            selectedPosition = 0;
        }

        // Created before any click, so showrmpp can build an empty brand grid even if the brands
        // have not arrived yet.
        localbusinessesbeans = new ArrayList<PpBean>();
        remenpp.setOnClickListener(new RemenOnClickListener());

        // Must exist before InitViewPager reads it and before the first-level response appends to
        // it.
        beans = new ArrayList<ProductClassBean>();
        //先加载热门品牌，再加载大类分类
        if (flag.equals("2")) {
            // The brand request is issued first, but the two responses may arrive in either order.
            // Each handler checks selectedPosition or its own state instead of relying on that
            // order.
            getLocalBusinesses();
        }

        //titlebar 返回
        ImageView back = (ImageView) this.findViewById(R.id.topback);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) this.findViewById(R.id.toptitle);
        title.setText("商品分类");

        // Builds the pager from whatever beans holds at this point in onCreate.
        InitViewPager();//横向滑动

        lv = (ListView) this.findViewById(R.id.leftmenu);
        lv.setVerticalScrollBarEnabled(false);//隐藏滚动条
        lv.setOnItemClickListener(new iteamclicklistener());
        contentlist = (ListView) this.findViewById(R.id.contentlist);
        // myoptions must be built before any adapter draws an image; here it is ready before the
        // first request is even sent.
        initloadimg(activity);
        beans_ES = new ArrayList<ProductClassBean>();
        contentlist = (ListView) this.findViewById(R.id.contentlist);
        contentlist.setVerticalScrollBarEnabled(false);//滚动条
        // The loader is assigned before getPayMain, so every adapter and the PauseOnScrollListener
        // it creates find it set.
        loader = ImageLoader.getInstance();
        //加载大分类
        getPayMain();
    }

    /**
     * Pager whose fragments InitViewPager builds from beans.
     */
    private MyViewPager mPager;//页卡内容
    private ArrayList<Fragment> fragmentList;//Fragment数组

    /**
     * Creates one ProductClassificationFragment per bean, keyed by its incode and kept in beans
     * order, hands them to the pager adapter, and shows page 0.
     */
    public void InitViewPager() {
        mPager = (MyViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < beans.size(); i++) {
            ProductClassBean pb = beans.get(i);
            ProductClassificationFragment mto = new ProductClassificationFragment(pb.getIncode());
            fragmentList.add(mto);
        }
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);//设置当前显示标签页为第一页
    }


    /**
     * Content adapter for the hot-brand view: one row that holds a grid of every brand in
     * localbusinessesbeans, with the row title hidden.
     */
    class MyAdapter2 extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public MyAdapter2(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Skips super for a null observer, because the base observable rejects a null argument
         * with an IllegalArgumentException.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

            if (observer != null)
                super.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Always exactly one row; the number of brands only changes how many cells the inner
            // grid has.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a bean; click handlers look beans up in the lists
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled row already carries its holder as a tag, so the child views are looked up
            // only when a row is first inflated.
            if (convertView != null) {

                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.contentiteam_lycs, null);
                // The title id comes from a different R class than the layout and grid ids; the
                // same lookup appears in MyAdapter for the same layout.
                holder.title = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.title);
                holder.glist = (GridViewNoScrollBar) convertView.findViewById(R.id.mygridview);
                convertView.setTag(holder);
            }
            // Brand grids have no heading, so the shared section layout's title is hidden.
            holder.title.setVisibility(View.GONE);

            // A fresh grid adapter is bound on each getView, using the brand list object current
            // at that moment.
            MygridAdapter2 mga = new MygridAdapter2(activity, localbusinessesbeans);
            holder.glist.setAdapter(mga);
            holder.glist.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // Reads the field at click time, so the position indexes the current brand
                    // list. It opens JzHuodongGridView with the brand's unit name as the title and
                    // its company id as ppid.
                    PpBean pb = localbusinessesbeans.get(position);
                    Intent i = new Intent();
                    i.putExtra("title", pb.getUnitName());
                    i.putExtra("ppid", pb.getCompanyId());
                    i.setClass(activity, JzHuodongGridView.class);
                    startActivity(i);
                }

            });

            return convertView;
        }

        class ViewHolder {
            TextView title;
            GridViewNoScrollBar glist;
        }

        /**
         * One grid cell per brand: an image loaded from PICURL plus the brand icon, and the unit
         * name underneath.
         */
        class MygridAdapter2 extends BaseAdapter {
            private Context context;
            private List<PpBean> mybeans = new ArrayList<PpBean>();
            private LayoutInflater inflater;

            public MygridAdapter2(Context context, List<PpBean> mybeans) {
                this.context = context;
                this.mybeans = mybeans;
                inflater = LayoutInflater.from(context);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

                if (observer != null)
                    super.unregisterDataSetObserver(observer);
            }

            @Override
            public int getCount() {
                // One cell per brand in the list object passed to the constructor.
                return mybeans.size();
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

                ViewHolder holder;
                if (convertView != null) {

                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.gridviewiteam_lycs, null);
                    holder.title = (TextView) convertView.findViewById(R.id.gridtext);
                    holder.gridimg = (ImageView) convertView.findViewById(R.id.gridimg);
                    convertView.setTag(holder);
                }
                PpBean bean = mybeans.get(position);
                // The image URL is the server picture prefix joined to the icon path; the
                // myoptions placeholders cover loading and failure.
                loader.displayImage(
                        ConsValues.PICURL + bean.getIcon(), holder.gridimg, myoptions);
                holder.title.setText(bean.getUnitName());
                return convertView;
            }

            class ViewHolder {
                TextView title;
                ImageView gridimg;
            }
        }
    }


    /**
     * Content adapter for a selected category: one row per second-level category in beans_ES, with
     * its type name as a heading and a grid of its third-level categories. upincode is the
     * upIncode of the top-level category that was tapped.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private String upincode = "";

        public MyAdapter(Context context, String upincode) {
            this.context = context;
            this.upincode = upincode;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null)
                super.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Counts the shared beans_ES list, which getPayMain_ES refills just before it creates
            // this adapter.
            return beans_ES.size();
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

            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.contentiteam_lycs, null);
                holder.title = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.title);
                holder.glist = (GridViewNoScrollBar) convertView.findViewById(R.id.mygridview);
                convertView.setTag(holder);
            }
            ProductClassBean bean = beans_ES.get(position);
            holder.title.setText(bean.getTypeName());
            // Each row's grid gets its own adapter over that second-level category's third-level
            // list.
            MygridAdapter mga = new MygridAdapter(activity, bean.getBeans());
            holder.glist.setAdapter(mga);
            // Pauses image loading while the grid scrolls and while it flings, and resumes it
            // afterwards.
            holder.glist.setOnScrollListener(new PauseOnScrollListener(loader,
                    true, true));
            holder.glist.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // flag is checked before upincode. For example, flag "3" with upincode "2"
                    // skips the first two branches and opens JzProductListActivity; flag "1" opens
                    // ShopZProductListActivity whatever upincode is. If none of the four values
                    // matches, nothing opens.
                    if (flag.equals("1"))
                    {
                        Intent intent = new Intent(activity, ShopZProductListActivity.class);
                        // Uses the clicked grid's own adapter, so the position indexes that row's
                        // third-level list and not beans_ES.
                        MygridAdapter mga = (MygridAdapter) parent.getAdapter();
                        ProductClassBean bean = mga.mybeans.get(position);
                        intent.putExtra("incode", bean.getIncode());
                        intent.putExtra("title", bean.getTypeName());
                        startActivity(intent);
                    } else if (flag.equals("2"))
                    {
                        Intent intent = new Intent(activity, JzProductListActivity.class);
                        MygridAdapter mga = (MygridAdapter) parent.getAdapter();
                        ProductClassBean bean = mga.mybeans.get(position);
                        intent.putExtra("incode", bean.getIncode());
                        intent.putExtra("title", bean.getTypeName());
                        startActivity(intent);
                    } else if (upincode.equals("1"))
                    {
                        // Reached only when the entry flag is neither "1" nor "2"; the top-level
                        // category's upIncode then chooses the destination.
                        Intent intent = new Intent(activity, ShopZProductListActivity.class);
                        MygridAdapter mga = (MygridAdapter) parent.getAdapter();
                        ProductClassBean bean = mga.mybeans.get(position);
                        intent.putExtra("incode", bean.getIncode());
                        intent.putExtra("title", bean.getTypeName());
                        startActivity(intent);
                    } else if (upincode.equals("2"))
                    {
                        Intent intent = new Intent(activity, JzProductListActivity.class);
                        MygridAdapter mga = (MygridAdapter) parent.getAdapter();
                        ProductClassBean bean = mga.mybeans.get(position);
                        intent.putExtra("incode", bean.getIncode());
                        intent.putExtra("title", bean.getTypeName());
                        startActivity(intent);
                    }
                }

            });

            return convertView;
        }

        class ViewHolder {
            TextView title;
            GridViewNoScrollBar glist;
        }

        /**
         * Grid cells for the third-level categories: an icon and a type name.
         */
        class MygridAdapter extends BaseAdapter {
            private Context context;
            private List<ProductClassBean> mybeans = new ArrayList<ProductClassBean>();
            private LayoutInflater inflater;

            public MygridAdapter(Context context, List<ProductClassBean> mybeans) {
                this.context = context;
                this.mybeans = mybeans;
                inflater = LayoutInflater.from(context);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                if (observer != null)
                    super.unregisterDataSetObserver(observer);
            }

            @Override
            public int getCount() {
                return mybeans.size();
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

                ViewHolder holder;
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.gridviewiteam_lycs, null);
                    holder.title = (TextView) convertView.findViewById(R.id.gridtext);
                    holder.gridimg = (ImageView) convertView.findViewById(R.id.gridimg);
                    convertView.setTag(holder);
                }
                ProductClassBean bean = mybeans.get(position);

                // An image is requested only for a non-null, non-empty icon path.
                if (bean.getIcon() != null && !bean.getIcon().equals("")) {
                    loader.displayImage(ConsValues.PICURL + bean.getIcon(), holder.gridimg, myoptions);
                }
                holder.title.setText(bean.getTypeName());
                return convertView;
            }

            class ViewHolder {
                TextView title;
                ImageView gridimg;
            }
        }

    }

    /**
     * Left-menu adapter over beans; it highlights the row whose index equals selectedPosition.
     */
    class MyListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public MyListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null)
                super.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return beans.size();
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
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.iteam_lycs, null);
                holder.title = (TextView) convertView.findViewById(R.id.mytext);
                holder.ibackground = (LinearLayout) convertView.findViewById(R.id.ibackground);
                holder.selectedbz = (TextView) convertView.findViewById(R.id.selectedbz);
                convertView.setTag(holder);
            }
            // Example: with selectedPosition 2, row 2 gets a white background, a red marker and
            // black text, and every other row uses the color resources. With -1 no row matches.
            if (position == selectedPosition) {
                holder.ibackground.setBackgroundColor(Color.WHITE);
                holder.selectedbz.setBackgroundColor(Color.RED);
                holder.title.setTextColor(Color.BLACK);
            } else {
                holder.ibackground.setBackgroundColor(getResources().getColor(R.color.bantoumingfl));
                holder.selectedbz.setBackgroundColor(getResources().getColor(R.color.bantoumingfl));
                holder.title.setTextColor(getResources().getColor(R.color.zitifl));
            }
            ProductClassBean bean = beans.get(position);
            holder.title.setText(bean.getTypeName());
            return convertView;
        }

        class ViewHolder {
            TextView title;
            LinearLayout ibackground;
            TextView selectedbz;
        }

    }


    /**
     * Category tap handler: records the selection, restyles the hot-brand row, redraws the menu,
     * then requests that category's sub-levels.
     */
    public class iteamclicklistener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Must be set before resetview and notifyDataSetChanged, which both read it to decide
            // the highlight.
            selectedPosition = position;
            resetview();
            menuAdapter.notifyDataSetChanged();
            ProductClassBean pb = beans.get(position);
            // Starting a new request bumps esRequestSeq, so any earlier second-level response
            // still in flight is discarded when it arrives.
            getPayMain_ES(pb);
        }
    }

    /**
     * 热门品牌监听事件
     */
    private class RemenOnClickListener implements OnClickListener {

        /**
         * Switches to the hot-brand view: -1 moves the highlight to the hot-brand row, and
         * showrmpp replaces the content pane. A second-level response still in flight is dropped
         * by its selectedPosition check.
         */
        @Override
        public void onClick(View v) {
            selectedPosition = -1;
            resetview();
            // 大分类可能尚未加载完成
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            }
            // If the brands have not arrived yet, this shows an empty grid, and the brand response
            // calls showrmpp again while -1 is still selected.
            showrmpp();
        }
    }

    /**
     * 获取大分类
     */
    private void getPayMain() {
        // Uses the application-wide client from MyApp. The handler is created on the UI thread, so
        // its callbacks run there and can touch the views.
        AsyncHttpClient client = MyApp.asyncHttpClient;
        // The entry flag is passed as upIncode, so each entry point receives its own set of
        // top-level categories.
        String URLpath = "store/menu.do?action=queryFistLevelMenu&upIncode=" + flag;
        client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                // An empty body is reported as a connection failure, and nothing is parsed.
                String response = new String(res);
                if (response.equals("")) {
                    ToastUtil.show(activity, "连接服务器失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status 0 counts as success; any other status shows a toast and
                        // leaves the menu without an adapter.
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            JSONArray array = jsonObject.getJSONArray("list");
                            // Every key is read with getString. A missing key throws
                            // JSONException, which the catch below reports with a toast, and in
                            // that case no menu adapter is set.
                            for (int i = 0; i < array.length(); i++) {
                                ProductClassBean bean = new ProductClassBean();
                                JSONObject payJsonObject = array.getJSONObject(i);
                                String typeName = payJsonObject.getString("typeName");
                                String icon = payJsonObject.getString("icon");
                                String typeDesc = payJsonObject.getString("typeDesc");
                                String incode = payJsonObject.getString("incode");
                                bean.setIcon(icon);
                                bean.setIncode(incode);
                                bean.setTypeDesc(typeDesc);
                                bean.setTypeName(typeName);
                                bean.setUpIncode(payJsonObject.getString("upIncode"));
                                beans.add(bean);
                            }
                            // The adapter is created only after every parsed bean has been
                            // appended, so the first layout pass sees the complete list.
                            menuAdapter = new MyListAdapter(activity);
                            lv.setAdapter(menuAdapter);
                            if (beans.size() > 0 && !flag.equals("2"))//flag不为2时，默认加载第一个大分类的二级分类
                            {
                                ProductClassBean pb = beans.get(0);
                                getPayMain_ES(pb);
                            }
                        } else {
                            ToastUtil.show(activity, "访问失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(activity, "json解析异常");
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
     * 初始化 图片加载工具
     */
    private void initloadimg(Context context) {
        // Shows the same drawable while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk and scaled to exactly fit the target. RGB_565 uses two
        // bytes per pixel instead of four.
        myoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_rexiao)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_rexiao) // 设置图片Uri为空或是错误的时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.img_rexiao) //设置图片加载或解码过程中发生错误显示的图片      
                .cacheInMemory(true)//是否緩存都內存中
                .cacheOnDisk(true) //是否緩存到sd卡上
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();
    }


    /**
     * 获取二级、三级分类
     */
    private int esRequestSeq = 0;

    /**
     * Loads the second-level categories of pb, each with its third-level subList, into beans_ES,
     * then binds a new MyAdapter. Example: tapping category A sends request 1 and tapping B sends
     * request 2; when A's reply comes back, requestSeq 1 no longer equals esRequestSeq 2, so it
     * returns without touching the list.
     */
    private void getPayMain_ES(ProductClassBean pb) {
        beans_ES.clear();
        // Each call takes the next sequence number and captures it in the handler, which is how
        // the handler can tell whether it belongs to the latest request.
        final int requestSeq = ++esRequestSeq;
        AsyncHttpClient client = MyApp.asyncHttpClient;
        // The tapped top-level category's incode is sent as upIncode to fetch its two lower levels
        // in one response.
        String URLpath = "store/menu.do?action=querySecondAndThirdMenu&upIncode="
                + pb.getIncode();
        client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                // Only the latest request fills the list, and only while a category is selected.
                if (requestSeq != esRequestSeq || selectedPosition == -1) {
                    return;
                }
                String response = new String(res);
                if (response.equals("")) {
                    ToastUtil.show(activity, "连接服务器失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            JSONArray array = jsonObject.getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                ProductClassBean bean = new ProductClassBean();
                                JSONObject payJsonObject = array.getJSONObject(i);
                                String typeName = payJsonObject.getString("typeName");
                                String icon = payJsonObject.getString("icon");
                                String typeDesc = payJsonObject.getString("typeDesc");
                                String incode = payJsonObject.getString("incode");
                                bean.setIcon(icon);
                                bean.setIncode(incode);
                                bean.setTypeDesc(typeDesc);
                                bean.setTypeName(typeName);
                                // Each second-level entry must have a subList array; its elements
                                // become that entry's third-level beans, which MygridAdapter
                                // shows.
                                JSONArray myarray = payJsonObject.getJSONArray("subList");
                                if (myarray != null && !myarray.equals("")) {
                                    List<ProductClassBean> mybeans = new ArrayList<ProductClassBean>();
                                    for (int j = 0; j < myarray.length(); j++) {
                                        ProductClassBean beanj = new ProductClassBean();
                                        JSONObject payJsonObjectj = myarray.getJSONObject(j);
                                        String typeNamej = payJsonObjectj.getString("typeName");
                                        String iconj = payJsonObjectj.getString("icon");
                                        String typeDescj = payJsonObjectj.getString("typeDesc");
                                        String incodej = payJsonObjectj.getString("incode");
                                        beanj.setIcon(iconj);
                                        beanj.setIncode(incodej);
                                        beanj.setTypeDesc(typeDescj);
                                        beanj.setTypeName(typeNamej);
                                        mybeans.add(beanj);
                                    }
                                    bean.setBeans(mybeans);
                                }
                                beans_ES.add(bean);
                            }
                            // Passes the top-level bean's upIncode, which MyAdapter uses for
                            // routing when the entry flag is neither "1" nor "2".
                            contentAdapter = new MyAdapter(activity, pb.getUpIncode());
                            contentlist.setAdapter(contentAdapter);
                        } else {
                            ToastUtil.show(activity, "访问失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(activity, "json解析异常");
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
     * 根据选中位置设置热门品牌项的颜色
     */
    private void resetview() {
        // Applies the selected style to the hot-brand row when selectedPosition is -1, and the
        // unselected style otherwise. The colors match MyListAdapter, so exactly one of the
        // hot-brand row and the category rows looks selected at a time.
        if (selectedPosition == -1) {
            holderibackground.setBackgroundColor(Color.WHITE);
            holderselectedbz.setBackgroundColor(Color.RED);
            holdertitle.setTextColor(Color.BLACK);
        } else {
            holderibackground.setBackgroundColor(getResources().getColor(R.color.bantoumingfl));
            holderselectedbz.setBackgroundColor(getResources().getColor(R.color.bantoumingfl));
            holdertitle.setTextColor(getResources().getColor(R.color.zitifl));
        }
    }

    /**
     * 获取热门品牌
     */
    private void getLocalBusinesses() {
        // Fetches the hot brands and, if the hot-brand row is still selected, shows them
        // immediately in the content pane.
        AsyncHttpClient client = MyApp.asyncHttpClient;
        String URLpath = "store/menu.do?action=queryHotBrand&count=0";
        client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                String response = new String(res);
                if (response.equals("")) {
                    ToastUtil.show(activity, "连接服务器失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            // Brands come under the "obj" key, unlike the "list" key used by both
                            // category queries.
                            JSONArray array = jsonObject.getJSONArray("obj");
                            localbusinessesbeans.clear();
                            Gson gson = new Gson();
                            // Gson maps each array element onto a PpBean by field name; the result
                            // replaces the field's list object.
                            localbusinessesbeans = gson.fromJson(
                                    array.toString(),
                                    new TypeToken<List<PpBean>>() {
                                    }.getType());
                            // Fills the content list as soon as brands arrive, if the hot-brand
                            // row is still selected.
                            if (selectedPosition == -1) {
                                showrmpp();
                            }
                        } else {
                            ToastUtil.show(activity, "访问失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(activity, "json解析异常");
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
     * 显示热门品牌
     */
    private void showrmpp() {
        // Replaces whatever adapter the content pane had with a new one-row brand grid built from
        // the current brand list; beans_ES is left as it is.
        MyAdapter2 ad = new MyAdapter2(activity);
        contentlist.setAdapter(ad);
    }

}
