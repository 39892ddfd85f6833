/*
 * Shows the product list for one promotional activity, whose id and title come from the
 * "activityid" and "title" intent extras. Three sort tabs (composite, sales, price) swap a
 * ShopZByCompreFragment_huodong in one container and slide a red indicator image under the chosen
 * tab. A tab tap changes colours, order and the indicator at once, then a 200 ms Timer posts
 * message 1, 2 or 3 to handler, which does the fragment swap on the UI thread. Above the list,
 * getThemess fetches banners that showZt turns into a ViewPager carousel with up to nine dots,
 * advanced every 3 s by fyrunnable, while onResume refreshes the cart badge when an openId is
 * stored.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.fragment.ShopZByCompreFragment_huodong;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动跳转商品列表界面
 *
 */
public class ShopZHuodongGridView extends Activity implements View.OnClickListener {

    private ImageButton mLeftImageButton;
    private LinearLayout mLinearLayout;

    private TextView mComtext;
    private TextView mSale;
    private TextView mPrice;
    private TextView mTextViewTitle;

    /**
     * Fragments for the three tabs, each built with a sort kind (0 composite, 1 sales, 2 price),
     * the activity id, the key "activityId" and the current order. The composite and sales
     * fragments are built once and reused, while a new price fragment is built on every price tap
     * so it carries the freshly toggled order.
     */
    private ShopZByCompreFragment_huodong nByCompreFragment;
    private ShopZByCompreFragment_huodong mBySaleFragment;
    private ShopZByCompreFragment_huodong mPriceFragment;
    /**
     * Arrow icon beside the price tab. Its drawable mirrors order, shengxu for 1 and jiangxu for
     * 0, and tapping it toggles the order and reloads the price list.
     */
    private ImageView pricePX;
    private ImageView mImageViewPrice;
    private RelativeLayout layoutGwc;
    /**
     * Given only to the first composite fragment in myFragmentContral; later switches use replace
     * without a tag.
     */
    public static String TAG = "ZComFragment";

    // 滚动条动画
    private int width;
    private int height;
    /**
     * Tab the indicator currently sits under: 1 composite, 2 sales, 3 price. Tab taps read it to
     * decide whether and from where to slide, and newdomove overwrites it with the new tab.
     */
    private int mAnimationIndex = 1;
    // 初始值
    private float oldps = 0;
    /**
     * Passed to every list fragment and used as busiId in the banner request; getStringExtra
     * replaces the empty default with null when the extra is absent.
     */
    private String activityid = "";
    private String title = "";
    /**
     * Set to 0 again in onCreate before initView; DoPricePX flips it and ResetPricePX forces it
     * back to 0.
     */
    private int order = 0;// 0降序 1升序
    /**
     * Universal Image Loader singleton, fetched in initZztImagePoint and used by showZt for every
     * banner image.
     */
    private ImageLoader fzloader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // null: the list fragments take constructor arguments, so the framework cannot restore
        // them after a recreation; the first list is added again below.
        super.onCreate(null);
        // Must come before setContentView; the layout supplies its own top bar with the topback
        // button and toptitle text.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_z_comm);
        WindowManager wm = this.getWindowManager();
        // Each tab occupies a third of this width, so every indicator position below is derived
        // from it.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Start offset of the indicator: centre of the first third minus half of a 30 dp
        // indicator. With a 1080 px wide screen and 30 dp measuring 90 px this is 180 - 45 = 135.
        // oldps then tracks the indicator's current translation.
        oldps = width / 6 - (MyApp.dp2px(ShopZHuodongGridView.this, 30)) / 2;
        // Read before initView and myFragmentContral, which put the title on screen and the id
        // into the first fragment.
        activityid = this.getIntent().getStringExtra("activityid");
        title = this.getIntent().getStringExtra("title");
        order = 0;
        // initView assigns the views that setListener attaches to, so the two must run in this
        // order; initView also starts the banner request.
        initView();
        setListener();

