/*
 * Lists products two per row, paged from a category or an activity endpoint, and adds them to the
 * cart through a spec-selection popup while keeping a cart badge in the host activity current.
 * RefreshListView guards each page request, and getDataByStatus pairs the results into rows of
 * lists. For categories, every second full page also has getKeyWords attach a keyword grid to the
 * last row. An add tap calls getGuige, which either adds a spec-less product directly or fills the
 * static wb and opens initGuigePopWindow. Option taps toggle wb's ModelBeans, record choices in
 * guige1..guige5 and rebuild the popup through getnewWZGGBean and reloadpopdatas, whose helpers
 * all filter wb's SKU list by those strings.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.KeyWordBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ShopZBaseProductDetail;
import com.caltevo.beans.ShopZBaseProductDetailBean;
import com.caltevo.beans.ShopZListBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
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
 * The fragment takes its query inputs through a constructor rather than an arguments Bundle, and
 * the lint annotation silences Android's warning about fragments without a usable default
 * constructor. property, incode, flag and order are kept in fields and sent with every product
 * page request.
 */
@SuppressLint("ValidFragment")
public class ShopZByCompreFragment_keyword extends Fragment {
    private View view;
    /**
     * List view with pull-to-load-more. Each adapter row holds up to two products, so the row
     * count is about half the product count.
     */
    private SwipeMenuListView gridView_byCom;//综合结果
    /**
     * Adapter over lists. Every load path calls notifyDataSetChanged on it after changing lists,
     * so it must exist before the first response arrives; initView creates it before the first
     * request.
     */
    private MygridAdapter ma;
    private ImageLoader loader;
    /**
     * Screen width in pixels, read in onCreateView after initView. Only the popup uses it, to size
     * each option widget at this width minus 40dp.
     */
    private int width;
    private ShopZListBean bean;
    private boolean canloading = true;
    private boolean isloading = false;
    private List<ShopZListBean> beans = new ArrayList<ShopZListBean>();
    /**
     * Rows shown by the list, one entry per adapter row. Each holds one or two products and,
     * optionally, a keyword list. getDataByStatus appends to it, onRefresh clears it, and the
     * adapter reads it directly on every getCount and getView.
     */
    private List<ShopZBaseProductDetailBean> lists = new ArrayList<ShopZBaseProductDetailBean>();
    /**
     * Last keyword page parsed by getKeyWords; the same list object is also attached to the row it
     * was parsed for.
     */
    private List<KeyWordBean> keywords = new ArrayList<KeyWordBean>();//keywords
    /**
     * 1-based number of the newest page requested. onLoadMore increments it before the request and
     * each failure path steps it back, so a failed page is requested again on the next load-more.
     */
    private int cpage = 1;
    /**
     * Rows per page sent to the server. A page that returns fewer items than this ends paging, and
     * exactly this many items on an even page is the condition for loading keywords.
     */
    private int pagesize = 10;
    /**
     * Chooses which indicator a successful response stops: 0 after load-more stops the footer, 1
     * after refresh stops the header.
     */
    private int loadorRefresh = 0; //1--刷新，0---加载更多
    /**
     * Becomes false once a page comes back short, after which RefreshListView and onLoadMore stop
     * the indicators without another request. onRefresh and onCreateView set it back to true.
     */
    private boolean isLoadMore = true;
    /**
     * Spec data of the product whose popup is open: its SKU list and its spec groups with
     * per-option selection flags. It is static, so it is shared by every instance of this class.
     * onCreateView and getGuige set it to null, getGuige fills it before the popup is built, and
     * the filter helpers below all read it.
     */
    private static WZGGBean wb = null;//无资规格
    /**
     * Filtered copy of wb, rebuilt by getnewWZGGBean after each option tap with per-option match
     * counts. It stays null until the first tap, and the quantity buttons, confirm button and text
     * watcher treat null as nothing chosen yet.
     */
    private WZGGBean newwb;
    private PopupWindow GuigeWindow;
    /**
     * Price label for the popup header: a single price, or min and max joined with "--" when they
     * differ.
     */
    private String mynowprice = "";
    /**
     * guige1 to guige5 hold the selected option description of spec groups 0 to 4. An empty string
     * means that group has no selection and filters nothing. getGuige clears all five before each
     * product's specs load.
     */
    private String guige1 = "";//model1
    private String guige2 = "";//model2
    private String guige3 = "";//model3
    private String guige4 = "";//model4
    private String guige5 = "";//model5
    private TextView tishi;
    private TextView price;//price
    private TextView kucun;
    private TextView countt;//goods count
    private EditText shuliang;//shuliang
    private LinearLayout zengjia;//加
    private LinearLayout jianshao;//减
    private Button queding;//确定
    /**
     * Only 0 is ever assigned, and the confirm button acts only when it is 0.
     */
    private int myflag = 0;//是否为购物车，

    /**
     * Containers for the option widget of each spec group. reloadpopdatas empties and refills them
     * on every option tap, so they are kept as fields rather than locals.
     */
    private LinearLayout guize1layout;//guige1
    private LinearLayout guize2layout;//guige2
    private LinearLayout guize3layout;//guige3
    private LinearLayout guize4layout;//guige4
    private LinearLayout guize5layout;//guige5
    private ImageView wzimage;//无资图片
    /**
     * Image options shared by the list rows and the popup image. initloadimg builds them before
     * any image is displayed.
     */
    DisplayImageOptions myoptions;//load picter able
    /**
     * Cart count badge, looked up in the host activity's layout rather than in this fragment's
     * view, so the activity must contain a view with that id. It is hidden at start and whenever a
     * count is empty, "null" or "0".
     */
    private TextView tempGwcSum;
    /**
     * Anchor view the spec popup is shown over.
     */
    private LinearLayout mywindows;
    private ImageView imageViewFloat_gwc;
    /**
     * property and order are sent unchanged as query parameters of each product page request.
     */
    private int property;
    private String incode;
    /**
     * Serves both as the parameter name under which incode is sent and as the switch between
     * endpoints: the value "categoryId" selects the category query, and anything else selects the
     * activity query.
     */
    private String flag;
    private int order;
    /**
     * Hint text and its container, shown instead of the list when no row has loaded.
     */
    private TextView textViewTishiText;//提示语
    private LinearLayout tishixx;//提示语


    /**
     * Stores the query inputs only; the view and the first request are made in onCreateView.
     */
    public ShopZByCompreFragment_keyword(int property, String incode, String flag, int order) {
        super();
        this.property = property;
        this.incode = incode;
        this.flag = flag;
        this.order = order;
    }

    /**
     * The steps run in order. Image options come before initView because initView creates the
     * adapter and starts page 1, whose rows display images with myoptions. getGWCSum then fills
     * the badge, and wb is cleared because it is static and may still hold another product's
     * specs. Width is read last since only the popup needs it. cpage and isLoadMore are reset so a
     * recreated view starts from page 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.csfl_class_keyword, container, false);
        loader = ImageLoader.getInstance();
        isLoadMore = true;
        cpage = 1;
        initloadimg(getActivity());
        initView();
        setListtenter();
        getGWCSum();
        WindowManager wm = getActivity().getWindowManager();
        wb = null;
        width = wm.getDefaultDisplay().getWidth();
        return view;
    }

    /**
     * Uses the same placeholder for loading, an empty URL and failure, so a row never shows a
     * stale recycled image while its own loads. EXACTLY scaling plus RGB_565, which stores 2 bytes
     * per pixel instead of 4, keeps decoded bitmaps small. Images are cached in memory and on
     * disk.
     */
    private void initloadimg(Context context) {
        myoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_chanpinliebiao)
                .showImageForEmptyUri(R.drawable.img_chanpinliebiao)
                .showImageOnFail(R.drawable.img_chanpinliebiao)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * Has an empty body; the list listener is set in initView.
     */
    private void setListtenter() {

    }

