package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.activity.BoBaoActivity;
import com.caltevo.activity.ChoujiangActivity;
import com.caltevo.activity.Login;
import com.caltevo.beans.BbBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.HuoDongBean;
import com.caltevo.beans.KefuBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.kefu.session.SessionHelper;
import com.caltevo.lymarket.ShopSearchActivity;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.util.CacheData;
import com.caltevo.util.GridViewNoScrollBar;
import com.caltevo.util.MyApp;
import com.caltevo.util.saoyisao.MipcaActivityCapture;
import com.caltevo.view.AutoVerticalScrollTextView;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.ElasticScrollView.ScrollViewListener;
import com.caltevo.view.JingXuanViewPager;
import com.caltevo.view.MyViewPager;
import com.caltevo.view.WrapContentHeightViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Home page fragment. It serves as the click listener for jiazhuang and btn_call.
 */
public class HomeFragment_new_new extends Fragment implements OnClickListener {
    /**
     * 客服信息
     */
    private LinearLayout kf;
    private LinearLayout btn_call;
    /**
     * Static, so the list is shared by every instance of this fragment and outlives a recreated
     * view.
     */
    private static List<KefuBean> kefus = new ArrayList<KefuBean>();

    /**
     * 拨报
     */
    private AutoVerticalScrollTextView bobao;
    /**
     * Static like kefus. The broadcast click handler reads it by index.
     */
    private static List<BbBean> bbs = new ArrayList<BbBean>();
    WrapContentHeightViewPager gundong;
    private List<View> mListViews;
    private List<View> oldListViews;
    /**
     * Used as an index into bbs, always taken modulo its size.
     */
    private int number = 0;
    // 后台定时发送消息的线程是否继续循环
    private boolean isRunning = true;
    private RelativeLayout layoutGwc;
    private TextView textViewDiandian;
    private LinearLayout mytoplayout;
    LinearLayout contents;
    private ImageButton backtotop;

    private TextView textLoadMoreProduct;
    CacheData cacheData = null;

    private List<ImageView> imgViews = new ArrayList<ImageView>();
    private LinearLayout layout = null;
    private LinearLayout jiazhuang = null;
    private Context mContext;
    private View view = null;

    private float newAlpha;

    // 下拉刷新的 view
    View view1;
    ElasticScrollView myscrollview;

    private TextView huodong_jianxi;
    private LinearLayout wodedd;
    private LinearLayout zixunlayout;
    private LinearLayout noticelayout;
    View view2;
    private int height;
    private int width;
    private LinearLayout timeLay;

    private LinearLayout timeLaySecond;
    private LinearLayout timeLayThird;
    private LinearLayout timeLayFour;
    private LinearLayout timeLayFive;
    private ImageView hdtp1;
    private ImageView hdtp2;
    private ImageView hdtp3;
    private LinearLayout layout_lycs;
    private LinearLayout layout_baoxiu;
    private RelativeLayout relativeLayoutAD;
    private LinearLayout jifenLayout;
    private JingXuanViewPager pager;
    private MyViewPager viewPager_bendishangjia;
    private LinearLayout layout_bendishangjia_point;
    private LinearLayout layout_hot_activity;
    private LinearLayout layout_hot_activity_1v2, layout_hot_activity_1v3,
            layout_hot_activity_1v4;
    private TextView my_temp_jianxi;
    private LinearLayout cgypic1;
    private LinearLayout cgypic3;
    private ImageView hdtp4;
    private ImageView hdtp5;
    private LinearLayout cgypic2;
    private LinearLayout hdpic1;
    private LinearLayout hdpic2;

    private LinearLayout hdpic3;
    private LinearLayout sjpic1;
    private LinearLayout sjpic2;
    private LinearLayout sjpic3;
    private ImageView sjtp1;
    private ImageView sjtp2;
    private ImageView sjtp3;
    private LinearLayout bendishangjia_img;
    private LinearLayout bendishangjia_layout;
    private LinearLayout remenhuodong_img;
    private LinearLayout remenhuodong_layout;

