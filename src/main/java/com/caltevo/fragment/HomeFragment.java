/*
 * Runs the home screen: it shows entry tiles that open other screens, an advertisement carousel
 * filled from the server, a WebView showing a bundled HTML page, and a search box that can also
 * start a barcode scan. onActivityCreated takes the root view, initView binds the widgets, and
 * then either getDataImage (when online) or defaultImg (when offline) fills adversiBeanLists and
 * calls mytrans. mytrans rebuilds the page ImageViews and the indicator points, loads the icons
 * and notifies the adapter. setListener then attaches the adapter and the click handlers. The ad
 * list, the views list, points, temp and currentIndex form shared state that must stay the same
 * length. A scan result returns through onActivityResult to getSysdatas, which looks up the
 * product by its barcode.
 */
package com.caltevo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGNetUtils;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.BaoxiuActivity;
import com.caltevo.activity.ChoujiangActivity;
import com.caltevo.activity.Ershouche_mainActivity;
import com.caltevo.activity.ErshoufangActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.activity.MessageActivity;
import com.caltevo.activity.PayActivity;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.lymarket.ProductClassificationActivity;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.JingXuanViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound to the same ershoufang view as layout_ershoufang, so clicks on it reach the ershoufang
     * case in onClick.
     */
    private LinearLayout layoutAddXiaoqu;
    private EditText search;
    private JingXuanViewPager pager;
    /**
     * Index of the single enabled indicator point; mytrans resets it to 0 and setCurrentPoint
     * moves it.
     */
    private int currentIndex;
    /**
     * Sized to the current ad count; the entries are existing children of layout_points, not views
     * created here.
     */
    private ImageView[] points;
    /**
     * Set to adversiBeanLists.size() before each call to mytrans, and used as the upper bound in
     * setCurrentPoint.
     */
    private int temp = 0;//用来控制显示多少个指示点
    private LinearLayout noticelayout;

    private LinearLayout layout_lycs;
    private LinearLayout layout_ershouche;

    private LinearLayout layout_ershoufang;
    private LinearLayout layout_baoxiu;
    /**
     * Settings of the home WebView, captured in initView before setscreen reads them.
     */
    WebSettings webSettings;
    private LinearLayout zixunlayout;
    // 二维码扫描返回码
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * ImageLoader singleton, assigned in initView; it must be set before showIMG runs.
     */
    private ImageLoader loader;
    /**
     * 图片资源id
     */
    private static final int[] pics =
            {R.drawable.ic_launcher, R.drawable.ic_launcher,
                    R.drawable.ic_launcher, R.drawable.ic_launcher
            };

    private List<String> urlists = new ArrayList<String>();
    //首页广告集合
    private List<AdversiBean> adversiBeanLists = new ArrayList<AdversiBean>();
    //主页的webview
    private WebView webView = null;
    private LinearLayout layout = null;
    private LinearLayout jiazhuang = null;
    private String imageUri = "drawable://2130837687";
    private String imageUri1 = "drawable://2130838087";
    private String imageUri2 = "drawable://2130838338";
    private String imageUri3 = "drawable://2130837880";
    private View view = null;//声明一个View对象
    /**
     * Pages that MyPageAdapter serves; mytrans clears and refills this list, then the adapter is
     * notified.
     */
    private List<ImageView> views = new ArrayList<ImageView>();//一定要声明在全局
    private LinearLayout btn_call;//乐影超市入口

    private RelativeLayout relativeLayoutAD;
    /**
     * Host activity used as a Context, set in onActivityCreated; the network callbacks use it for
     * toasts and intents.
     */
    Context cc;
    /**
     * Built together with the field so it already exists when defaultImg notifies it, which
     * happens before setListener attaches it to the pager.
     */
    MyPageAdapter myPageAdapter = new MyPageAdapter();

    /**
     * The returned view is what getView() hands back in onActivityCreated, where every widget
     * lookup happens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: view must be assigned before initView runs findViewById, and initView must
     * set relativeLayoutAD and loader before either branch uses them. setListener runs right after
     * the fetch is started, so the adapter is attached while the request is still pending.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();//完成对view的赋值view是当前activity的一个对象代表

        cc = getActivity();

        initView();



        if (ZGNetUtils.isConnected(cc)) {
            getDataImage();
        } else {
            ZGToastUtil.showShortToast(cc, "请检查网络连接");
            // Offline, the ad area is hidden but one placeholder page is still built, so the
            // adapter and the indicator are never left empty.
            relativeLayoutAD.setVisibility(View.GONE);
            defaultImg();

        }

        setListener();
    }

    /**
     * 断网情况加载 默认图片
     */
    private void defaultImg() {
        // The placeholder has flag false, so its page click is ignored; with a list that started
        // empty, temp becomes 1 and mytrans builds one view and one point.
        AdversiBean adversiBeanx = new AdversiBean();
        adversiBeanx.setIcon("");
        adversiBeanx.flag = false;
        adversiBeanLists.add(adversiBeanx);
        temp = adversiBeanLists.size();
        mytrans(adversiBeanLists.size());
        myPageAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the ad list with localType 1; the response is parsed in onSuccess, and only a
     * status of 0 rebuilds the carousel.
     */
    private void getDataImage() {
        String pathAD = "advertisement/advertise.do?";
        ZGLogUtil.d(ConsValues.URL + pathAD + "action=queryAdInfoList&localType=" + 1 + "获取图片地址访问路径");

        MyApp.asyncHttpClient.get(ConsValues.URL + pathAD + "action=queryAdInfoList&localType=" + 1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                ZGLogUtil.d(res + "gggggggggggggggg");
                // An empty body only hides the ad area; the lists, the views and the adapter are
                // left unchanged.
                if (res.equals("")) {
                    relativeLayoutAD.setVisibility(View.GONE);
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            JSONArray array = jsonObject.getJSONArray("list");
                            // Clearing first keeps the list a mirror of this response only, not an
                            // append onto earlier entries.
                            if (adversiBeanLists.size() > 0) {
                                adversiBeanLists.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject adverbean = array.getJSONObject(i);
                                AdversiBean adversiBean = new AdversiBean();
                                adversiBean.setIcon(adverbean.getString("icon"));
                                adversiBean.setTargetType(adverbean.getString("targetType"));

                                adversiBean.setAdID(adverbean.getString("adId"));
                                // targetType "20" keeps the external url; every other type keeps
                                // busiId as the id that the click handler uses for types 1 to 3.
                                if (adverbean.getString("targetType").equals("20")) {
                                    adversiBean.setOutUrl(adverbean.getString("url"));
                                } else {
                                    adversiBean.setId(adverbean.getString("busiId"));
                                }
                                // For types 3 and 6 the title comes from codePropertiy.typeName.
                                // If that object is absent, a JSONException jumps to the catch,
                                // leaving the list partly filled and mytrans not called.
                                if (adverbean.getString("targetType").equals("3") || adverbean.getString("targetType").equals("6")) {
                                    adversiBean.setTitle(adverbean.getJSONObject("codePropertiy").getString("typeName"));
                                }

                                adversiBeanLists.add(adversiBean);
                            }
                            // An empty array yields a single non-clickable placeholder and hides
                            // the ad area, so temp becomes 1.
                            if (array.length() == 0) {
                                AdversiBean adversiBean = new AdversiBean();
                                adversiBean.setIcon("");
                                adversiBean.flag = false;
                                ZGLogUtil.d("111111111111111111");
                                adversiBeanLists.add(adversiBean);
                                relativeLayoutAD.setVisibility(View.GONE);
                            }
                            // Example: 3 ads give temp 3, three ImageViews and points 0 to 2, so
                            // setCurrentPoint accepts indexes 0 to 2.
                            temp = adversiBeanLists.size();
                            mytrans(adversiBeanLists.size());
                            myPageAdapter.notifyDataSetChanged();
                        } else {
                            // Any non-zero status shows the server's msg text and leaves the
                            // carousel as it was.
                            ZGToastUtil.showShortToast(cc, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ZGToastUtil.showShortToast(cc, "json解析错误");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure no pages are built, so the adapter count stays at whatever views held
                // before.
                ZGToastUtil.showShortToast(cc, "网络错误");

            }
        });
    }

    //adversiBeanLists中的数据trans到views中
    //参数tempr-控制显示指示点个数
    private void mytrans(int tempr) {
        //首先初始化view集合
        if (views.size() > 0) {
            views.clear();

        }

        //初始化轮播view数据源
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //并且往集合中添加张数
        for (int i = 0; i < tempr; i++) {
            // Each page is a fresh ImageView that fills the pager; FIT_XY stretches the icon to
            // the page bounds.
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(mParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(imageView);
        }
        //初始化指示器  根据张数创建指示点
        // points集合，有多少个图标就添加多少个
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_points);
        // The layout_points container must hold at least tempr children. Each child is made
        // visible and disabled, tagged with its index, and given this fragment as its click
        // listener. The local layout shadows the payment field only inside this method.
        points = new ImageView[tempr];

        for (int i = 0; i < tempr; i++) {
            points[i] = (ImageView) layout.getChildAt(i);
            points[i].setVisibility(View.VISIBLE);
            points[i].setEnabled(false);
            points[i].setTag(Integer.valueOf(i));
            points[i].setOnClickListener(this);
        }

        //初始化第一张为选择状态
        currentIndex = 0;
        // tempr is at least 1 on every path that calls this method, so index 0 always exists here.
        points[currentIndex].setEnabled(true);

        for (int i = 0; i < tempr; i++) {
            ZGLogUtil.d("pppppppppppppppppp"+i);
            // Each page gets its own listener that captures its index into adversiBeanLists.
            setonClickViewpage(i);
        }
        //将图片赋值
        showIMG(adversiBeanLists);
    }

    /**
     * Loads icon i into views entry i under the image host prefix. This relies on mytrans having
     * just built exactly one view per list entry.
     */
    private void showIMG(List<AdversiBean> x) {
        if (x.size() > 0) {
            for (int i = 0; i < x.size(); i++) {
                loader.displayImage("http://image.app.example/" + adversiBeanLists.get(i).getIcon(), views.get(i), ConsValues.optionsAD);
            }

        }

    }

    private void setListener() {
        // Page changes move the indicator through setCurrentPoint; scrolling progress is ignored.
        pager.setAdapter(myPageAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                setCurrentPoint(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Both ershoufang fields point at one view and both install this fragment as its listener,
        // so that view opens ErshoufangActivity.
        layoutAddXiaoqu.setOnClickListener(this);
        // The field layout is the payment tile, bound in initView.
        layout.setOnClickListener(this);
        noticelayout.setOnClickListener(this);

        layout_lycs.setOnClickListener(this);
        layout_baoxiu.setOnClickListener(this);
        layout_ershouche.setOnClickListener(this);
        layout_ershoufang.setOnClickListener(this);
        zixunlayout.setOnClickListener(this);//抽奖入口
    }

    /**
     * On click, the ad at the captured index is read; a flag of false, as on the placeholder, does
     * nothing. Otherwise targetType is parsed as an int; for example "20" becomes 20, falls to
     * default, and only the click count is sent. A non-numeric type makes parseInt throw before
     * any request is sent.
     */
    private void setonClickViewpage(final int i) {
        views.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //假如点击viewpager出现的view则
                final AdversiBean x = adversiBeanLists.get(i);
                if (x.flag) {
                    int intType = 0;
                    String tempType = x.getTargetType();
                    ZGLogUtil.d("hhhhhhhhhhhhhhhhhhhhhhh");
                    intType = Integer.parseInt(tempType);
                    //更新广告点击次数

                    MyApp.asyncHttpClient.get(ConsValues.URL + "advertisement/advertise.do?action=updateAdStatCount&adId=" + x.getAdID(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                    });

                    switch (intType) {
                        case 1://1：商品
                            // Type 1 opens the HTML product detail screen, passing the ad's id as
                            // wzincode.
                            Intent intentHtml = new Intent(cc, ShopZProductDetailHtml.class);
                            intentHtml.putExtra("wzincode", x.getId());
                            startActivity(intentHtml);
                            break;
                        case 2:
                            // Type 2 sends a ProductBean with only wzIncode set under the "bean"
                            // key, the same key getSysdatas uses, and starts the activity through
                            // cc.
                            Intent i = new Intent();
                            ProductBean pb = new ProductBean();
                            pb.setWzIncode(x.getId());
                            Bundle b = new Bundle();
                            b.putSerializable("bean", pb);
                            i.setClass(cc, ShopdetailActivity.class);
                            i.putExtras(b);
                            cc.startActivity(i);
                            break;
                        case 3: //3：超市分类商品列表

                            // Type 3 treats the id as a category incode and passes the typeName
                            // read during parsing as the screen title.
                            Intent intent = new Intent(cc, ShopZProductListActivity.class);
                            intent.putExtra("incode", x.getId());
                            intent.putExtra("title", x.getTitle());
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }

                }
            }
        });
    }

    /**
     * Binds every widget from the root view, so it needs view to be set first; webSettings is
     * assigned before setscreen reads it.
     */
    private void initView() {
        relativeLayoutAD = (RelativeLayout) view.findViewById(R.id.layout_jingxuan);

        jiazhuang = (LinearLayout) view.findViewById(R.id.jiazhuang);
        jiazhuang.setOnClickListener(this);

        //获得webview 实例对象
        webView = (WebView) view.findViewById(R.id.id_webview_main);
        webSettings = webView.getSettings();
        setscreen();
        //給webview 加載  网页
        webView.loadUrl("file:///android_asset/index.html");
        webView.setFocusable(false);
        //超市入口开启
        btn_call = (LinearLayout) view.findViewById(R.id.btn_call);
        btn_call.setOnClickListener(this);


        layoutAddXiaoqu = (LinearLayout) view.findViewById(R.id.ershoufang);
        //消息的  layout
        noticelayout = (LinearLayout) view.findViewById(R.id.id_notice_layout);
        //付款相关的layout
        layout = (LinearLayout) view.findViewById(R.id.id_payment_layout);
        layout_lycs = (LinearLayout) view.findViewById(R.id.leyingcs);//取到顶部leyingcs相关的layout

        layout_baoxiu = (LinearLayout) view.findViewById(R.id.baoxiu);//报修
        layout_ershouche = (LinearLayout) view.findViewById(R.id.ershouche);//二手车
        layout_ershoufang = (LinearLayout) view.findViewById(R.id.ershoufang);//二手房
        zixunlayout = (LinearLayout) view.findViewById(R.id.zixunlayout);//抽奖


        // Obtained here so that it exists before mytrans calls showIMG.
        loader = ImageLoader.getInstance();
        pager = (JingXuanViewPager) view.findViewById(R.id.id_viewpager_ad);
        search = (EditText) view.findViewById(R.id.id_edit_serch);

        // Compound drawable index 2 is the right-hand icon; with no icon, touches are left alone.
        // Example: width 600, right padding 20 and icon width 40 give a threshold of
        // 600-20-60=520, so an ACTION_UP at x 530 opens the scanner and one at x 300 opens search
        // with type 3. Returning false lets the event keep propagating.
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                Drawable drawable = search.getCompoundDrawables()[2];
                // 如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点在右侧图标上则扫码，否则进入搜索
                    if (event.getX() > search.getWidth() - search.getPaddingRight()
                            - drawable.getIntrinsicWidth() * 1.5) {
                        Intent intent = new Intent();
                        intent.setClass(cc, MipcaActivityCapture.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Started for a result so the scanned code comes back through
                        // onActivityResult.
                        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        Intent i = new Intent();
                        i.putExtra("type", 3);
                        i.setClass(cc, ShopSearchActivity.class);
                        startActivity(i);
                    }
                }

                return false;
            }
        });
        // The box never takes focus, so text is not typed here; taps are handled only by the touch
        // listener above.
        search.setFocusable(false);
    }

    /**
     * 根据分辨率  定屏幕
     */
    private void setscreen() {
        //动态获取当前手机屏幕的分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Maps screen density to a default zoom: 120 gives CLOSE; 213, 240, 320, 480 and 640 give
        // FAR; 160 and any other value give MEDIUM. Single-column layout and overview mode are set
        // on every device.
        int mDensity = metrics.densityDpi;
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 480) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 640) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

    }

    /**
     * @param index 当前点的下标
     */
    public void setCurrentPoint(int index) {


        // Indexes outside 0 to temp-1 and the current index are ignored. Example: with temp 3 and
        // currentIndex 0, index 2 enables points[2], disables points[0] and stores 2, while index
        // 3 returns at once.
        if (index > temp - 1 || index < 0) {

            return;
        }

        //如果选中的index正好等于当前id就不变
        if (currentIndex == index) {
            return;
        }

        points[index].setEnabled(true);
        points[currentIndex].setEnabled(false);
        currentIndex = index;

    }


    @Override
    public void onClick(View v) {
        // The cast runs before the switch on every click, so the host activity must be a
        // MainActivity even for cases that never use ma.
        MainActivity ma = (MainActivity) getActivity();

        switch (v.getId()) {


            case R.id.btn_call:
                // 点击乐影超市的入口

                Intent intentlycs = new Intent(getActivity(), ProductClassificationActivity.class);
                // The category screen receives an empty flag extra.
                intentlycs.putExtra("flag", "");
                startActivity(intentlycs);
                break;

            // 点击事件，需要先判断openid是否存在 ，不存在需要先登录
            case R.id.id_notice_layout:

                // A user who is missing, or whose openId is null or empty, gets a login prompt;
                // confirming opens Login for a result with the same request code as the scanner,
                // while cancel only closes the dialog.
                if (MyApp.currentUser == null
                        || MyApp.currentUser.getOpenID() == null
                        || MyApp.currentUser.getOpenID().equals("")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    // 设置消息框
                    alertDialog.setMessage("请先登录");
                    // 设置确定
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                        }
                    });
                    // 创建取消按钮
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                } else {
                    Intent intentNotice = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intentNotice);
                }
                break;

            // 报修入口
            case R.id.baoxiu:

                // Same login guard as the notice tile, leading to the repair screen once logged
                // in.
                if (MyApp.currentUser == null
                        || MyApp.currentUser.getOpenID() == null
                        || MyApp.currentUser.getOpenID().equals("")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    // 设置消息框
                    alertDialog.setMessage("请先登录");
                    // 设置确定
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                        }
                    });
                    // 创建取消按钮
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                } else {
                    Intent intenttopBaoxiu = new Intent(getActivity(), BaoxiuActivity.class);
                    startActivity(intenttopBaoxiu);
                }
                break;
            // 缴费入口
            case R.id.id_payment_layout:
                Intent intentPayment = new Intent(getActivity(), PayActivity.class);
                startActivity(intentPayment);
                break;

            // 超市入口
            case R.id.leyingcs:
                // Market and home-decoration switch inside the host activity through its own
                // methods instead of starting a new one.
                ma.gotomarket();
                break;
            //家装
            case R.id.jiazhuang:
                ma.gotojiazhuang();
                break;
            case R.id.ershoufang:
                // 二手房界面入口
                Intent intentershoufang = new Intent(getActivity(), ErshoufangActivity.class);
                startActivity(intentershoufang);
                break;
            case R.id.ershouche:
                // 二手车界面入口
                Intent intentershouche = new Intent(getActivity(), Ershouche_mainActivity.class);
                startActivity(intentershouche);

                break;
            case R.id.zixunlayout:
                //抽奖
                SharedPreferences pf = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
                // The lottery checks the openId saved in preferences, not MyApp.currentUser; a
                // missing or empty value shows a toast and starts Login without waiting for a
                // result.
                String openId = pf.getString("openId", "");
                if (openId.equals("")) {
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.setClass(getActivity(), Login.class);
                    startActivity(i);

                } else {
                    Intent intentzixun = new Intent(getActivity(), ChoujiangActivity.class);
                    startActivity(intentzixun);

                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result Intent, whatever its request or result code, sends its "result"
        // extra to the barcode lookup.
        if (data != null) {
            String result = data.getStringExtra("result");
            getSysdatas(result);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows the shared progress dialog, then sends the openId from preferences in the path and the
     * barcode as a parameter. Every branch closes the dialog: an empty body and other statuses
     * close it themselves, while status 0, status 900 and a JSON error reach the closeDialog after
     * the try, and a network failure closes it in onFailure.
     */
    private void getSysdatas(String code) {
        //需要动态获取 openID
        MyApp.showDialog(cc);
        SharedPreferences pf = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
        String openid = pf.getString("openId", "");
        String URLpath = "store/menu.do?action=queryProductByBarCode&openId=" + openid;
        RequestParams params = new RequestParams();
        params.put("barCode", code);
        ZGLogUtil.d(ConsValues.URL + URLpath);
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                String response = new String(res);
                ZGLogUtil.d(response);
                if (response.equals("")) {
                    ZGToastUtil.showShortToast(cc, "连接服务器失败");
                    MyApp.closeDialog();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 0) {
                            JSONObject job = jsonObject.getJSONObject("obj");
                            Intent i = new Intent();
                            Bundle b = new Bundle();
                            ProductBean pb = new ProductBean();
                            // optLong gives 0 when activityId is absent, while a missing wzIncode
                            // throws and ends in the parse-error toast.
                            pb.setActivityId(job.optLong("activityId"));
                            pb.setWzIncode(job.getString("wzIncode"));

                            b.putSerializable("bean", pb);
                            i.putExtras(b);
                            // The reply can arrive after the fragment is detached, so the detail
                            // screen is opened only while an activity is attached.
                            if (getActivity() != null) {
                                i.setClass(getActivity(), ShopdetailActivity.class);
                                startActivity(i);
                            }
                        } else if (jsonObject.getInt("status") == 900) {
                            //未登录
                            getActivity().finish();
                            Intent i = new Intent();
                            i.setClass(getActivity(), Login.class);
                            startActivity(i);
                        } else {
                            ZGToastUtil.showShortToast(cc, "很抱歉，我们将及时为您补货！");
                            MyApp.closeDialog();
                            return;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ZGToastUtil.showShortToast(cc, "json解析异常");
                    }
                    MyApp.closeDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyApp.closeDialog();
            }
        });

    }


    /**
     * Serves the pre-built views as pages: the count is the size of views, each page object is the
     * view itself, so isViewFromObject compares identity, and destroyItem removes the view from
     * the pager while keeping it in the list for reuse.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));// 删除页卡
        }

    }
}