    /**
     * Finds the views, sets up the list's pull-to-load behaviour and adapter, and requests page 1.
     * It must run after view is inflated and with the host activity attached, since the badge is
     * looked up there.
     */
    private void initView() {
        mywindows = (LinearLayout) view.findViewById(R.id.mywindows);
        tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
        textViewTishiText = (TextView) view.findViewById(R.id.textno);
        tempGwcSum = (TextView) getActivity().findViewById(R.id.diandian);
        tempGwcSum.setVisibility(View.GONE);
        // An empty listener still makes the hint layout clickable, so it takes taps without acting
        // on them.
        tishixx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        tishixx.setVisibility(View.GONE);
        // Starts with an empty row list. The adapter below reads this field, not a copy of it.
        lists = new ArrayList<ShopZBaseProductDetailBean>();
        gridView_byCom = (SwipeMenuListView) view.findViewById(R.id.id_shop_z_order_alllist);
        // Pull-to-refresh is off and load-more is on, so paging normally moves forward through
        // onLoadMore.
        gridView_byCom.setPullRefreshEnable(false);
        gridView_byCom.setPullLoadEnable(true);
        gridView_byCom.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        gridView_byCom.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        gridView_byCom.setAbOnListViewListener(new SAOnListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the rows and redraws before requesting, then resets to page 1. It
                // re-enables paging so RefreshListView does not short-circuit, and sets
                // loadorRefresh to 1 so the success handler stops the header indicator.
                lists.clear();
                ma.notifyDataSetChanged();
                cpage = 1;
                isLoadMore = true;
                loadorRefresh = 1;
                RefreshListView(cpage, pagesize);
            }

            @Override
            public void onLoadMore() {
                // Example: with cpage 3 and more pages expected, cpage becomes 4 and page 4 is
                // requested. If it fails, the failure path sees mypage 4 equal to cpage and steps
                // it back to 3.
                if (isLoadMore) {
                    cpage++;
                    loadorRefresh = 0;
                    RefreshListView(cpage, pagesize);
                } else {
                    ma.notifyDataSetChanged();
                    gridView_byCom.stopLoadMore();
                    gridView_byCom.stopRefresh();
                }
            }
        });
        // The size argument is only stored. getCount reads lists.size() on each call, so rows
        // appended later appear after notifyDataSetChanged.
        ma = new MygridAdapter(getActivity(), lists.size());
        gridView_byCom.setAdapter(ma);
        RefreshListView(cpage, pagesize);
    }

    /**
     * Requests one page of products and appends it to lists as two-product rows. mypage is final
     * because the response callbacks compare it with cpage to decide whether to roll the page
     * back. It is called only through RefreshListView, which has already checked the network and
     * isLoadMore.
     */
    private void getDataByStatus(final int mypage, int mysize) {
        String path;//urlpath
        RequestParams params = new RequestParams();//参数
        // Example: flag "categoryId" with incode "12" sends action queryCategoryProduct to the
        // menu path with categoryId=12. Any other flag value uses the activity path and sends
        // incode under that flag's name.
        if (flag.equals("categoryId")) {
            params.put("action", "queryCategoryProduct");
            path = "store/menu.do";
        } else {
            params.put("action", "queryProductByActivityId");
            path = "store/activity.do";
        }
        params.put("curPageNum", mypage);
        params.put("rowOfPage", mysize);
        params.put(flag, incode);
        params.put("property", property);
        params.put("order", order);
        // openId is sent even when it is empty, in which case the request carries no user.
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE); // 私有数据
        String openid = mSharedPreferences.getString("openId", "");
        params.put("openId", openid);
        Log.e("ProductQuery", params.toString());
        // Results arrive asynchronously in the handlers below, which do all the list and indicator
        // updates.
        MyApp.asyncHttpClient.get(ConsValues.URL + path,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        // The page is rolled back only above page 1, so cpage never drops to 0. It
                        // is also rolled back only if cpage still equals this request's page, so a
                        // newer request that already moved cpage is not undone.
                        if (mypage > 1 && cpage == mypage) cpage--;
                        gridView_byCom.stopLoadMore();
                        gridView_byCom.stopRefresh();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // An empty body is ignored entirely; the indicators are stopped only on
                        // the paths below.
                        String res = new String(arg2);
                        if (!res.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                switch (status) {
                                    case 0:
                                        JSONArray array;
                                        // The two endpoints return the product array under
                                        // different keys: "list" for categories, "obj" for
                                        // activities.
                                        if (flag.equals("categoryId")) {
                                            array = jsonObject.getJSONArray("list");
                                        } else {
                                            array = jsonObject.getJSONArray("obj");
                                        }
                                        // A short page ends paging. Example with pagesize 10: 10
                                        // items keep isLoadMore true, while 7 items set it false.
                                        // When the final page holds exactly 10, the next load-more
                                        // returns 0 items and ends paging then.
                                        if (array.length() < pagesize) {
                                            isLoadMore = false;
                                        } else {
                                            isLoadMore = true;
                                        }
                                        Gson gson = new Gson();
                                        // Gson maps each product object of the array onto
                                        // ShopZBaseProductDetail.
                                        List<ShopZBaseProductDetail> mymBaseProductDetails = gson.fromJson(array.toString(), new TypeToken<List<ShopZBaseProductDetail>>() {
                                        }.getType());
                                        // Products are grouped in pairs into rows. Example: 4
                                        // products give 4/2 = 2 rows, [0,1] and [2,3]. 5 products
                                        // use the odd branch with 5/2+1 = 3 rows, [0,1], [2,3] and
                                        // [4], where the bounds check skips the missing partner. 0
                                        // products take the even branch and add no rows.
                                        if (mymBaseProductDetails.size() % 2 == 0) {
                                            for (int i = 0; i < mymBaseProductDetails.size() / 2; i++) {
                                                List<ShopZBaseProductDetail> lbs = new ArrayList<ShopZBaseProductDetail>();
                                                lbs.add(mymBaseProductDetails.get(i * 2));
                                                if (i * 2 + 1 <= mymBaseProductDetails.size() - 1) {
                                                    lbs.add(mymBaseProductDetails.get(i * 2 + 1));
                                                }
                                                ShopZBaseProductDetailBean sb = new ShopZBaseProductDetailBean();
                                                sb.setmBaseProductDetails(lbs);
                                                lists.add(sb);
                                            }
                                        } else {
                                            for (int i = 0; i < mymBaseProductDetails.size() / 2 + 1; i++) {
                                                List<ShopZBaseProductDetail> lbs = new ArrayList<ShopZBaseProductDetail>();
                                                lbs.add(mymBaseProductDetails.get(i * 2));
                                                if (i * 2 + 1 <= mymBaseProductDetails.size() - 1) {
                                                    lbs.add(mymBaseProductDetails.get(i * 2 + 1));
                                                }
                                                ShopZBaseProductDetailBean sb = new ShopZBaseProductDetailBean();
                                                sb.setmBaseProductDetails(lbs);
                                                lists.add(sb);
                                            }
                                        }
                                        // The hint replaces the list only when no row exists after
                                        // this page, that is, when nothing has loaded at all. A
                                        // later empty page leaves the earlier rows on screen.
                                        if (lists.size() == 0) {
                                            gridView_byCom.setVisibility(View.GONE);
                                            tishixx.setVisibility(View.VISIBLE);
                                            textViewTishiText.setVisibility(View.VISIBLE);
                                            textViewTishiText.setText("很抱歉，我们将及时为您补充该类商品!");
                                        } else {
                                            textViewTishiText.setVisibility(View.GONE);
                                            tishixx.setVisibility(View.GONE);
                                            gridView_byCom.setVisibility(View.VISIBLE);
                                        }
                                        // Stops only the indicator that started this request, as
                                        // chosen by loadorRefresh.
                                        if (loadorRefresh == 0) {
                                            ma.notifyDataSetChanged();
                                            gridView_byCom.stopLoadMore();
                                        } else {
                                            ma.notifyDataSetChanged();
                                            gridView_byCom.stopRefresh();
                                        }
                                        // Keywords are loaded only for categories, and only after
                                        // a full even page. Example: a full page 2 asks for
                                        // keyword page 2/2 = 1, and a full page 4 asks for keyword
                                        // page 2. Pages 1 and 3, or a short page 2, load none.
                                        // cpage is read here rather than mypage.
                                        if (flag.equals("categoryId")) {
                                            if (cpage % 2 == 0 && array.length() == pagesize) {
                                                getKeyWords();
                                            }
                                        }
                                        break;
                                    // Status 1 rolls the page back under the same rule as
                                    // onFailure and shows a failure toast. Other statuses are
                                    // ignored.
                                    case 1:
                                        if (mypage > 1 && cpage == mypage) cpage--;
                                        ToastUtil.show(getActivity(), "失败");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mypage > 1 && cpage == mypage) cpage--;
                            }
                        }
                    }
                });
    }


    /**
     * getZData has an empty body, so nothing beyond the superclass runs here.
     */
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

    /**
     * Only forwards to the superclass; showing or hiding the fragment reloads nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * 获取购物车数目
     **/
    private void getGWCSum() {
        // Fetches the cart count (type 2) for the stored openId and shows it on the badge. Without
        // an openId no request is made, and the badge stays hidden as initView left it.
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE); // 私有数据
        String openid = mSharedPreferences.getString("openId", "");
        String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId=" + openid;
        if (!openid.equals("")) {
            MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int arg0, Header[] arg1,
                                              byte[] arg2, Throwable arg3) {
                            MyApp.closeDialog();
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              byte[] res) {
                            String response = new String(res);
                            // An empty body shows a connection toast and never reaches
                            // closeDialog.
                            if (response.equals("")) {
                                ToastUtil.show(getActivity(),
                                        "连接服务器失败");
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            response);
                                    int status = jsonObject.getInt("status");
                                    if (status == 0) {
                                        // This local shuliang holds the count string and shadows
                                        // the quantity EditText field of the same name.
                                        String shuliang = jsonObject.getString("obj");
                                        // A count of "null", empty or "0" hides the badge. Any
                                        // other value must parse as an integer for the cap check
                                        // below.
                                        if (shuliang.equals("null") || shuliang.equals("") || shuliang.equals("0")) {
                                            tempGwcSum.setVisibility(View.GONE);
                                        } else {
                                            tempGwcSum.setText(shuliang);
                                            tempGwcSum.setVisibility(View.VISIBLE);
                                            // The badge shows at most 99. Example: a count of 150
                                            // sets the text to "99" and shows a toast, while a
                                            // count of 42 shows "42".
                                            if (Integer.parseInt(shuliang) > 99) {
                                                tempGwcSum.setText("99");
                                                ToastUtil.show(getActivity(),"购物车商品数量超过99个");
                                            } else {
                                                tempGwcSum.setText(shuliang);
                                            }
                                        }
                                    } else {
                                        // Status 900 gets a re-login toast. Other nonzero statuses
                                        // return without a message and without reaching
                                        // closeDialog.
                                        if (status != 900) {
                                            return;
                                        }
                                        ToastUtil.show(getActivity(), "用户信息异常，请重新登录！");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(getActivity(),
                                            "json解析异常");
                                }
                                MyApp.closeDialog();
                            }
                        }
                    });
        }
    }

    /**
     * Loads six keywords for the category incode, using page cpage/2. It attaches them to the row
     * that is last in lists when the response arrives, and the adapter then shows them as a grid
     * under that row. A failed request does nothing.
     */
    private void getKeyWords() {
        String path = "store/keyWords.do";//urlpath
        RequestParams params = new RequestParams();//参数
        params.put("action", "queryGoodsListKeyWordsByPage");
        params.put("curPageNum", cpage / 2);
        params.put("rowOfPage", 6);
        params.put("typeId", incode);
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE); // 私有数据
        String openid = mSharedPreferences.getString("openId", "");
        params.put("openId", openid);
        Log.e("ProductQuery", params.toString());
        MyApp.asyncHttpClient.get(ConsValues.URL + path,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String res = new String(arg2);
                        if (!res.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                switch (status) {
                                    case 0:
                                        JSONArray array = jsonObject.getJSONArray("list");
                                        Gson gson = new Gson();
                                        keywords = gson.fromJson(array.toString(), new TypeToken<List<KeyWordBean>>() {
                                        }.getType());
                                        // Keywords are requested only after a full page has
                                        // appended rows, so lists has a last row to carry them.
                                        lists.get(lists.size() - 1).setKeywords(keywords);
                                        ma.notifyDataSetChanged();
                                        break;
                                    case 1:
                                        ToastUtil.show(getActivity(), "失败");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Binds each row of lists to a two-slot item layout. Slot 0 always holds the first product and
     * slot 1 holds the second when present. A keyword grid appears below rows that carry keywords.
     * The adapter reads the outer lists field directly.
     */
    class MygridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private int count;


        public MygridAdapter(Context context, int s) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            count = s;
        }

        /**
         * A null observer is skipped because the framework's observable rejects null with
         * IllegalArgumentException.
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
         * getItem and getItemId both return the position; callers that need the data go through
         * lists.
         */
        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Recycles item views through the ViewHolder tag. Every state below is set in both
         * branches of each check, because a recycled view keeps the visibility, text and listeners
         * of the row it showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.lycs_iteam_zq_keyword, null);
                holder.imagViewFloat_gwc = (ImageView) convertView.findViewById(R.id.img_tianjia_float);// 购物车加号
                holder.title = (TextView) convertView.findViewById(R.id.textView_title);// 商品名字
                holder.textviewMarket = (TextView) convertView.findViewById(R.id.id_my_marketprice);//市场价
                holder.oldsss = (TextView) convertView.findViewById(R.id.oldsss);//老价格
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.factPrice = (TextView) convertView.findViewById(R.id.id_shop_fact_price);//现价格
                holder.imagViewFloat_gwc1 = (ImageView) convertView.findViewById(R.id.img_tianjia_float1);// 购物车加号
                holder.title1 = (TextView) convertView.findViewById(R.id.textView_title1);// 商品名字
                holder.textviewMarket1 = (TextView) convertView.findViewById(R.id.id_my_marketprice1);//市场价
                holder.oldsss1 = (TextView) convertView.findViewById(R.id.oldsss1);//老价格
                holder.chanpin = (RelativeLayout) convertView.findViewById(R.id.chanpin);
                holder.chanpin1 = (RelativeLayout) convertView.findViewById(R.id.chanpin1);
                holder.keywords = (LinearLayout) convertView.findViewById(R.id.keywords);
                holder.payGridView2 = (GridViewNoScrollBar) convertView.findViewById(R.id.payGridView2);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.factPrice1 = (TextView) convertView.findViewById(R.id.id_shop_fact_price1);//现价格
                holder.qiangguangguang = (ImageView) convertView.findViewById(R.id.qiangguangguang);
                holder.qiangguangguang2 = (ImageView) convertView.findViewById(R.id.qiangguangguang2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(lists.get(position).getmBaseProductDetails().get(0).getWzName());
            // setFlags replaces the paint's whole flag set with strike-through alone, which gives
            // the crossed-out old price.
            holder.oldsss.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ShopZBaseProductDetail shopZBaseProductDetail=lists.get(position).getmBaseProductDetails().get(0);
            // Products with an activityId above 0 show actPrice and follow the activity stock
            // rules. Other products show salePrice, and only goodsNum decides whether they are
            // available.
            if(shopZBaseProductDetail.getActivityId()>0) {
                // A market price of 0 hides the old-price text and its label with INVISIBLE, which
                // keeps their layout space so the price line does not shift.
                if (lists.get(position).getmBaseProductDetails().get(0).getMarketPrice() == 0) {
                    holder.oldsss.setText(""); //老价格
                    holder.textviewMarket.setVisibility(View.INVISIBLE);
                    holder.oldsss.setVisibility(View.INVISIBLE);
                } else {
                    holder.textviewMarket.setVisibility(View.VISIBLE);
                    holder.oldsss.setVisibility(View.VISIBLE);
                    holder.oldsss.setText("￥" + lists.get(position).getmBaseProductDetails().get(0).getMarketPrice()); //老价格
                }
                holder.factPrice.setText("￥" + lists.get(position).getmBaseProductDetails().get(0).getActPrice());
                String starttime=lists.get(position).getmBaseProductDetails().get(0).getActStartDate();
                // Once the activity has started, both goodsNum and actNowNum must be above 0 for
                // the add button to show. Example: started with goodsNum 5 and actNowNum 0 shows
                // qiangguangguang and hides the button. Not started with goodsNum 5 shows the
                // button.
                if(MyApp.isHDstart(starttime)) {
                    if (lists.get(position).getmBaseProductDetails().get(0).getGoodsNum() > 0&&lists.get(position).getmBaseProductDetails().get(0).getActNowNum()>0) {
                        holder.qiangguangguang.setVisibility(View.GONE);
                        holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
                    } else {
                        holder.qiangguangguang.setVisibility(View.VISIBLE);
                        holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
                    }
                }else{
                    if (lists.get(position).getmBaseProductDetails().get(0).getGoodsNum() <= 0) {
                        holder.qiangguangguang.setVisibility(View.VISIBLE);
                        holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
                    } else {
                        holder.qiangguangguang.setVisibility(View.GONE);
                        holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                if (lists.get(position).getmBaseProductDetails().get(0).getMarketPrice() == 0) {
                    holder.oldsss.setText(""); //老价格
                    holder.textviewMarket.setVisibility(View.INVISIBLE);
                    holder.oldsss.setVisibility(View.INVISIBLE);
                } else {
                    holder.textviewMarket.setVisibility(View.VISIBLE);
                    holder.oldsss.setVisibility(View.VISIBLE);
                    holder.oldsss.setText("￥" + lists.get(position).getmBaseProductDetails().get(0).getMarketPrice()); //老价格
                }
                holder.factPrice.setText("￥" + lists.get(position).getmBaseProductDetails().get(0).getSalePrice());
                if (lists.get(position).getmBaseProductDetails().get(0).getGoodsNum() <= 0) {
                    holder.qiangguangguang.setVisibility(View.VISIBLE);
                    holder.imagViewFloat_gwc.setVisibility(View.INVISIBLE);
                } else {
                    holder.qiangguangguang.setVisibility(View.GONE);
                    holder.imagViewFloat_gwc.setVisibility(View.VISIBLE);
                }
            }
            // The image URL is the picture base plus the product's icon path; the placeholder
            // covers loading and failure.
            loader.displayImage(ConsValues.PICURL + lists.get(position).getmBaseProductDetails().get(0).getIcon(), holder.imageView, myoptions);//图片
            // The listener is reassigned on every bind, so a recycled view acts on its current
            // row. Without MyApp.currentUser only a login toast appears; otherwise getGuige loads
            // the specs for this slot's product.
            holder.imagViewFloat_gwc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (MyApp.currentUser == null) {
                        ToastUtil.show(context, "请先登录");
                    } else {
                        getGuige(lists.get(position).getmBaseProductDetails().get(0));
                    }
                }
            });
            // Slot 1 is filled only for a two-product row. The single-product last row of an odd
            // page hides it with INVISIBLE, which keeps its space so slot 0 stays half width.
            if (lists.get(position).getmBaseProductDetails().size() == 2) {
                holder.chanpin1.setVisibility(View.VISIBLE);
                holder.title1.setText(lists.get(position).getmBaseProductDetails().get(1).getWzName());
                holder.oldsss1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Applies the same price and availability rules as slot 0 to the second product,
                // except that the add button is hidden with GONE instead of INVISIBLE.
                if(lists.get(position).getmBaseProductDetails().get(1).getActivityId()>0){
                    if (lists.get(position).getmBaseProductDetails().get(1).getMarketPrice() == 0) {
                        holder.oldsss1.setText(""); //老价格
                        holder.textviewMarket1.setVisibility(View.INVISIBLE);
                        holder.oldsss1.setVisibility(View.INVISIBLE);
                    } else {
                        holder.textviewMarket1.setVisibility(View.VISIBLE);
                        holder.oldsss1.setVisibility(View.VISIBLE);
                        holder.oldsss1.setText("￥" + lists.get(position).getmBaseProductDetails().get(1).getMarketPrice()); //老价格
                    }
                    holder.factPrice1.setText("￥" + lists.get(position).getmBaseProductDetails().get(1).getActPrice());
                    String starttime = lists.get(position).getmBaseProductDetails().get(1).getActStartDate();
                    if (MyApp.isHDstart(starttime)) {
                        if (lists.get(position).getmBaseProductDetails().get(1).getGoodsNum()>0&&lists.get(position).getmBaseProductDetails().get(1).getActNowNum()>0){
                            holder.qiangguangguang2.setVisibility(View.GONE);
                            holder.imagViewFloat_gwc1.setVisibility(View.VISIBLE);
                        }else {
                            holder.qiangguangguang2.setVisibility(View.VISIBLE);
                            holder.imagViewFloat_gwc1.setVisibility(View.GONE);
                        }
                    }else{
                        if(lists.get(position).getmBaseProductDetails().get(1).getGoodsNum()<=0){
                            holder.qiangguangguang2.setVisibility(View.VISIBLE);
                            holder.imagViewFloat_gwc1.setVisibility(View.GONE);
                        }else{
                            holder.qiangguangguang2.setVisibility(View.GONE);
                            holder.imagViewFloat_gwc1.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                     if(lists.get(position).getmBaseProductDetails().get(1).getMarketPrice() == 0){
                         holder.oldsss1.setText("");//老价格
                         holder.textviewMarket1.setVisibility(View.INVISIBLE);
                         holder.oldsss1.setVisibility(View.INVISIBLE);
                     }else{
                         holder.textviewMarket1.setVisibility(View.VISIBLE);
                         holder.oldsss1.setVisibility(View.VISIBLE);
                         holder.oldsss1.setText("￥"+ lists.get(position).getmBaseProductDetails().get(1).getMarketPrice());//老价格
                     }
                    holder.factPrice1.setText("￥"+ lists.get(position).getmBaseProductDetails().get(1).getSalePrice());
                    if(lists.get(position).getmBaseProductDetails().get(1).getGoodsNum()<=0){
                        holder.qiangguangguang2.setVisibility(View.VISIBLE);
                        holder.imagViewFloat_gwc1.setVisibility(View.GONE);
                    }else{
                        holder.qiangguangguang2.setVisibility(View.GONE);
                        holder.imagViewFloat_gwc1.setVisibility(View.VISIBLE);
                    }
                }
                loader.displayImage(ConsValues.PICURL + lists.get(position).getmBaseProductDetails().get(1).getIcon(), holder.imageView1, myoptions);//图片
                holder.imagViewFloat_gwc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (MyApp.currentUser == null) {
                            ToastUtil.show(context, "请先登录");
                        } else {
                            getGuige(lists.get(position).getmBaseProductDetails().get(1));
                        }
                    }
                });
            } else {
                holder.chanpin1.setVisibility(View.INVISIBLE);
            }
            // The row position is stored as a tag and read back in the click handler, so the click
            // always uses the position from the latest bind.
            holder.chanpin.setTag(position);
            holder.chanpin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with a ProductBean that carries only the activity id
                    // and the product code as a string, passed under the key "bean".
                    final int s = Integer.parseInt(v.getTag().toString());
                    ShopZBaseProductDetail spd = lists.get(s).getmBaseProductDetails().get(0);
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    ProductBean pb = new ProductBean();
                    pb.setActivityId(spd.getActivityId());
                    pb.setWzIncode(spd.getWzIncode() + "");
                    b.putSerializable("bean", pb);
                    i.putExtras(b);
                    i.setClass(getActivity(), ShopdetailActivity.class);
                    startActivity(i);
                }
            });
            holder.chanpin1.setTag(position);
            holder.chanpin1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int s = Integer.parseInt(v.getTag().toString());
                    ShopZBaseProductDetail spd = lists.get(s).getmBaseProductDetails().get(1);
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    ProductBean pb = new ProductBean();
                    pb.setActivityId(spd.getActivityId());
                    pb.setWzIncode(spd.getWzIncode() + "");
                    b.putSerializable("bean", pb);
                    i.putExtras(b);
                    i.setClass(getActivity(), ShopdetailActivity.class);
                    startActivity(i);
                }
            });
            // Only rows that getKeyWords has given a keyword list show the grid. A new keyword
            // adapter is built on every bind.
            if (lists.get(position).getKeywords() != null) {
                holder.keywords.setVisibility(View.VISIBLE);
                MykeywordsAdapter ka = new MykeywordsAdapter(getActivity(), lists.get(position).getKeywords());
                holder.payGridView2.setAdapter(ka);
                holder.payGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Intent i = new Intent();
                        // This position parameter shadows the row's own. It indexes the tapped
                        // keyword, which is sent to the search screen under the extra key "flag".
                        i.putExtra("flag", ((MykeywordsAdapter) parent.getAdapter()).keys.get(position).getKeyWord());
                        i.setClass(getActivity(), ShopSearchActivity.class);
                        startActivity(i);
                    }
                });
            } else {
                holder.keywords.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the views of both product slots and the keyword grid, so getView looks them up
         * only once per inflated view.
         */
        class ViewHolder {
            RelativeLayout chanpin;// 商品1布局
            RelativeLayout chanpin1;// 商品2布局
            ImageView imagViewFloat_gwc;// 购物车加号
            TextView title;// 商品标题
            TextView oldsss;// 原价
            ImageView imageView;// 商品1图片
            TextView factPrice;// 现价
            ImageView imagViewFloat_gwc1;// 购物车加号
            TextView title1;// 商品标题
            TextView oldsss1;// 原价
            ImageView imageView1;// 商品2图片
            TextView factPrice1;// 现价
            TextView textviewMarket;
            TextView textviewMarket1;
            LinearLayout keywords;
            GridViewNoScrollBar payGridView2;
            ImageView qiangguangguang;
            ImageView qiangguangguang2;
        }
    }

    /**
     * Gatekeeper for every page request; despite their names, the parameters are the page number
     * and the page size. Offline, it shows a toast, rolls the page back under the same rule as the
     * response failures, and stops both indicators. With paging ended it only stops them;
     * otherwise it calls getDataByStatus.
     */
    public void RefreshListView(int startCount, int spanCount) {
        if (!SAAppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT)
                    .show();
            // Example: when the network drops during a load-more from page 2, cpage has already
            // become 3. It returns to 2, and the next load-more asks for page 3 again.
            if (startCount > 1 && cpage == startCount) cpage--;
            ma.notifyDataSetChanged();
            gridView_byCom.stopLoadMore();
            gridView_byCom.stopRefresh();
        } else {
            if (!isLoadMore) {
                ma.notifyDataSetChanged();
                gridView_byCom.stopLoadMore();
                gridView_byCom.stopRefresh();
            } else {
                getDataByStatus(startCount, spanCount);
            }

        }
    }

    /**
     * Builds and shows the spec popup for the product now in wb. Precondition: wb is non-null with
     * its SKU and spec-group lists filled, which getGuige ensures before calling. Any open popup
     * is dismissed first, so only one exists at a time.
     */
    @SuppressLint("NewApi")
    private void initGuigePopWindow(String myprice, String myicon) {
        if (GuigeWindow != null) {
            if (GuigeWindow.isShowing()) {
                GuigeWindow.dismiss();
            }
            GuigeWindow = null;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
        ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
        // The close icon and the full-screen backdrop both dismiss the popup.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuigeWindow.dismiss();
            }
        });
        RelativeLayout popwindows = (RelativeLayout) popView.findViewById(R.id.popwindows);
        popwindows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuigeWindow.dismiss();
            }
        });
        wzimage = (ImageView) popView.findViewById(R.id.wzimage);
        loader.displayImage(ConsValues.PICURL + myicon, wzimage, myoptions);//图片
        price = (TextView) popView.findViewById(R.id.price);
        price.setText("¥" + myprice);
        kucun = (TextView) popView.findViewById(R.id.kucun);
        tishi = (TextView) popView.findViewById(R.id.tishi);
        countt = (TextView) popView.findViewById(R.id.countt);
        zengjia = (LinearLayout) popView.findViewById(R.id.pop_add);
        jianshao = (LinearLayout) popView.findViewById(R.id.pop_reduce);
        shuliang = (EditText) popView.findViewById(R.id.pop_num);
        queding = (Button) popView.findViewById(R.id.queding);
        // Confirm adds to the cart only after an option tap (newwb non-null), and only when the
        // current selection matches exactly one SKU; that SKU's activity id and code are then
        // sent. An empty quantity becomes 0, which addshop2222 refuses. Example: a colour chosen
        // but no size, with that colour offered in S and M, leaves two SKUs, so a toast asks for a
        // proper selection.
        queding.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View v) {
                if (myflag == 0) {//cart
                    if (newwb != null) {
                        ArrayList<WuziBean> newwzList = getnewwzList();
                        if (newwzList.size() == 1) {
                            addshop2222(2, shuliang.getText().toString().equals("") ? 0 : Integer.valueOf(shuliang.getText().toString()), newwzList.get(0).getActivityId(), newwzList.get(0).getWzIncode());
                        } else {
                            Toast.makeText(getActivity(), "请正确选择产品规格", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Increase: an empty box becomes 1. Otherwise, with exactly one matching SKU, the quantity
        // grows by 1 while it is below the stock in kucun and below any nonzero limit from
        // getXgsl. Example with stock 5 and limit 3: quantity 2 becomes 3, and quantity 3 shows
        // the limit toast. With limit 0, quantity 4 becomes 5, and 5 shows the stock toast.
        zengjia.setOnClickListener(new View.OnClickListener() {//加
            @Override
            public void onClick(View v) {
                if (shuliang.getText().toString().equals("")) {
                    shuliang.setText("1");
                } else {
                    if (newwb != null) {
                        ArrayList<WuziBean> newwzList = getnewwzList();
                        if (newwzList.size() == 1) {
                            // Stock is read back from kucun's text by removing its prefix, so
                            // kucun must always hold that prefix followed by an integer, as the
                            // popup code sets it.
                            if (Integer.parseInt(shuliang.getText().toString()) < Integer.parseInt(kucun.getText().toString().replace("库存", ""))) {
                                int myxgsl = getXgsl();
                                if (myxgsl != 0) {
                                    if (Integer.parseInt(shuliang.getText().toString()) < myxgsl) {
                                        shuliang.setText((Integer.parseInt(shuliang.getText().toString()) + 1) + "");
                                    } else {
                                        Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    shuliang.setText((Integer.parseInt(shuliang.getText().toString()) + 1) + "");
                                }
                            } else {
                                Toast.makeText(getActivity(), "库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // Decrease: an empty box becomes 1. With exactly one matching SKU, the quantity drops by 1
        // but never below 1.
        jianshao.setOnClickListener(new View.OnClickListener() {//减
            @Override
            public void onClick(View v) {
                if (shuliang.getText().toString().equals("")) {
                    shuliang.setText("1");
                } else {
                    if (newwb != null) {
                        ArrayList<WuziBean> newwzList = getnewwzList();
                        if (newwzList.size() == 1) {
                            if (Integer.parseInt(shuliang.getText().toString()) > 1) {
                                shuliang.setText((Integer.parseInt(shuliang.getText().toString()) - 1) + "");
                            } else {
                                Toast.makeText(getActivity(), "至少购买一件商品", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Leading zeros are removed one at a time, because setText inside this callback fires the
        // watcher again. "007" becomes "07" and then "7", and "0" becomes empty.
        shuliang.addTextChangedListener(new TextWatcher() {//文本修改监听
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (shuliang.getText().toString().startsWith("0")) {
                    shuliang.setText(shuliang.getText().toString().substring(1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // With one matching SKU, the stock and limit check is queued to hd. Before any option
            // tap, any text other than "1" is reset to "1". That setText fires the watcher again,
            // which then stops because the text is "1".
            @Override
            public void afterTextChanged(Editable s) {
                if (newwb != null) {
                    ArrayList<WuziBean> newwzList = getnewwzList();
                    if (newwzList.size() == 1) {
                        Message msg = new Message();
                        msg.what = 0;
                        hd.sendMessage(msg);
                    } else {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!shuliang.getText().toString().equals("1")) {
                        Toast.makeText(getActivity(), "请先选择产品规格", Toast.LENGTH_SHORT).show();
                        shuliang.setText("1");
                    }
                }
            }
        });

        // The header starts as the prompt followed by every group name, each appended after four
        // spaces.
        tishi.setText("请选择");
        // The initial stock is the sum of goodsNum over every SKU, parsed as integers. After the
        // first option tap, getkucun replaces it and uses actNowNum for activity SKUs.
        ArrayList<WuziBean> mywzList = wb.getWzList();
        int kc = 0;
        for (int i = 0; i < mywzList.size(); i++) {
            kc = kc + Integer.parseInt(mywzList.get(i).getGoodsNum());
        }
        kucun.setText("库存" + kc);
        LinearLayout guizeyout1 = (LinearLayout) popView.findViewById(R.id.guizeyout1);
        TextView guize1name = (TextView) popView.findViewById(R.id.guize1name);
        guize1layout = (LinearLayout) popView.findViewById(R.id.guize1layout);

        LinearLayout guizeyout2 = (LinearLayout) popView.findViewById(R.id.guizeyout2);
        TextView guize2name = (TextView) popView.findViewById(R.id.guize2name);
        guize2layout = (LinearLayout) popView.findViewById(R.id.guize2layout);

        LinearLayout guizeyout3 = (LinearLayout) popView.findViewById(R.id.guizeyout3);
        TextView guize3name = (TextView) popView.findViewById(R.id.guize3name);
        guize3layout = (LinearLayout) popView.findViewById(R.id.guize3layout);

        LinearLayout guizeyout4 = (LinearLayout) popView.findViewById(R.id.guizeyout4);
        TextView guize4name = (TextView) popView.findViewById(R.id.guize4name);
        guize4layout = (LinearLayout) popView.findViewById(R.id.guize4layout);

        LinearLayout guizeyout5 = (LinearLayout) popView.findViewById(R.id.guizeyout5);
        TextView guize5name = (TextView) popView.findViewById(R.id.guize5name);
        guize5layout = (LinearLayout) popView.findViewById(R.id.guize5layout);

        // Creates one option widget per spec group for groups 0 to 4. A group at index 5 or higher
        // still has its name appended to the header but gets no widget.
        ArrayList<GuigeBean> myggList = wb.getGgList();
        for (int i = 0; i < myggList.size(); i++) {
            tishi.setText(tishi.getText().toString() + "    " + myggList.get(i).getModelName());
            if (i == 0) {
                guizeyout1.setVisibility(View.VISIBLE);
                guize1name.setText(myggList.get(i).getModelName());
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                // The widget is given its group index i, which comes back as who in the callback;
                // ps is the tapped option's index.
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        // Toggle within group 0: the other options are cleared first, then the
                        // tapped one flips. Example with options S, M, L and M selected: tapping M
                        // clears all and empties guige1, while tapping L clears M, selects L and
                        // stores L's description. newwb and the whole popup are then rebuilt from
                        // the new state.
                        ArrayList<ModelBean> modelList = wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige1 = wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige1 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                guize1layout.addView(amw, lp);
            }
            // Groups 1 to 4 use the same toggle as group 0, each writing its own guige2 to guige5
            // and its own widget container.
            if (i == 1) {
                guizeyout2.setVisibility(View.VISIBLE);
                guize2name.setText(myggList.get(i).getModelName());
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        ArrayList<ModelBean> modelList = wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige2 = wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige2 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                guize2layout.addView(amw, lp);
            }
            if (i == 2) {
                guizeyout3.setVisibility(View.VISIBLE);
                guize3name.setText(myggList.get(i).getModelName());
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        ArrayList<ModelBean> modelList = wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige3 = wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige3 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                guize3layout.addView(amw, lp);
            }
            if (i == 3) {
                guizeyout4.setVisibility(View.VISIBLE);
                guize4name.setText(myggList.get(i).getModelName());
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        ArrayList<ModelBean> modelList = wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige4 = wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige4 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                guize4layout.addView(amw, lp);
            }
            if (i == 4) {
                guizeyout5.setVisibility(View.VISIBLE);
                guize5name.setText(myggList.get(i).getModelName());
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        ArrayList<ModelBean> modelList = wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige5 = wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige5 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                guize5layout.addView(amw, lp);
            }
        }

        // Full-screen popup with a transparent background, so the backdrop layout covers the
        // screen. It is focusable so the quantity EditText can receive input, and it is shown
        // centred over mywindows with no offset.
        GuigeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        GuigeWindow.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.transparent)));
        GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
        GuigeWindow.setFocusable(true);
        GuigeWindow.showAtLocation(mywindows, Gravity.CENTER, 0,
                0);
    }


    /**
     * Loads the spec data of one product, first resetting wb and all five selections so the
     * previous product's choices never filter this one. With specs, it fills wb and opens the
     * popup; without specs, it adds one unit to the cart directly. A failed request does nothing.
     */
    private void getGuige(final ShopZBaseProductDetail sd) {
        String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode=" + sd.getWzIncode();
        wb = null;
        guige1 = "";
        guige2 = "";
        guige3 = "";
        guige4 = "";
        guige5 = "";
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] res) {
                String response = new String(res);
                if (response.equals("")) {
                    ToastUtil.show(getActivity(), "连接服务器失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("data", jsonObject.toString());
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            // The string "null" under list means the product has no spec groups.
                            if (!jsonObject.getString("list").equals("null")) {
                                wb = new WZGGBean();
                                wb.setWzModelGoodsNum(jsonObject.getString("wzModelGoodsNum"));
                                wb.setMinPrice(jsonObject.getString("minPrice"));
                                wb.setMaxPrice(jsonObject.getString("maxPrice"));

                                Gson gson = new Gson();
                                // wzCodeRelList becomes the SKU list, each entry carrying its five
                                // option descriptions, prices, stock and limits. Each element of
                                // list becomes one spec group with its name and options.
                                ArrayList<WuziBean> wzlists = gson.fromJson(jsonObject.getString("wzCodeRelList"), new TypeToken<List<WuziBean>>() {
                                }.getType());
                                wb.setWzList(wzlists);
                                ArrayList<GuigeBean> gglists = new ArrayList<GuigeBean>();
                                JSONArray ja = jsonObject.getJSONArray("list");
                                for (int i = 0; i < ja.length(); i++) {
                                    GuigeBean gb = new GuigeBean();
                                    gb.setModelName(ja.getJSONObject(i).getString("modelName"));
                                    ArrayList<ModelBean> mdlists = gson.fromJson(ja.getJSONObject(i).getString("modelList"), new TypeToken<List<ModelBean>>() {
                                    }.getType());
                                    gb.setModelList(mdlists);
                                    gglists.add(gb);
                                }
                                wb.setGgList(gglists);

                                // Example: minPrice "9.9" and maxPrice "19.9" give "9.9--19.9",
                                // while equal values give a single price.
                                if (wb.getMinPrice().equals(wb.getMaxPrice())) {
                                    mynowprice = wb.getMinPrice();
                                } else {
                                    mynowprice = wb.getMinPrice() + "--" + wb.getMaxPrice();
                                }
                                initGuigePopWindow(mynowprice, sd.getIcon());
                            } else {//no guige
                                // Spec-less product: the activity id and otherParam1 become the
                                // activityId and goodsType of a one-unit add.
                                long activityID = sd.getActivityId();
                                String type = sd.getOtherParam1();

                                SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE); // 私有数据
                                String openid = mSharedPreferences.getString("openId", "");
                                // The stored openId only gates the request; the URL itself uses
                                // MyApp.currentUser's id.
                                if (openid.equals("")) {
                                    tempGwcSum.setVisibility(View.GONE);
                                } else {
                                    MyApp.asyncHttpClient.get(ConsValues.URL +
                                            "store/goods.do?action=addFavouriteAndShoppingCart" +
                                            "&openId=" + MyApp.currentUser.getOpenID() +
                                            "&goodsId=" + sd.getWzIncode() +
                                            "&type=" + 2 +
                                            "&count=" + 1 +
                                            "&activityId=" + activityID +
                                            "&goodsType=" + type, new AsyncHttpResponseHandler() {

                                        @Override
                                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                                            ToastUtil.show(getActivity(), "网络错误，请稍后重试");
                                        }

                                        @Override
                                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                                            String temp = new String(arg2);
                                            if (!temp.equals("")) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(temp);
                                                    if (jsonObject.getInt("status") == 0) {
                                                        ToastUtil.show(getActivity(), "添加成功");
                                                        // On success, the response's count updates the badge
                                                        // under the same empty, "0" and 99-cap rules as
                                                        // getGWCSum.
                                                        String temps = jsonObject.getJSONObject("obj").getString("count");
                                                        if (temps.equals("null") || temps.equals("") || temps.equals("0")) {
                                                            tempGwcSum.setVisibility(View.GONE);
                                                        } else {
                                                            tempGwcSum.setText(temps);
                                                            tempGwcSum.setVisibility(View.VISIBLE);
                                                            if (Integer.parseInt(temps) > 99) {
                                                                tempGwcSum.setText("99");
                                                                ToastUtil.show(getActivity(),"购物车商品数量超过99个");
                                                            } else {
                                                                tempGwcSum.setText(temps);
                                                            }
                                                        }
                                                    } else {
                                                        // Any other status shows the server's own message.
                                                        ToastUtil.show(getActivity(), jsonObject.getString("msg"));
                                                    }
                                                } catch (JSONException e) {
                                                    ToastUtil.show(getActivity(), "json解析错误");
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                        } else {
                            ToastUtil.show(getActivity(), "访问失败");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtil.show(getActivity(), "json解析异常");
                    }
                }
            }
        });
    }

    /**
     * Builds the popup's view of the specs for the current selection. Every group and option is
     * copied from wb, each option's count is the number of SKUs matching the selection that
     * contain that option, and the selection flags are copied over. The SKU list is shared with
     * wb, not filtered.
     */
    public WZGGBean getnewWZGGBean() {
        int gzcount = getguizecount();
        WZGGBean newwb = new WZGGBean();
        ArrayList<WuziBean> newwzList = getnewwzList();
        ArrayList<GuigeBean> ggList = wb.getGgList();
        ArrayList<GuigeBean> newggList = new ArrayList<GuigeBean>();
        for (int i = 0; i < ggList.size(); i++) {
            GuigeBean gb = new GuigeBean();
            gb.setModelName(ggList.get(i).getModelName());
            ArrayList<ModelBean> modelList = ggList.get(i).getModelList();
            ArrayList<ModelBean> newmodelList = new ArrayList<ModelBean>();
            for (int j = 0; j < modelList.size(); j++) {
                ModelBean mb = new ModelBean();
                mb.setModelDesc(modelList.get(j).getModelDesc());
                // Example: SKUs (Red,S), (Red,M) and (Blue,S) with Red and S chosen leave one SKU,
                // giving counts Red 1, Blue 0, S 1, M 0.
                mb.setCount(getmycount(modelList.get(j).getModelDesc(), newwzList) + "");
                mb.setIsselected(modelList.get(j).isIsselected());
                newmodelList.add(mb);
            }
            gb.setModelList(newmodelList);
            newggList.add(gb);
        }
        // With exactly one group chosen, that group keeps wb's own options and counts. Recomputing
        // them would give its other options 0: with only Red chosen, the matches are all Red SKUs,
        // so Blue would count 0 even though Blue SKUs exist.
        if (gzcount == 1) {
            // gettheonlygz returns 1 to 5, which maps to group index 0 to 4.
            int whichgz = gettheonlygz();
            switch (whichgz) {
                case 1:
                    newggList.get(0).setModelList(wb.getGgList().get(0).getModelList());
                    break;
                case 2:
                    newggList.get(1).setModelList(wb.getGgList().get(1).getModelList());
                    break;
                case 3:
                    newggList.get(2).setModelList(wb.getGgList().get(2).getModelList());
                    break;
                case 4:
                    newggList.get(3).setModelList(wb.getGgList().get(3).getModelList());
                    break;
                case 5:
                    newggList.get(4).setModelList(wb.getGgList().get(4).getModelList());
                    break;

            }
        }
        newwb.setGgList(newggList);
        newwb.setWzList(wb.getWzList());
        return newwb;
    }

    /**
     * Counts the SKUs whose option description in any of the five positions equals gzname, so the
     * same description appearing in two groups counts in both.
     */
    private int getmycount(String gzname, ArrayList<WuziBean> newwzList) {
        int count = 0;
        for (int i = 0; i < newwzList.size(); i++) {
            if (newwzList.get(i).getModelDes1().equals(gzname)
                    || newwzList.get(i).getModelDes2().equals(gzname)
                    || newwzList.get(i).getModelDes3().equals(gzname)
                    || newwzList.get(i).getModelDes4().equals(gzname)
                    || newwzList.get(i).getModelDes5().equals(gzname)) {
                count++;
            }

        }
        return count;
    }

    /**
     * Number of groups with a selection, from 0 to 5.
     */
    private int getguizecount() {
        int count = 0;
        if (!guige1.equals("")) {
            count++;
        }
        if (!guige2.equals("")) {
            count++;
        }
        if (!guige3.equals("")) {
            count++;
        }
        if (!guige4.equals("")) {
            count++;
        }
        if (!guige5.equals("")) {
            count++;
        }
        return count;
    }

    /**
     * Returns the highest-numbered group with a selection, or 0 when none has one. getnewWZGGBean
     * calls it only when exactly one group is chosen, so in that case it is that group.
     */
    private int gettheonlygz() {
        int witch = 0;
        if (!guige1.equals("")) {
            witch = 1;
        }
        if (!guige2.equals("")) {
            witch = 2;
        }
        if (!guige3.equals("")) {
            witch = 3;
        }
        if (!guige4.equals("")) {
            witch = 4;
        }
        if (!guige5.equals("")) {
            witch = 5;
        }
        return witch;
    }

    /**
     * Redraws the popup from a filtered bean: every group widget, the header prompt, price, stock,
     * purchase limit and image. The parameter wb shadows the static field. The widgets show the
     * parameter's options, while the callbacks inside must toggle the static wb's flags.
     */
    private void reloadpopdatas(WZGGBean wb) {
        ArrayList<GuigeBean> myggList = wb.getGgList();
        for (int i = 0; i < myggList.size(); i++) {

            if (i == 0) {
                // Group 0 resets the header: the prompt plus the group's name when it is unchosen,
                // or the bare prompt when it is chosen. Later groups append their names only when
                // unchosen.
                if (guige1.equals("")) {
                    tishi.setText("请选择    " + myggList.get(i).getModelName());
                } else {
                    tishi.setText("请选择");
                }
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        // The class-qualified wb is required here, because the unqualified name
                        // would be the parameter, the filtered copy, rather than the static wb
                        // that getnewWZGGBean and the filters read.
                        ArrayList<ModelBean> modelList = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige1 = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige1 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The old widget is removed first, so each container holds one widget per rebuild.
                if(guize1layout.getChildCount()>0) {
                    guize1layout.removeAllViews();
                }
                guize1layout.addView(amw, lp);
            }
            if (i == 1) {
                // Groups 1 to 4 repeat group 0's widget rebuild with their own selections,
                // appending their names to the header when unchosen.
                if (guige2.equals("")) {
                    tishi.setText(tishi.getText().toString() + "    " + myggList.get(i).getModelName());
                }
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        ArrayList<ModelBean> modelList = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige2 = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige2 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(guize2layout.getChildCount()>0) {
                    guize2layout.removeAllViews();
                }
                guize2layout.addView(amw, lp);
            }
            if (i == 2) {
                if (guige3.equals("")) {
                    tishi.setText(tishi.getText().toString() + "    " + myggList.get(i).getModelName());
                }
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        ArrayList<ModelBean> modelList = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige3 = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige3 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(guize3layout.getChildCount()>0) {
                    guize3layout.removeAllViews();
                }
                guize3layout.addView(amw, lp);
            }
            if (i == 3) {
                if (guige4.equals("")) {
                    tishi.setText(tishi.getText().toString() + "    " + myggList.get(i).getModelName());
                }
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        ArrayList<ModelBean> modelList = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige4 = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige4 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(guize4layout.getChildCount()>0) {
                    guize4layout.removeAllViews();
                }
                guize4layout.addView(amw, lp);
            }
            if (i == 4) {
                if (guige5.equals("")) {
                    tishi.setText(tishi.getText().toString() + "    " + myggList.get(i).getModelName());
                }
                ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
                AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width - MyApp.dp2px(getActivity(), 40), i, new AttributeMyWidget.Datachangelistener() {
                    @Override
                    public void ondatachange(int who, int ps) {
                        ArrayList<ModelBean> modelList = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList();
                        for (int s = 0; s < modelList.size(); s++) {
                            if (s != ps) {
                                modelList.get(s).setIsselected(false);
                            }
                        }
                        boolean isselected = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
                        ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected ? false : true);
                        if (ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).isIsselected()) {
                            guige5 = ShopZByCompreFragment_keyword.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
                        } else {
                            guige5 = "";
                        }
                        newwb = getnewWZGGBean();
                        reloadpopdatas(newwb);
                    }
                });
                amw.loadAttriData(mymodelList);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if(guize5layout.getChildCount()>0) {
                    guize5layout.removeAllViews();
                }
                guize5layout.addView(amw, lp);
            }
        }
        // The header equals the bare prompt only when every group has a selection; it then lists
        // the chosen descriptions instead. Example: two groups with Red and S chosen show "Red
        // S    ". With S unchosen, the header stays the prompt plus the second group's name.
        if (tishi.getText().toString().equals("请选择")) {
            String tishixx = "";
            if (!guige1.equals("")) {
                tishixx = tishixx + guige1 + "    ";
            }
            if (!guige2.equals("")) {
                tishixx = tishixx + guige2 + "    ";
            }
            if (!guige3.equals("")) {
                tishixx = tishixx + guige3 + "    ";
            }
            if (!guige4.equals("")) {
                tishixx = tishixx + guige4 + "    ";
            }
            if (!guige5.equals("")) {
                tishixx = tishixx + guige5 + "    ";
            }
            tishi.setText(tishixx);
        }
        // An empty price means no matching SKU had a positive price, so the previous price text
        // stays.
        String textprice = getprice();
        if (!textprice.equals("")) {
            price.setText("¥" + textprice);
        }
        // Stock, limit and image all follow the current selection. The limit label appears only
        // when exactly one SKU matches and that SKU has a nonzero limit.
        kucun.setText("库存" + getkucun());
        int xgsl = getXgsl();
        if (xgsl != 0) {
            countt.setText("购买数量(限购" + xgsl + "件)");
        } else {
            countt.setText("购买数量");
        }
        String icon = geticon();
        if (!"".equals(icon)) {
            loader.displayImage(ConsValues.PICURL + icon, wzimage, myoptions);//图片
        }
    }

    /**
     * Computes the price range over the matching SKUs; the maximum starts at -1 and the minimum
     * starts from that maximum. Example: prices 12.0, 8.5, 12.0 give "8.5--12.0", and all 12.0
     * give "12.0". No matches, or a maximum of 0 or below, return an empty string.
     */
    private String getprice() {
        String price = "";
        ArrayList<WuziBean> newwzList = getnewwzList();
        double thisbigprice = -1;
        for (int i = 0; i < newwzList.size(); i++) {
            if (getnowprice(newwzList.get(i)) > thisbigprice) {
                thisbigprice = getnowprice(newwzList.get(i));
            }
        }
        double thislittleprice = thisbigprice;
        if (thisbigprice > 0) {
            for (int i = 0; i < newwzList.size(); i++) {
                if (thislittleprice > getnowprice(newwzList.get(i))) {
                    thislittleprice = getnowprice(newwzList.get(i));
                }
            }
        }
        if (thisbigprice > 0) {
            if (thisbigprice != thislittleprice) {
                price = thislittleprice + "--" + thisbigprice;
            } else {
                price = thislittleprice + "";
            }
        }
        return price;
    }

    /**
     * Uses the activity price for SKUs whose activity id is set and not the string "null", and the
     * sale price otherwise. The chosen string must parse as a double.
     */
    private double getnowprice(WuziBean wb) {
        double rsult;
        if (wb.getActivityId() != null && !wb.getActivityId().equals("") && !wb.getActivityId().equals("null")) {
            rsult = Double.parseDouble(wb.getActPrice());
        } else {
            rsult = Double.parseDouble(wb.getSalePrice());
        }
        return rsult;
    }

    /**
     * Returns the SKUs consistent with the selection: an empty guige matches anything, and a set
     * one must equal the SKU's description in the same position. Example: guige1 Red with the rest
     * empty returns every Red SKU, and no selection returns the whole list.
     */
    private ArrayList<WuziBean> getnewwzList() {
        ArrayList<WuziBean> wzList = wb.getWzList();
        ArrayList<WuziBean> newwzList = new ArrayList<WuziBean>();
        for (int i = 0; i < wzList.size(); i++) {
            if ((guige1.equals("") || wzList.get(i).getModelDes1().equals(guige1))
                    && (guige2.equals("") || wzList.get(i).getModelDes2().equals(guige2))
                    && (guige3.equals("") || wzList.get(i).getModelDes3().equals(guige3))
                    && (guige4.equals("") || wzList.get(i).getModelDes4().equals(guige4))
                    && (guige5.equals("") || wzList.get(i).getModelDes5().equals(guige5))) {
                newwzList.add(wzList.get(i));
            }
        }
        return newwzList;
    }

    /**
     * Total stock over the matching SKUs, using activity stock where it applies.
     */
    private int getkucun() {
        int kc = 0;
        ArrayList<WuziBean> newwzList = getnewwzList();
        for (int i = 0; i < newwzList.size(); i++) {
            kc = kc + getnowkucun(newwzList.get(i));
        }
        return kc;
    }

    /**
     * Uses actNowNum for SKUs with an activity and goodsNum otherwise; either must parse as an
     * integer.
     */
    private int getnowkucun(WuziBean wb) {
        int result;
        if (wb.getActivityId() != null && !wb.getActivityId().equals("") && !wb.getActivityId().equals("null")) {
            result = Integer.parseInt(wb.getActNowNum());
        } else {
            result = Integer.parseInt(wb.getGoodsNum());
        }
        return result;
    }

    /**
     * Returns a purchase limit only when the selection identifies exactly one SKU. 0 means either
     * no limit or no single SKU, and callers treat 0 as no limit.
     */
    private int getXgsl() {
        int sl = 0;
        ArrayList<WuziBean> newwzList = getnewwzList();
        if (newwzList.size() == 1) {
            String xgstr = getnowxgsl(newwzList.get(0));
            sl = Integer.parseInt(xgstr);
        }
        return sl;
    }

    /**
     * Picks the activity limit or the ordinary limit by the same activity-id test as the prices. A
     * missing, empty or "null" limit becomes "0".
     */
    private String getnowxgsl(WuziBean wb) {
        String result;
        if (wb.getActivityId() != null && !wb.getActivityId().equals("") && !wb.getActivityId().equals("null")) {
            result = wb.getActLimitNum();
        } else {
            result = wb.getLimitNum();
        }
        if (result == null || result.equals("") || result.equals("null")) {
            result = "0";
        }
        return result;
    }

    /**
     * Returns the icon of the first matching SKU. It returns an empty string when nothing matches
     * or the icon is null or "null", in which case callers keep the current image.
     */
    private String geticon() {
        String icourl = "";
        ArrayList<WuziBean> newwzList = getnewwzList();
        if (newwzList.size() > 0) {
            icourl = newwzList.get(0).getIcon();
        }
        if (icourl == null || icourl.equals("null")) {
            icourl = "";
        }
        return icourl;
    }


    /**
     * True when every spec group up to newwb's group count (1 to 5) has a selection; 0 groups or
     * more than 5 give false. newwb must be non-null.
     */
    @SuppressWarnings("unused")
    private boolean isallggselected() {
        boolean result = false;
        int sb = newwb.getGgList().size();
        switch (sb) {
            case 1:
                if (this.isggempty(guige1)) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            case 2:
                if (this.isggempty(guige1) || this.isggempty(guige2)) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            case 3:
                if (this.isggempty(guige1) || this.isggempty(guige2) || this.isggempty(guige3)) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            case 4:
                if (this.isggempty(guige1) || this.isggempty(guige2) || this.isggempty(guige3)
                        || this.isggempty(guige4)) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            case 5:
                if (this.isggempty(guige1) || this.isggempty(guige2) || this.isggempty(guige3)
                        || this.isggempty(guige4) || this.isggempty(guige5)) {
                    result = false;
                } else {
                    result = true;
                }
                break;

        }
        return result;
    }

    private boolean isggempty(String gg) {
        return gg.equals("");
    }


    /**
     * Adds count units of one SKU to the cart. Only type 2 builds a URL, with goodsType fixed at
     * 1, and a missing or "null" activity id is sent empty. A count of 0 for type 2 is refused
     * with a toast, and without an openId the login screen opens instead.
     */
    public void addshop2222(int type, int count, String activityid, String goodid) {
        if (activityid == null || activityid.equals("null")) {
            activityid = "";
        }
        if (type == 2 && count == 0) {
            Toast.makeText(getActivity(), "添加数量不能低于1件", Toast.LENGTH_SHORT).show();
        } else {
            final SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE); // 私有数据
            final String openid = mSharedPreferences.getString("openId", "");
            if (openid.equals("")) {
                Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                i.setClass(getActivity(), Login.class);
                startActivity(i);
            } else {
                String url = "";
                if (type == 2) {
                    url = ConsValues.URL + "store/goods.do?action=addFavouriteAndShoppingCart&openId=" + openid + "&goodsId=" + goodid + "&type=" + type + "&count=" + count + "&activityId=" + activityid + "&goodsType=1";
                }
                MyApp.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String result = new String(arg2);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                            // Status 0 updates the badge with the 99 cap and closes the popup.
                            // Status 900 finishes the host activity and opens login, and any other
                            // status shows a failure toast.
                            if (json.getInt("status") == 0) {
                                if (type == 2) {
                                    Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
                                    String temps = json.getJSONObject("obj").getString("count");
                                    if (temps.equals("null") || temps.equals("") || temps.equals("0")) {
                                        tempGwcSum.setVisibility(View.GONE);
                                    } else {
                                        tempGwcSum.setText(temps);
                                        tempGwcSum.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(temps) > 99) {
                                            tempGwcSum.setText("99");
                                            ToastUtil.show(getActivity(),"购物车商品数量超过99个");
                                        } else {
                                            tempGwcSum.setText(temps);
                                        }
                                    }
                                    if (GuigeWindow.isShowing()) {
                                        GuigeWindow.dismiss();
                                    }
                                }
                            } else if (json.getInt("status") == 900) {
                                getActivity().finish();
                                Intent i = new Intent();
                                i.setClass(getActivity(), Login.class);
                                startActivity(i);
                            } else {
                                Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
            }
        }
    }

    /**
     * Adapter for a row's keyword grid. The grid's click handler reads keys through
     * parent.getAdapter() to find the tapped keyword.
     */
    class MykeywordsAdapter extends BaseAdapter {
        private List<KeyWordBean> keys;
        private LayoutInflater inflater;

        public MykeywordsAdapter(Context context, List<KeyWordBean> keys) {
            this.inflater = LayoutInflater.from(context);
            this.keys = keys;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.keywords_iteam, null);
                // The title id comes from a library module's R class rather than the app's, so
                // keywords_iteam must contain a view with that id.
                holder.title = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(keys.get(position).getKeyWord());
            return convertView;
        }

        class ViewHolder {
            TextView title;
        }
    }


    /**
     * Clamps the quantity after afterTextChanged queues a message; the message's what value is not
     * checked. Above the stock shown in kucun, the text becomes that stock; otherwise, above a
     * nonzero limit, it becomes the limit. Each setText fires the watcher again, which queues
     * another check. Example with stock 5 and limit 3: typing 8 sets 5, and the next check sets 3.
     */
    Handler hd = new Handler() {//数量修改校验
        @Override
        public void handleMessage(Message msg) {//结果提示
            if (!shuliang.getText().toString().equals("")) {
                if (Integer.parseInt(shuliang.getText().toString()) <= Integer.parseInt(kucun.getText().toString().replace("库存", ""))) {
                    int myxgsl = getXgsl();
                    if (myxgsl != 0) {
                        if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
                            Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件", Toast.LENGTH_SHORT).show();
                            shuliang.setText(myxgsl + "");
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "库存不足，正在补货中！", Toast.LENGTH_SHORT).show();
                    int mykc = Integer.parseInt(kucun.getText().toString().replace("库存", ""));
                    shuliang.setText(mykc + "");
                }
            }
            super.handleMessage(msg);
        }
    };

}