    private LinearLayout layout_bendi;
    private LinearLayout layout_ershouche;
    private LinearLayout layout_ershoufang;
    private LinearLayout miaoshalayout;
    private LinearLayout mslayout;

    private ImageView imgViewNotice;
    private ImageView imgViewCar;
    private ImageView imgViewPayment;
    private ImageView imgViewDecorate;
    private ImageView imgViewHouse;
    private ImageView imgViewillegal;
    private ImageView imgViewdd;
    private ImageView imgViewSupermarket;
    private ImageView imgViewCommunity;
    private ImageView imgViewRepair;

    private TextView mHours_s, mHours_g, mMinute_s, mMinute_g, mSecond_s,
            mSecond_g;
    private TextView smHours_s, smHours_g, smMinute_s, smMinute_g, smSecond_s,
            smSecond_g;
    private TextView tmHours_s, tmHours_g, tmMinute_s, tmMinute_g, tmSecond_s,
            tmSecond_g;
    private TextView fourmHours_s, fourmHours_g, fourmMinute_s, fourmMinute_g,
            fourmSecond_s, fourmSecond_g;
    private TextView fivemHours_s, fivemHours_g, fivemMinute_s, fivemMinute_g,
            fivemSecond_s, fivemSecond_g;

    private TextView qshh;

    private TextView msname, msgd;
    // 商品时间
    private TextView msshi, msfen, msmiao;
    private LinearLayout layout_conmunity;
    private ImageView dahd;
    private RelativeLayout kbchoujiang;
    private ImageView kbhd;
    private RelativeLayout rlmoreLocalbuss;

    private TextView textViewMytemp_bg;

    private TextView hddjs1;

    private TextView hddjs2;
    private TextView hddjs3;

    private TextView hddjs4;

    private TextView hddjs5;

    private ImageLoader loader;
    private ImageLoader loaderAsync;
    private EditText search;
    private GridViewNoScrollBar payGridView2;

    /**
     * Builds the home screen. It inflates common_pull into contents and places home_layout_new
     * inside the elastic scroll view. It binds the views, sizes the tiles from the screen width
     * and wires up clicks, pull-to-refresh and scroll handling. view and mContext must already be
     * set before it is called.
     */
    private void initView() {
        // Each call starts a new thread that posts message 199 to handlerss every 3 seconds until
        // isRunning is false. The flag is read only before each sleep, so one more message can
        // still arrive after it is cleared.
        new Thread() {
            public void run() {
                // 每隔 3 秒通知一次 handler
                while (isRunning) {
                    SystemClock.sleep(3000);
                    handlerss.sendEmptyMessage(199);
                }
            }
        }.start();
        initloadimg(getActivity());

        layoutGwc = (RelativeLayout) view.findViewById(R.id.btn_mygwc_lay);

        textViewDiandian = (TextView) view.findViewById(R.id.diandian);
        textViewDiandian.setVisibility(View.GONE);
        mytoplayout = (LinearLayout) view.findViewById(R.id.mytoplayout);

        contents = (LinearLayout) view.findViewById(R.id.contents);
        view1 = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_pull, null);