        // Shows the composite list first, matching the red composite label and indicator placement
        // set in initView.
        myFragmentContral();
    }

    /**
     * The price arrow gets its own listener in initView; these five views route to onClick.
     */
    private void setListener() {
        mLeftImageButton.setOnClickListener(this);
        mSale.setOnClickListener(this);
        mComtext.setOnClickListener(this);
        mPrice.setOnClickListener(this);
        layoutGwc.setOnClickListener(this);
    }

    /**
     * 默认加载综合
     */
    private void myFragmentContral() {
        // Uses add rather than replace because the container starts empty; every later tab switch
        // replaces this fragment.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ts = fm.beginTransaction();
        // onCreate is the only caller, so the field is still null here and the composite fragment
        // is always created with order 0.
        if (nByCompreFragment == null) {
            nByCompreFragment = new ShopZByCompreFragment_huodong(0,
                    activityid, "activityId", order);
        }
        ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment, TAG);
        ts.commit();
    }


    /**
     * Cart count badge over the cart button, filled by getGWCSum.
     */
    private TextView textViewSUM_GWC;

    /**
     * 初始化控件
     */
    private void initView() {
        // The cart button, shown here and routed to the btn_message case of onClick.
        layoutGwc = (RelativeLayout) findViewById(R.id.btn_message);
        layoutGwc.setVisibility(View.VISIBLE);
        textViewSUM_GWC = (TextView) findViewById(R.id.diandian);
        // Stays hidden until getGWCSum receives a count other than "null", empty or "0".
        textViewSUM_GWC.setVisibility(View.GONE);
        pricePX = (ImageView) findViewById(R.id.id_shop_z_img_price);

        // Tapping the arrow flips the order and swaps in a new price fragment at once, with plain
        // commit and no Timer delay. From composite (index 1) the indicator moves two thirds of
        // the width and from sales (2) one third; when already on price (3) it stays put and only
        // the order changes. With width 1080, from 135 it slides to 135 + 720 = 855.
        pricePX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DoPricePX();
                mPriceFragment = new ShopZByCompreFragment_huodong(
                        2, activityid, "activityId", order);
                FragmentManager fmp = getFragmentManager();
                FragmentTransaction tsp = fmp.beginTransaction();
                tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
                tsp.commit();
                setdefaultUI(mPrice);
                if (mAnimationIndex == 1) {
                    newdomove(gundongimg, oldps, oldps + (width / 3) * 2, 3);
                }
                if (mAnimationIndex == 2) {
                    newdomove(gundongimg, oldps, oldps + (width / 3), 3);
                }

            }

        });
        // order was just set to 0 in onCreate, so the descending arrow is shown at start.
        if (order == 1) {
            pricePX.setImageResource(R.drawable.shengxu);
        } else {
            pricePX.setImageResource(R.drawable.jiangxu);
        }
        mLeftImageButton = (ImageButton) findViewById(R.id.topback);
        mImageViewPrice = (ImageView) findViewById(R.id.id_shop_z_img_price);
        mLinearLayout = (LinearLayout) findViewById(R.id.id_shop_z_lay_price);
        mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
        // Composite starts red to match the first fragment; setdefaultUI later moves the
        // highlight.
        mComtext.setTextColor(Color.parseColor("#ff0000"));
        mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
        mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
        mTextViewTitle = (TextView) findViewById(R.id.toptitle);
        mTextViewTitle.setText(title);
        gundongimg = (ImageView) findViewById(R.id.gundongimg);
        // Animates from oldps to the same first-tab position, so the indicator simply settles
        // under the composite tab and oldps keeps that value.
        domove(gundongimg, oldps, width / 6 - (MyApp.dp2px(ShopZHuodongGridView.this, 30)) / 2);
        // 加载轮播
        initZztImagePoint();
        // 获取轮播图
        getThemess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume for Umeng session statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取商品数量
        MobclickAgent.onResume(this);
        // Runs on every resume, so coming back from the cart or login screen updates the badge.
        getGWCSum();
    }

    @Override
    protected void onDestroy() {
        // Stops the carousel runnable, which would otherwise keep reposting itself every 3 s after
        // the activity is gone.
        fyhandler.removeCallbacks(fyrunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A fresh daemon Timer is created on every click. It is cancelled once its task has posted,
        // or at once for back and cart taps, which schedule nothing.
        final Timer timer = new Timer(true);
        // Each tab case updates label colour, order and indicator immediately and defers the
        // fragment swap by 200 ms, the same length as the slide, by having a TimerTask send a
        // message to handler.
        switch (v.getId()) {
            case R.id.id_shop_z_text_com:
                // Leaving the price tab always resets the order to 0 and the arrow to descending.
                ResetPricePX();
                setdefaultUI(mComtext);
                // The slide runs only when coming from sales or price; tapping composite while on
                // it leaves the indicator still but still reloads through message 2.
                if (mAnimationIndex == 2) {
                    newdomove(gundongimg, oldps, width / 6 - (MyApp.dp2px(
                            ShopZHuodongGridView.this, 30)) / 2, 1);
                }
                if (mAnimationIndex == 3) {
                    newdomove(gundongimg, oldps, width / 6 - (MyApp.dp2px(
                            ShopZHuodongGridView.this, 30)) / 2, 1);
                }
                // Runs on the Timer's background thread, so it only sends a message and leaves
                // fragment work to handler on the main thread.
                TimerTask taskzh = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                };
                timer.schedule(taskzh, 200);
                break;
            case R.id.id_shop_z_text_sale:
                ResetPricePX();
                setdefaultUI(mSale);
                // From composite or price the indicator slides to the centre of the middle third
                // minus half its width: with width 1080 and a 90 px indicator, 540 - 45 = 495.
                if (mAnimationIndex == 1) {
                    newdomove(gundongimg, oldps, width / 2 - (MyApp.dp2px(
                            ShopZHuodongGridView.this, 30)) / 2, 2);
                }
                if (mAnimationIndex == 3) {
                    newdomove(gundongimg, oldps, width / 2 - (MyApp.dp2px(
                            ShopZHuodongGridView.this, 30)) / 2, 2);
                }
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                };
                timer.schedule(task, 200);
                break;
            case R.id.id_shop_z_text_price:
                // Every price tap flips the order, so tapping the price tab again reverses the
                // sort; the indicator moves only when coming from another tab.
                DoPricePX();
                setdefaultUI(mPrice);
                if (mAnimationIndex == 1) {
                    // From composite oldps is 135, so with width 1080 the target is 135 + 2 × 360
                    // = 855, the centre of the last third minus half the indicator.
                    newdomove(gundongimg, oldps, oldps + (width / 3) * 2, 3);

                }
                if (mAnimationIndex == 2) {
                    // From sales oldps is 495, so 495 + 360 = 855, the same end point as from
                    // composite.
                    newdomove(gundongimg, oldps, oldps + (width / 3), 3);
                }
                TimerTask taskjg = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                };
                timer.schedule(taskjg, 200);
                break;
            case R.id.topback:
                // Back and cart schedule no task, so the Timer is cancelled right away to end its
                // thread.
                timer.cancel();
                finish();
                break;
            case R.id.btn_message:
                timer.cancel();
                // An empty openId in the moguyunuserinfo preferences means not logged in; the same
                // check guards getGWCSum and the coupon banner.
                String openid = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
                        .getString("openId", "");
                if (openid.equals("")) {
                    Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.setClass(this, Login.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, ShoppingCartActivity.class);
                    startActivity(i);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Paints all three labels black, then the given one red, so exactly one tab is highlighted.
     */
    private void setdefaultUI(TextView currentextview) {
        mSale.setTextColor(Color.parseColor("#000000"));
        mComtext.setTextColor(Color.parseColor("#000000"));
        mPrice.setTextColor(Color.parseColor("#000000"));
        currentextview.setTextColor(Color.parseColor("#ff0000"));
    }

    /**
     * 滑动动画
     *
     * @param view
     */
    private void newdomove(View view, float from, float to, int index) {
        // Records the target tab in mAnimationIndex. For index 1 and 2 oldps is set from index,
        // storing the centred positions, while index 3 stores to, where the slide ends.
        Animation animation = new TranslateAnimation(from, to, 0, 0);
        // Fill-after keeps the indicator at to after the 200 ms slide, but its layout position
        // never changes, which is why every slide starts from the remembered oldps.
        animation.setFillAfter(true);
        animation.setDuration(200);
        view.startAnimation(animation);
        if (index == 1) {
            oldps = width / 6 - (MyApp.dp2px(ShopZHuodongGridView.this, 30)) / 2;
        }
        if (index == 2) {
            oldps = width / 2 - (MyApp.dp2px(ShopZHuodongGridView.this, 30)) / 2;
        }
        if (index == 3) {
            oldps = to;
        }
        mAnimationIndex = index;
    }

    /**
     * 横向滑动动画动画
     *
     * @param view
     */
    private void domove(View view, float from, float to) {
        // Unlike newdomove it leaves mAnimationIndex alone; only initView calls it, to place the
        // indicator at start.
        Animation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        view.startAnimation(animation);
        oldps = to;
    }

    /**
     * 点击价格排序
     */
    private void DoPricePX() {
        // Flips order and its arrow: 1 becomes 0 with jiangxu, any other value becomes 1 with
        // shengxu. Both callers run it before building the price fragment so the fragment receives
        // the new value.
        if (order == 1) {// 升序
            order = 0;
            pricePX.setImageResource(R.drawable.jiangxu);
        } else {// 降序
            order = 1;
            pricePX.setImageResource(R.drawable.shengxu);
        }
    }

    /**
     * 重置价格排序为降序
     */
    private void ResetPricePX() {
        // Called by the composite and sales tabs so switching away from price always returns to
        // order 0.
        order = 0;
        pricePX.setImageResource(R.drawable.jiangxu);
    }

    /**
     * 获取购物车商品数量
     */
    private void getGWCSum() {
        // With no openId no request is sent, so the badge keeps whatever visibility it already
        // had.
        String openid = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
                .getString("openId", "");
        String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId=" + openid;
        if (!openid.equals("")) {
            MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                    new AsyncHttpResponseHandler() {
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] res) {
                            String response = new String(res);
                            // An empty body is reported to the user as a failed connection.
                            if (response.equals("")) {
                                ToastUtil.show(ShopZHuodongGridView.this,
                                        "连接服务器失败");
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int status = jsonObject.getInt("status");
                                    if (status == 0) {
                                        String shuliang = jsonObject.getString("obj");
                                        // The count arrives as text in obj; "null", empty and "0"
                                        // all hide the badge.
                                        if (shuliang.equals("null") || shuliang.equals("") || shuliang.equals("0")) {
                                            textViewSUM_GWC.setVisibility(View.GONE);
                                        } else {
                                            textViewSUM_GWC.setText(shuliang);
                                            textViewSUM_GWC.setVisibility(View.VISIBLE);
                                            // Counts above 99 are shown as "99" with a toast, so
                                            // 120 displays 99 while 42 displays 42.
                                            if (Integer.parseInt(shuliang) > 99) {
                                                textViewSUM_GWC.setText("99");
                                                ToastUtil.show(ShopZHuodongGridView.this, "购物车商品数量超过99个");
                                            } else {
                                                textViewSUM_GWC.setText(shuliang);
                                            }
                                        }
                                    } else {
                                        // Only status 900 gets a re-login warning; any other
                                        // non-zero status returns without a message.
                                        if (status != 900) {
                                            return;
                                        }
                                        ToastUtil.show(ShopZHuodongGridView.this, "用户信息异常，请重新登录！");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(ShopZHuodongGridView.this,
                                            "json解析异常");
                                }
                                // Reached after a status 0 or 900 reply or a JSON parse error.
                                MyApp.closeDialog();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            MyApp.closeDialog();
                        }
                    });
        }
    }

    /**
     * Created as a field on the main thread, so the Timer tasks from onClick are handled here on
     * the UI thread: 1 shows sales, 2 composite, 3 price. commitAllowingStateLoss lets the swap
     * proceed instead of throwing if the activity state was saved during the 200 ms delay.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Built once and then reused; ResetPricePX runs before this message is sent,
                    // so it is built with order 0.
                    if (mBySaleFragment == null) {
                        mBySaleFragment = new ShopZByCompreFragment_huodong(
                                1,
                                activityid, "activityId", order);
                    }
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ts = fm.beginTransaction();
                    ts.replace(R.id.id_shop_z_mycomm_fragment_content, mBySaleFragment);
                    ts.commitAllowingStateLoss();
                    break;
                case 2:
                    // Already created by myFragmentContral in onCreate, so this branch reuses the
                    // same instance.
                    if (nByCompreFragment == null) {
                        nByCompreFragment = new ShopZByCompreFragment_huodong(
                                0,
                                activityid, "activityId", order);
                    }
                    FragmentManager fmc = getFragmentManager();
                    FragmentTransaction tsc = fmc.beginTransaction();
                    tsc.replace(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment);
                    tsc.commitAllowingStateLoss();
                    break;
                case 3:
                    // A new price fragment every time, carrying the order that DoPricePX has just
                    // toggled.
                    mPriceFragment = new ShopZByCompreFragment_huodong(
                            2, activityid, "activityId", order);
                    FragmentManager fmp = getFragmentManager();
                    FragmentTransaction tsp = fmp.beginTransaction();
                    tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
                    tsp.commitAllowingStateLoss();
                    break;

                default:
                    break;
            }
        }
    };

    //轮播
    private ImageView gundongimg;
    /**
     * Carousel container; showZt makes it visible once at least one ad arrives and nothing hides
     * it again.
     */
    RelativeLayout layout_ztggg;
    /**
     * Holds one ImageView per ad and backs the adapter's count and new pages; oldmztgListViews is
     * a copy read only by destroyItem.
     */
    private List<View> mztgListViews;
    private List<View> oldmztgListViews;
    private WrapContentHeightViewPager ztggg;
    private MyztgPagerAdapter myztgAdapter;
    // 点
    private ImageView point_zzggg_01;
    private ImageView point_zzggg_02;
    private ImageView point_zzggg_03;
    private ImageView point_zzggg_04;
    private ImageView point_zzggg_05;
    private ImageView point_zzggg_06;
    private ImageView point_zzggg_07;
    private ImageView point_zzggg_08;
    private ImageView point_zzggg_09;


    // 指示点集合
    private List<ImageView> ztgpointlists = new ArrayList<ImageView>();

    /**
     * Must run before showZt, which passes fzmyoptions to every displayImage call;
     * initZztImagePoint calls it before the banner request starts.
     */
    private void initloadimg(Context context) {
        fzmyoptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_chanpinliebiao) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_chanpinliebiao)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_chanpinliebiao) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();// 构建完成
    }

    /**
     * Prepares the loader, options, dots, pager and view lists; initView calls it before
     * getThemess so all exist when the response arrives.
     */
    private void initZztImagePoint() {
        fzloader = ImageLoader.getInstance();
        initloadimg(this);

        point_zzggg_01 = (ImageView) findViewById(R.id.point_zzggg_01);
        point_zzggg_02 = (ImageView) findViewById(R.id.point_zzggg_02);
        point_zzggg_03 = (ImageView) findViewById(R.id.point_zzggg_03);
        point_zzggg_04 = (ImageView) findViewById(R.id.point_zzggg_04);
        point_zzggg_05 = (ImageView) findViewById(R.id.point_zzggg_05);
        point_zzggg_06 = (ImageView) findViewById(R.id.point_zzggg_06);
        point_zzggg_07 = (ImageView) findViewById(R.id.point_zzggg_07);
        point_zzggg_08 = (ImageView) findViewById(R.id.point_zzggg_08);
        point_zzggg_09 = (ImageView) findViewById(R.id.point_zzggg_09);

        // List order is page order: dot j lights for page j.
        ztgpointlists.add(point_zzggg_01);
        ztgpointlists.add(point_zzggg_02);
        ztgpointlists.add(point_zzggg_03);
        ztgpointlists.add(point_zzggg_04);
        ztgpointlists.add(point_zzggg_05);
        ztgpointlists.add(point_zzggg_06);
        ztgpointlists.add(point_zzggg_07);
        ztgpointlists.add(point_zzggg_08);
        ztgpointlists.add(point_zzggg_09);

        ztggg = (WrapContentHeightViewPager) findViewById(R.id.zzggg);
        layout_ztggg = (RelativeLayout) findViewById(R.id.layout_ztggg);
        mztgListViews = new ArrayList<View>();
        oldmztgListViews = new ArrayList<View>();
    }

    /**
     * Replaced wholesale by the Gson result in getThemess and read by showZt; each banner view
     * also carries its own AdBean as its tag.
     */
    private ArrayList<AdBean> Adlist = new ArrayList<AdBean>();

    /**
     * 获取活动静态变化的广告
     */
    private void getThemess() {
        // Sent once from initView; a failure, a non-zero status or a JSON error leaves the
        // carousel unbuilt with no auto-advance scheduled.
        String URLpath = "advertisement/advertise.do?action=queryAdInfoList&localType=16&busiId=" + activityid;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] res) {
                        String response = new String(res);
                        if (response.equals("")) {
                            ToastUtil.show(ShopZHuodongGridView.this, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                if (status == 0) {// 成功
                                    JSONArray quarray = jsonObject.getJSONArray("list");
                                    Gson gson = new Gson();
                                    // Gson maps each element of list to an AdBean; an empty array
                                    // gives an empty list, for which showZt hides every dot and
                                    // posts no auto-advance.
                                    Adlist = gson.fromJson(quarray.toString(), new TypeToken<List<AdBean>>() {
                                    }.getType());
                                    showZt();
                                } else {
                                    // A non-zero status shows the msg text from the reply.
                                    ToastUtil.show(ShopZHuodongGridView.this, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(ShopZHuodongGridView.this, "json解析异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
    }

    private void showZt() {
        // Only turns the carousel on; an empty list leaves its current visibility as it is.
        if (Adlist.size() > 0) {
            layout_ztggg.setVisibility(View.VISIBLE);
        }
        mztgListViews.clear();// 集合清空
        // Cancels any pending auto-advance so a rebuild never leaves two copies of fyrunnable
        // posting.
        fyhandler.removeCallbacks(fyrunnable);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < Adlist.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The AdBean rides on the view's tag so the shared click listener knows which ad was
            // tapped.
            imageView.setTag(Adlist.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        AdBean x = (AdBean) v.getTag();
                        String tempType = x.getTargetType();
                        // targetType arrives as text and is parsed to choose the destination
                        // below.
                        int intType = Integer.parseInt(tempType);

                        // 统计点击量
                        MyApp.asyncHttpClient.get(
                                ConsValues.URL + "advertisement/advertise.do?action=updateAdStatCount&adId=" + x.getAdId(),
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers,
                                                          byte[] responseBody, Throwable error) {
                                    }
                                });
                        // The click-count request above goes out for every tapped ad whatever its
                        // type, its reply is ignored, and navigation does not wait for it.
                        switch (intType) {
                            case 1:// 单一商品
                                // Type 1 passes the ad id, not busiId, as wzincode.
                                Intent intentHtml = new Intent(
                                        ShopZHuodongGridView.this,
                                        ShopZProductDetailHtml.class);
                                intentHtml.putExtra("wzincode", x.getAdId());
                                startActivity(intentHtml);
                                break;
                            case 2:// 商品详情
                                // Types 2 and 5 are handled the same way: a ProductBean holding
                                // only busiId as its wzIncode goes to ShopdetailActivity under the
                                // key "bean".
                                Intent i = new Intent();
                                ProductBean pb = new ProductBean();
                                pb.setWzIncode(x.getBusiId());
                                Bundle b = new Bundle();// 创建Bundle对象
                                b.putSerializable("bean", pb);
                                i.setClass(ShopZHuodongGridView.this,
                                        ShopdetailActivity.class);
                                i.putExtras(b);
                                startActivity(i);
                                break;
                            case 3:// 商品分类
                                // Types 3 and 6 open product list screens with busiId as incode
                                // and the ad title as the screen title.
                                Intent intent = new Intent(
                                        ShopZHuodongGridView.this,
                                        ShopZProductListActivity.class);
                                intent.putExtra("incode", x.getBusiId());
                                intent.putExtra("title", x.getTitle());
                                startActivity(intent);
                                break;
                            case 4:// 商家
                                // Types 4 and 7 open a company screen with busiId as companyId
                                // plus the ad title.
                                Intent sji = new Intent();
                                sji.setClass(ShopZHuodongGridView.this, ShopSJGridView.class);
                                sji.putExtra("title", x.getTitle());
                                sji.putExtra("companyId", x.getBusiId());
                                startActivity(sji);
                                break;
                            case 5:// 惠邻单一商品
                                Intent ijz = new Intent();
                                ProductBean pbjz = new ProductBean();
                                pbjz.setWzIncode(x.getBusiId());
                                Bundle bjz = new Bundle();// 创建Bundle对象
                                bjz.putSerializable("bean", pbjz);
                                ijz.setClass(ShopZHuodongGridView.this,
                                        ShopdetailActivity.class);
                                ijz.putExtras(bjz);
                                startActivity(ijz);
                                break;
                            case 6:// 惠邻分类
                                Intent intentjzfl = new Intent(
                                        ShopZHuodongGridView.this,
                                        JzProductListActivity.class);
                                intentjzfl.putExtra("incode", x.getBusiId());
                                intentjzfl.putExtra("title", x.getTitle());
                                startActivity(intentjzfl);
                                break;
                            case 7:// 惠邻商家
                                Intent ipp = new Intent();
                                ipp.putExtra("companyId", x.getBusiId());
                                ipp.putExtra("title", x.getTitle());
                                ipp.setClass(ShopZHuodongGridView.this, FamilySJGridView.class);
                                startActivity(ipp);
                                break;
                            case 8:// 优惠券
                                // A coupon needs a logged-in user: without an openId the login
                                // screen opens instead of LingYhqHtml.
                                SharedPreferences mSharedPreferences = getSharedPreferences(
                                        "moguyunuserinfo", Context.MODE_PRIVATE);
                                String openid = mSharedPreferences.getString(
                                        "openId", "");
                                if (openid.equals("")) {
                                    Toast.makeText(ShopZHuodongGridView.this, "请先登录！",
                                            Toast.LENGTH_SHORT).show();
                                    Intent loginintent = new Intent();
                                    loginintent.setClass(
                                            ShopZHuodongGridView.this, Login.class);
                                    startActivity(loginintent);
                                } else {
                                    Intent yhq = new Intent();
                                    yhq.putExtra("wzincode", x.getBusiId());
                                    yhq.putExtra("title", x.getTitle());
                                    yhq.putExtra("ggid", x.getAdId());
                                    yhq.setClass(ShopZHuodongGridView.this,
                                            LingYhqHtml.class);
                                    startActivity(yhq);
                                }
                                break;
                            case 19://轮播链接跳转
                                // Type 19 hands the ad URL to whichever app handles ACTION_VIEW,
                                // leaving this app; type 20 opens it inside OuterUrlHtml instead.
                                Intent intentWB = new Intent();
                                intentWB.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(x.getUrl());
                                intentWB.setData(content_url);
                                startActivity(intentWB);
                                break;
                            case 20://文案广告中的图片区无链接为外链区分
                                Intent intentoutHtml = new Intent(
                                        ShopZHuodongGridView.this, OuterUrlHtml.class);
                                intentoutHtml.putExtra("url", x.getUrl());
                                startActivity(intentoutHtml);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            // Views are added in ad order, so page i shows Adlist item i, whose image is loaded
            // from PICURL plus its icon path.
            mztgListViews.add(imageView);
            fzloader.displayImage(ConsValues.PICURL + Adlist.get(i).getIcon(), imageView, fzmyoptions);
        }
        // Dots appear only for two or more pages. With 4 ads, dots 0 to 3 are shown, 4 to 8 hidden
        // and dot 0 lit; pages past the ninth get no dot.
        if (mztgListViews.size() > 1) {// 加载指示点
            for (int j = 0; j < mztgListViews.size() && j < ztgpointlists.size(); j++) {
                ztgpointlists.get(j).setVisibility(View.VISIBLE);
            }
            for (int j = mztgListViews.size(); j < ztgpointlists.size(); j++) {
                ztgpointlists.get(j).setVisibility(View.GONE);
            }
            indexztgDefault(0);
        } else {
            for (int j = 0; j < ztgpointlists.size(); j++) {
                ztgpointlists.get(j).setVisibility(View.GONE);
            }
        }
        myztgAdapter = new MyztgPagerAdapter();
        // Old page views are removed and a new adapter is set; oldmztgListViews is refreshed only
        // after setAdapter, so destroyItem calls for the previous pages still index the previous
        // views.
        ztggg.removeAllViews();
        ztggg.setAdapter(myztgAdapter);
        oldmztgListViews.clear();
        oldmztgListViews.addAll(mztgListViews);
        ztggg.setOnPageChangeListener(new myztgOnPageChangeListener());
        // Even a single ad schedules the auto-advance; with one page it just keeps selecting page
        // 0.
        if (Adlist.size() > 0) {//大于零张轮播图进行轮放
            fyhandler.postDelayed(fyrunnable, 3000);// 以后三秒执行轮播的图片
        }
    }

    /**
     * Adapter over mztgListViews that returns the prepared views themselves as page keys.
     */
    private class MyztgPagerAdapter extends PagerAdapter {
        /**
         * Removes by position from the copy oldmztgListViews rather than the live list, which
         * showZt clears and refills.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(oldmztgListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mztgListViews.size();
        }

        /**
         * Inserts the page at child index 0 and returns the view itself, so isViewFromObject can
         * match by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mztgListViews.get(arg1), 0);
            return mztgListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No adapter state is saved; pages are rebuilt each time showZt runs.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    private class myztgOnPageChangeListener implements
            android.support.v4.view.ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Keeps the dots in step with both swipes and auto-advance.
         */
        @Override
        public void onPageSelected(int index) {
            indexztgDefault(index);
        }
    }

    /**
     * Created with the activity on the main thread, so fyrunnable runs on the UI thread.
     */
    Handler fyhandler = new Handler();
    Runnable fyrunnable = new Runnable() {
        @Override
        public void run() {
            // Advances one page and wraps from the last to the first: with 3 ads, 0 → 1 → 2 → 0.
            // Skipped while the pager has no children, but the repost below still happens.
            if (null != ztggg && ztggg.getChildCount() > 0) {
                if (ztggg.getCurrentItem() < mztgListViews.size() - 1) {
                    ztggg.setCurrentItem(ztggg.getCurrentItem() + 1);
                } else {
                    ztggg.setCurrentItem(0);
                }
            }
            // Reposts itself every 3000 ms. The removeCallbacks in showZt and onDestroy cancel it.
            fyhandler.postDelayed(this, 3000);
        }
    };

    /**
     * Called with 0 by showZt and with each selected page by the page listener.
     */
    private void indexztgDefault(int indexCJ) {
        for (int i = 0; i < ztgpointlists.size(); i++) {
            // Clears all nine dots, then lights the selected one; none when indexCJ is past nine.
            ztgpointlists.get(i).setImageResource(R.drawable.point_false);
        }
        if (indexCJ < ztgpointlists.size()) {
            ztgpointlists.get(indexCJ).setImageResource(R.drawable.point_true);
        }
    }

    /**
     * Built in initloadimg and null until then, so showZt must not run before initZztImagePoint.
     */
    DisplayImageOptions fzmyoptions;

}