        backtotop = (ImageButton) view1.findViewById(R.id.backtotop);
        // myscrollview is assigned further down in this method. The listener reads it only on a
        // tap, after initView has finished.
        backtotop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myscrollview.scrollTo(0, 0);
                // Hidden at once rather than left to the scroll callbacks.
                if (backtotop.getVisibility() == View.VISIBLE) {
                    backtotop.setVisibility(View.GONE);
                }
            }
        });
        contents.addView(view1);

        view2 = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_layout_new, null);

        layout_hot_activity = (LinearLayout) view2
                .findViewById(R.id.layout_hot_activity);
        layout_hot_activity_1v2 = (LinearLayout) view2
                .findViewById(R.id.layout_hot_activity_1v2);
        layout_hot_activity_1v3 = (LinearLayout) view2
                .findViewById(R.id.layout_hot_activity_1v3);
        layout_hot_activity_1v4 = (LinearLayout) view2
                .findViewById(R.id.layout_hot_activity_1v4);
        viewPager_bendishangjia = (MyViewPager) view2
                .findViewById(R.id.viewPager_bendishangjia);
        viewPager_bendishangjia.setScollable(true);
        layout_bendishangjia_point = (LinearLayout) view2
                .findViewById(R.id.layout_bendishangjia_point);
        layout_bendi = (LinearLayout) view2.findViewById(R.id.layout_bendi);

        // imgViews is emptied before initIndexCJ and initZztImagePoint run.
        imgViews.clear();
        initIndexCJ();
        initZztImagePoint();
        rlmoreLocalbuss = (RelativeLayout) view2.findViewById(R.id.more_local_buss);

        imgViewNotice = (ImageView) view2.findViewById(R.id.my_asyn_notice);
        imgViewCar = (ImageView) view2.findViewById(R.id.my_asyn_car);
        imgViewPayment = (ImageView) view2.findViewById(R.id.my_asyn_payment);
        imgViewDecorate = (ImageView) view2.findViewById(R.id.my_asyn_decorate);
        imgViewHouse = (ImageView) view2.findViewById(R.id.my_asyn_house);
        imgViewillegal = (ImageView) view2.findViewById(R.id.my_asyn_illegal);
        imgViewdd = (ImageView) view2.findViewById(R.id.my_asyn_wodedd);
        imgViewSupermarket = (ImageView) view2
                .findViewById(R.id.my_asyn_supermarket);
        imgViewCommunity = (ImageView) view2.findViewById(R.id.my_asyn_community);
        msname = (TextView) view2.findViewById(R.id.msname);
        imgViewRepair = (ImageView) view2.findViewById(R.id.my_asyn_repair);
        qshh = (TextView) view2.findViewById(R.id.qshh);
        msgd = (TextView) view2.findViewById(R.id.msgd);
        mslayout = (LinearLayout) view2.findViewById(R.id.mslayout);
        miaoshalayout = (LinearLayout) view2.findViewById(R.id.miaoshalayout);

        msshi = (TextView) view2.findViewById(R.id.msshi);
        msmiao = (TextView) view2.findViewById(R.id.msmiao);
        msfen = (TextView) view2.findViewById(R.id.msfen);

        dahd = (ImageView) view2.findViewById(R.id.dahd);
        dahd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dahd's tag must hold a HuoDongBean, unlike the other activity tiles, which hold
                // HdBean. A tag of another type throws ClassCastException, and with no tag the tap
                // does nothing.
                HuoDongBean hdb = (HuoDongBean) v.getTag();
                if (hdb != null) {
                    Intent i = new Intent();
                    i.putExtra("activityid", hdb.getActivityId());
                    i.putExtra("title", hdb.getActivityName());
                    i.setClass(getActivity(), ShopZHuodongGridView.class);
                    startActivity(i);
                }
            }
        });
        kbchoujiang = (RelativeLayout) view2.findViewById(R.id.kbchoujiang);
        kbhd = (ImageView) view2.findViewById(R.id.kbhd);
        kbhd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be an HdBean. Its id and name are passed on as "activityid" and
                // "title", and with no tag the tap does nothing.
                if (v.getTag() != null) {
                    HdBean hb = (HdBean) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("activityid", hb.getActivityId());
                    i.putExtra("title", hb.getActivityName());
                    i.setClass(getActivity(), ShopZHuodongGridView.class);
                    startActivity(i);
                }
            }
        });

        textViewMytemp_bg = (TextView) view2.findViewById(R.id.my_temp_bg);
        my_temp_jianxi = (TextView) view2.findViewById(R.id.my_temp_jianxi);
        textLoadMoreProduct = (TextView) view2
                .findViewById(R.id.loadmore_product);
        // The load-more label stays hidden until scrolling stops at the bottom.
        textLoadMoreProduct.setVisibility(View.GONE);

        timeLay = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_one);
        timeLaySecond = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_second);
        timeLayThird = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_third);
        timeLayFour = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_one_rightup);
        timeLayFive = (LinearLayout) view2
                .findViewById(R.id.show_hd_time_lay_one_rightdown);

        remenhuodong_layout = (LinearLayout) view2.findViewById(R.id.id_remenhuodong_lay);
        remenhuodong_img = (LinearLayout) view2.findViewById(R.id.id_remenhuodong_img);
        huodong_jianxi = (TextView) view2.findViewById(R.id.id_huodong_jianxi);
        hddjs1 = (TextView) view2.findViewById(R.id.hddjs1);
        hddjs2 = (TextView) view2.findViewById(R.id.hddjs2);
        hddjs3 = (TextView) view2.findViewById(R.id.hddjs3);
        hddjs4 = (TextView) view2.findViewById(R.id.hddjs4);
        hddjs5 = (TextView) view2.findViewById(R.id.hddjs5);

        // 活动时间相关
        mHours_s = (TextView) view2.findViewById(R.id.id_houres_s);
        mHours_g = (TextView) view2.findViewById(R.id.id_houres_g);
        mMinute_s = (TextView) view2.findViewById(R.id.id_minites_s);
        mMinute_g = (TextView) view2.findViewById(R.id.id_minites_g);
        mSecond_s = (TextView) view2.findViewById(R.id.id_second_s);
        mSecond_g = (TextView) view2.findViewById(R.id.id_second_g);

        smHours_s = (TextView) view2.findViewById(R.id.id_houres_s_s);
        smHours_g = (TextView) view2.findViewById(R.id.id_houres_g_s);
        smMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_s);
        smMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_s);
        smSecond_s = (TextView) view2.findViewById(R.id.id_second_s_s);
        smSecond_g = (TextView) view2.findViewById(R.id.id_second_g_s);


        tmHours_s = (TextView) view2.findViewById(R.id.id_houres_s_t);
        tmHours_g = (TextView) view2.findViewById(R.id.id_houres_g_t);
        tmMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_t);
        tmMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_t);
        tmSecond_s = (TextView) view2.findViewById(R.id.id_second_s_t);
        tmSecond_g = (TextView) view2.findViewById(R.id.id_second_g_t);

        fourmHours_s = (TextView) view2.findViewById(R.id.id_houres_s_s_up);
        fourmHours_g = (TextView) view2.findViewById(R.id.id_houres_g_s_up);
        fourmMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_s_up);
        fourmMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_s_up);
        fourmSecond_s = (TextView) view2.findViewById(R.id.id_second_s_s_up);
        fourmSecond_g = (TextView) view2.findViewById(R.id.id_second_g_s_up);

        fivemHours_s = (TextView) view2.findViewById(R.id.id_houres_s_down);
        fivemHours_g = (TextView) view2.findViewById(R.id.id_houres_g_down);
        fivemMinute_s = (TextView) view2.findViewById(R.id.id_minites_s_down);
        fivemMinute_g = (TextView) view2.findViewById(R.id.id_minites_g_down);
        fivemSecond_s = (TextView) view2.findViewById(R.id.id_second_s_down);
        fivemSecond_g = (TextView) view2.findViewById(R.id.id_second_g_down);

        bobao = (AutoVerticalScrollTextView) view2.findViewById(R.id.bobao);
        gundong = (WrapContentHeightViewPager) view2.findViewById(R.id.gundong);
        mListViews = new ArrayList<View>();
        oldListViews = new ArrayList<View>();
        relativeLayoutAD = (RelativeLayout) view2
                .findViewById(R.id.layout_jingxuan);
        jifenLayout = (LinearLayout) view2
                .findViewById(R.id.iteambackground11);
        bendishangjia_layout = (LinearLayout) view2.findViewById(R.id.id_bendishangjia_lay);
        bendishangjia_img = (LinearLayout) view2.findViewById(R.id.id_bendishangjia_img);

        myscrollview = (ElasticScrollView) view1
                .findViewById(R.id.myscrollview);
        // view2 becomes the scroll view's content at index 1, so every view found through view2
        // scrolls with it.
        myscrollview.addChild(view2, 1);

        /** 下拉刷新 */
        myscrollview
                .setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Data is reloaded before the listeners are set again.
                        doreload();
                        setListener();
                    }

                    @Override
                    public void onpull() {
                        // The top bar is hidden while the user pulls down and is restored when the
                        // pull ends.
                        mytoplayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onpullfinish() {
                        mytoplayout.setVisibility(View.VISIBLE);
                    }
                });

        WindowManager wm = getActivity().getWindowManager();
        // Screen size in pixels. All activity and shop tiles below are sized from the width.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // 初始化图片加载参数

        loader = ImageLoader.getInstance();
        loaderAsync = ImageLoader.getInstance();
        pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
        relativeLayoutAD = (RelativeLayout) view2
                .findViewById(R.id.layout_jingxuan);

        jiazhuang = (LinearLayout) view2.findViewById(R.id.jiazhuang);
        jiazhuang.setOnClickListener(this);
        // btn_call, kf and search are looked up in view, not view2, so they sit outside the
        // scrolling content.
        btn_call = (LinearLayout) view.findViewById(R.id.btn_call);
        btn_call.setOnClickListener(this);

        kf = (LinearLayout) view.findViewById(R.id.btn_kf);
        kf.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String openId = getActivity().getSharedPreferences(
                        "moguyunuserinfo", getActivity().MODE_PRIVATE).getString(
                        "openId", "");
                // An empty openId counts as not logged in, and the key being absent also yields
                // "". This button only shows a message, while cgypic1 also opens Login.
                if (openId.equals("")) {
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Only the first entry of kefus is used. While the list is empty the user is
                    // asked to retry.
                    if (kefus.size() > 0) {
                        SessionHelper.startP2PSession(getActivity(),
                                kefus.get(0).getAccId());
                        MyApp.autoMessage(kefus.get(0).getAccId());
                    } else {
                        Toast.makeText(getActivity(), "客服信息加载中,请稍后重试",
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // 公告通知
        noticelayout = (LinearLayout) view2
                .findViewById(R.id.id_notice_layout);
        // 查询缴费
        layout = (LinearLayout) view2.findViewById(R.id.id_payment_layout);
        // 乐赢超市
        layout_lycs = (LinearLayout) view2.findViewById(R.id.leyingcs);
        // 报修申请
        layout_baoxiu = (LinearLayout) view2.findViewById(R.id.baoxiu);
        // 二手车
        layout_ershouche = (LinearLayout) view2.findViewById(R.id.ershouche);
        // 二手房
        layout_ershoufang = (LinearLayout) view2.findViewById(R.id.ershoufang);

        // 小区周边
        layout_conmunity = (LinearLayout) view2
                .findViewById(R.id.layout_conmunity);

        // 我的订单
        wodedd = (LinearLayout) view2.findViewById(R.id.wodedd);

        // 咨询及投诉
        zixunlayout = (LinearLayout) view2.findViewById(R.id.zixunlayout);
        pager = (JingXuanViewPager) view2.findViewById(R.id.id_viewpager_ad);
        // 开门红抽奖相关
        cgypic1 = (LinearLayout) view2.findViewById(R.id.cgypic1);
        cgypic2 = (LinearLayout) view2.findViewById(R.id.cgypic2);
        cgypic3 = (LinearLayout) view2.findViewById(R.id.cgypic3);
        hdtp4 = (ImageView) view2.findViewById(R.id.new_add_imgone);
        hdtp5 = (ImageView) view2.findViewById(R.id.new_add_imgsecond);
        android.widget.LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams) cgypic1
                .getLayoutParams();
        // On a 1080 px wide screen cgypic1 and cgypic2 become 540 x 540 and cgypic3 becomes 540 x
        // 270.
        lp11.width = width / 2;
        lp11.height = width / 2;
        cgypic1.setLayoutParams(lp11);

        android.widget.LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) cgypic2
                .getLayoutParams();
        lp22.width = width / 2;
        lp22.height = width / 2;
        cgypic2.setLayoutParams(lp22);

        android.widget.LinearLayout.LayoutParams lp33 = (LinearLayout.LayoutParams) cgypic3
                .getLayoutParams();
        lp33.width = width / 2;
        lp33.height = width / 4;
        cgypic3.setLayoutParams(lp33);
        // cgypic3 starts hidden even though its size and click handler are set.
        cgypic3.setVisibility(View.GONE);
        cgypic1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an openId the user is sent to Login instead of ChoujiangActivity.
                if (getActivity().getSharedPreferences("moguyunuserinfo",
                        getActivity().MODE_PRIVATE).getString("openId", "")
                        .equals("")) {
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
                            .show();
                    Intent i = new Intent();
                    i.setClass(getActivity(), Login.class);
                    startActivity(i);
                } else {
                    Intent intentzixun = new Intent(getActivity(),
                            ChoujiangActivity.class);
                    startActivity(intentzixun);
                }
            }
        });

        // 开门红 其他活动
        cgypic3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same HdBean tag contract as kbhd.
                if (v.getTag() != null) {
                    HdBean hb = (HdBean) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("activityid", hb.getActivityId());
                    i.putExtra("title", hb.getActivityName());
                    i.setClass(getActivity(), ShopZHuodongGridView.class);
                    startActivity(i);
                }
            }
        });
        // 开门红 其他活动
        cgypic2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    HdBean hb = (HdBean) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("activityid", hb.getActivityId());
                    i.putExtra("title", hb.getActivityName());
                    i.setClass(getActivity(), ShopZHuodongGridView.class);
                    startActivity(i);
                }
            }
        });
        hdpic1 = (LinearLayout) view2.findViewById(R.id.hdpic1);
        hdpic2 = (LinearLayout) view2.findViewById(R.id.hdpic2);
        hdpic3 = (LinearLayout) view2.findViewById(R.id.hdpic3);

        hdtp1 = (ImageView) view2.findViewById(R.id.hdtp1);
        hdtp2 = (ImageView) view2.findViewById(R.id.hdtp2);
        hdtp3 = (ImageView) view2.findViewById(R.id.hdtp3);

        android.widget.LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) hdpic1
                .getLayoutParams();
        // hdpic1 is a width/2 square, while hdpic2 and hdpic3 are width/4 tall. Together the two
        // small tiles match its height, e.g. 540 against 270 + 270 on a 1080 px screen.
        lp1.width = width / 2;
        lp1.height = width / 2;
        hdpic1.setLayoutParams(lp1);

        android.widget.LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) hdpic2
                .getLayoutParams();
        lp2.width = width / 2;
        lp2.height = width / 4;
        hdpic2.setLayoutParams(lp2);

        android.widget.LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) hdpic3
                .getLayoutParams();
        lp3.width = width / 2;
        lp3.height = width / 4;
        hdpic3.setLayoutParams(lp3);
        // 附近商家
        sjpic1 = (LinearLayout) view2.findViewById(R.id.sjpic1);
        sjpic2 = (LinearLayout) view2.findViewById(R.id.sjpic2);
        sjpic3 = (LinearLayout) view2.findViewById(R.id.sjpic3);
        sjtp1 = (ImageView) view2.findViewById(R.id.sjtp1);
        sjtp2 = (ImageView) view2.findViewById(R.id.sjtp2);
        sjtp3 = (ImageView) view2.findViewById(R.id.sjtp3);
        android.widget.LinearLayout.LayoutParams sjlp1 = (LinearLayout.LayoutParams) sjpic1
                .getLayoutParams();
        // The nearby-shop tiles use the same proportions as the activity tiles: one square and two
        // half-height tiles.
        sjlp1.width = width / 2;
        sjlp1.height = width / 2;
        sjpic1.setLayoutParams(sjlp1);

        android.widget.LinearLayout.LayoutParams sjlp2 = (LinearLayout.LayoutParams) sjpic2
                .getLayoutParams();
        sjlp2.width = width / 2;
        sjlp2.height = width / 4;
        sjpic2.setLayoutParams(sjlp2);

        android.widget.LinearLayout.LayoutParams sjlp3 = (LinearLayout.LayoutParams) sjpic3
                .getLayoutParams();
        sjlp3.width = width / 2;
        sjlp3.height = width / 4;
        sjpic3.setLayoutParams(sjlp3);

        // 附近商家1
        sjpic1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sjpic tags must be LoacalBussniss. The shop is passed as "companyId" and
                // "title", and with no tag the tap does nothing.
                if (v.getTag() != null) {
                    LoacalBussniss lbb = (LoacalBussniss) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("companyId", lbb.getLocalId());
                    i.putExtra("title", lbb.getLocalName());
                    i.setClass(getActivity(),
                            ShopZProductLocalBussListActivity.class);
                    startActivity(i);
                }
            }
        });
        // 附近商家2
        sjpic2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    LoacalBussniss lbb = (LoacalBussniss) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("companyId", lbb.getLocalId());
                    i.putExtra("title", lbb.getLocalName());
                    i.setClass(getActivity(),
                            ShopZProductLocalBussListActivity.class);
                    startActivity(i);
                }
            }
        });
        // 附近商家3
        sjpic3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    LoacalBussniss lbb = (LoacalBussniss) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("companyId", lbb.getLocalId());
                    i.putExtra("title", lbb.getLocalName());
                    i.setClass(getActivity(),
                            ShopZProductLocalBussListActivity.class);
                    startActivity(i);
                }
            }
        });
        // 活动 活动1
        hdpic1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    HdBean hb = (HdBean) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("activityid", hb.getActivityId());
                    i.putExtra("title", hb.getActivityName());
                    i.setClass(getActivity(), ShopZHuodongGridView.class);
                    startActivity(i);
                }
            }
        });
        // 活动 活动2
        hdpic2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    HdBean hb = (HdBean) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("activityid", hb.getActivityId());
                    i.putExtra("title", hb.getActivityName());
                    i.setClass(getActivity(), ShopZHuodongGridView.class);
                    startActivity(i);
                }
            }
        });
        // 活动 活动3
        hdpic3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    HdBean hb = (HdBean) v.getTag();
                    Intent i = new Intent();
                    i.putExtra("activityid", hb.getActivityId());
                    i.putExtra("title", hb.getActivityName());
                    i.setClass(getActivity(), ShopZHuodongGridView.class);
                    startActivity(i);
                }
            }
        });

        // 查找搜索框添加点击跳转事件
        search = (EditText) view.findViewById(R.id.id_edit_serch);
        search.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. Without one the
                // touch is ignored and neither screen opens.
                Drawable drawable = search.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                // Worked example for the split below: a width of 600, right padding of 20 and a 40
                // px icon give a threshold of 600 - 20 - 60 = 520. A release right of x 520 opens
                // the scanner, and anything left of it opens search.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点在右侧图标附近时打开扫一扫，否则进入搜索页
                    if (event.getX() > search.getWidth()
                            - search.getPaddingRight()
                            - drawable.getIntrinsicWidth() * 1.5) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MipcaActivityCapture.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 1 identifies the scanner's result when it returns to this
                        // fragment.
                        startActivityForResult(intent, 1);
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Intent i = new Intent();
                            i.putExtra("type", 3);
                            i.setClass(getActivity(), ShopSearchActivity.class);
                            startActivity(i);
                        }
                    }

                }
                // Returning false also leaves the touch to the EditText itself.
                return false;
            }
        });

        // With an offset of 0 the scale is 0, so the top bar starts fully transparent, the same
        // value the scroll listener gives at the top.
        float scale = (float) 0 / MyApp.dp2px(mContext, 251);
        newAlpha = 255 * scale;
        if (newAlpha > 255) {
            newAlpha = 255;
        }

        // mutate() gives this view its own drawable state, so changing the alpha does not alter
        // other views drawn from the same resource.
        mytoplayout.getBackground().mutate().setAlpha((int) newAlpha);
        // The search box background keeps a fixed alpha of 150 out of 255, independent of
        // scrolling.
        search.getBackground().mutate().setAlpha(150);
        myscrollview.setScrollViewListener(new ScrollViewListener() {

            @SuppressLint("NewApi")
            @Override
            public void onScrollChanged(ElasticScrollView scrollView, int x, int y, int oldx,
                                        int oldy) {
                // 随滚动距离逐渐加深顶部栏背景
                float scale = (float) y / MyApp.dp2px(mContext, 251);
                // Alpha grows linearly with the scroll offset over the pixel distance MyApp.dp2px
                // returns for 251. If that is 502, y 251 gives 0.5 * 255 = 127 after the cast, and
                // any y from 502 on is clamped to 255.
                newAlpha = scale * 255;
                if (newAlpha > 255) {
                    newAlpha = 255;
                }
                mytoplayout.getBackground().mutate().setAlpha((int) newAlpha);
                // The button is hidden on every scroll change and reappears only when scrolling
                // stops away from the top.
                if (backtotop.getVisibility() == View.VISIBLE) {
                    backtotop.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrollStopped() {
                // At the top the back-to-top button is hidden. At the bottom more recommended
                // products are requested.
                if (myscrollview.isAtTop()) {
                    if (backtotop.getVisibility() == View.VISIBLE) {
                        backtotop.setVisibility(View.GONE);
                    }
                } else if (myscrollview.isAtBottom()) {
                    textLoadMoreProduct.setVisibility(View.VISIBLE);
                    // Both the fetch and the jump back to the bottom are skipped while
                    // isloadingsssss is true. The load-more label is shown either way.
                    if (!isloadingsssss) {
                        getrecommendproduct();
                        myscrollview.scrolltoBottom();
                    }
                }
                // Any stop away from the top, including at the bottom, shows the back-to-top
                // button.
                if (!myscrollview.isAtTop()) {
                    if (backtotop.getVisibility() == View.GONE) {
                        backtotop.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onScrolling() {
                if (backtotop.getVisibility() == View.VISIBLE) {
                    backtotop.setVisibility(View.GONE);
                }
            }
        });
        payGridView2 = (GridViewNoScrollBar) view2.findViewById(R.id.payGridView12);

        // Not focusable, so touching the box only runs the navigation in the touch listener and it
        // does not take focus for typing.
        search.setFocusable(false);

        cacheData = CacheData.get(getActivity(), "zgbcache");

       /* 拨报点击事件*/
        bobao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check keeps number % bbs.size() from dividing by zero. The modulo wraps
                // the counter onto the list, so number 7 with 3 items opens item 1.
                if (bbs.size() > 0) {
                    Intent i = new Intent();
                    i.setClass(mContext, BoBaoActivity.class);
                    i.putExtra("id",
                            bbs.get(number % bbs.size()).getNewsId());
                    i.putExtra("title", bbs.get(number % bbs.size()).getTheme());
                    startActivity(i);

                }
            }
        });
    }
}
