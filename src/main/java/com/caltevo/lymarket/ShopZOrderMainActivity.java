/*
 * Shows the user's orders under four tabs (all, awaiting payment, awaiting receipt, shipped) by
 * swapping one list fragment per tab into a single container. Each fragment is built on first use
 * with a fixed code (-1, 0, 10 or 14) and cached in a field, so returning to a tab reuses it. The
 * opening tab comes from the intent extra defaultorderflag and is stored in witch. initView must
 * set witch before myFragmentinit reads it. setdefaultUI marks the selected tab red and the rest
 * grey.
 */
package com.caltevo.lymarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.ShopZOrderWaitPayFragment;
import com.caltevo.fragment.ShopZOrderWaitPayFragment_new;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单主页
 */
@SuppressLint("ResourceAsColor")
public class ShopZOrderMainActivity extends Activity implements OnClickListener {

    private TextView mTopTitle;
    private ImageButton mLeftImagebotton;
    private LinearLayout layout;
    // 所有订单
    private TextView mTextViewAll;
    private ShopZOrderWaitPayFragment allFragment;
    // 待付款
    private TextView mTextViewWaitPay;
    private ShopZOrderWaitPayFragment_new mWaitPayFragment;
    // 待收货
    private TextView mTextViewWaitReceive;
    private ShopZOrderWaitPayFragment mWaitReceiveFragment;
    // 已发货
    private TextView mTextViewWaitSend;
    private ShopZOrderWaitPayFragment mHadSendFragment;
    /**
     * Raw intent value for the opening tab; it is 2088 when the extra is absent.
     */
    private int defaultorderflag;//我的订单默认窗体
    /**
     * Selected tab from 0 to 3, in the order all, awaiting payment, awaiting receipt, shipped.
     */
    private int witch = 1;//我的订单默认窗体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // null: the list fragments take constructor arguments, so the framework cannot restore
        // them after a recreation; the first list is added again below.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_z_comm_order);
        // Set here, then overwritten in initView from the intent, which is why initView must run
        // before myFragmentinit.
        witch = 1;
        initView();
        setListener();
        myFragmentinit();
    }

    /**
     * Shows the tab chosen by witch. Any value outside 0–3, such as an unexpected intent extra,
     * falls to default, so no list is shown and no tab is highlighted.
     */
    private void myFragmentinit() {
        switch (witch) {
        case 0:
            setdefaultUI(mTextViewAll);
            FragmentManager fmAll = getFragmentManager();
            FragmentTransaction fsAll = fmAll.beginTransaction();
            if (allFragment == null) {
                // Code -1 is passed for the all-orders list, which is also the only list given a
                // tag.
                allFragment = new ShopZOrderWaitPayFragment(-1);
            }
            fsAll.replace(R.id.id_shop_order_comm_fragment, allFragment,
                    "shoporderall");
            fsAll.commit();
            break;
        case 1:
            setdefaultUI(mTextViewWaitPay);
            FragmentManager fmWaitPay = getFragmentManager();

            FragmentTransaction fsWP = fmWaitPay.beginTransaction();
            if (mWaitPayFragment == null) {
                // This tab alone uses the _new fragment type, built with code 0.
                mWaitPayFragment = new ShopZOrderWaitPayFragment_new(0);
            }
            fsWP.replace(R.id.id_shop_order_comm_fragment, mWaitPayFragment, "");
            fsWP.commit();
            break;
        case 2:
            setdefaultUI(mTextViewWaitReceive);
            FragmentManager fmWR = getFragmentManager();
            FragmentTransaction fsWR = fmWR.beginTransaction();
            if (mWaitReceiveFragment == null) {
                mWaitReceiveFragment = new ShopZOrderWaitPayFragment(10);
            }
            fsWR.replace(R.id.id_shop_order_comm_fragment,
                    mWaitReceiveFragment, "");
            fsWR.commit();
            break;
        case 3:
            setdefaultUI(mTextViewWaitSend);
            FragmentManager fmWS = getFragmentManager();
            FragmentTransaction fsWS = fmWS.beginTransaction();
            if (mHadSendFragment == null) {
                mHadSendFragment = new ShopZOrderWaitPayFragment(14);
            }
            fsWS.replace(R.id.id_shop_order_comm_fragment, mHadSendFragment, "");
            fsWS.commit();
            break;
        default:
            break;
        }

    }

    private void setListener() {
        mLeftImagebotton.setOnClickListener(this);
        mTextViewAll.setOnClickListener(this);
        mTextViewWaitPay.setOnClickListener(this);
        mTextViewWaitReceive.setOnClickListener(this);
        mTextViewWaitSend.setOnClickListener(this);
    }

    private void initView() {
        // A missing extra returns the fallback 2088, which maps to tab 1 (awaiting payment). Any
        // other value is used as the tab number; for example, defaultorderflag 3 opens the shipped
        // tab.
        defaultorderflag = getIntent().getIntExtra("defaultorderflag", 2088);
        if (defaultorderflag == 2088) {
            witch = 1;
        } else {
            witch = defaultorderflag;
        }
        mTopTitle = (TextView) findViewById(R.id.toptitle);
        mTopTitle.setText("我的订单");
        mLeftImagebotton = (ImageButton) findViewById(R.id.topback);
        layout = (LinearLayout) findViewById(R.id.id_lay_comm_order);
        mTextViewAll = (TextView) findViewById(R.id.id_shop_z_order_text_all);
        mTextViewWaitPay = (TextView) findViewById(R.id.id_shop_z_order_text_waitpay);
        mTextViewWaitReceive = (TextView) findViewById(R.id.id_shop_z_order_text_waitreceive);
        mTextViewWaitSend = (TextView) findViewById(R.id.id_shop_z_order_text_waitsend);
    }

    /**
     * Resets every tab, and the surrounding layout, to black text on the grey bottom drawable,
     * then marks tv red. tv must be handled last so that it keeps its highlight.
     */
    private void setdefaultUI(TextView tv) {
        mTextViewAll.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
        mTextViewWaitPay.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
        mTextViewWaitReceive.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
        mTextViewWaitSend.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
        tv.setTextColor(getResources().getColor(R.color.red_comm));

        mTextViewAll.setBackgroundResource(R.drawable.shop_z_bottom_huise);
        mTextViewWaitPay.setBackgroundResource(R.drawable.shop_z_bottom_huise);
        mTextViewWaitReceive
                .setBackgroundResource(R.drawable.shop_z_bottom_huise);
        mTextViewWaitSend.setBackgroundResource(R.drawable.shop_z_bottom_huise);
        layout.setBackgroundResource(R.drawable.shop_z_bottom_huise);
        tv.setBackgroundResource(R.drawable.shop_z_bottom_red);
    }

    @Override
    public void onClick(View v) {
        // Each tab case mirrors the matching case in myFragmentinit, with the same codes and tags;
        // a change to one needs the same change in the other.
        switch (v.getId()) {
        case R.id.topback:
            finish();
            break;
        case R.id.id_shop_z_order_text_all:// 所有订单
            witch = 0;
            setdefaultUI(mTextViewAll);
            FragmentManager fmAll = getFragmentManager();
            FragmentTransaction fsAll = fmAll.beginTransaction();
            if (allFragment == null) {
                allFragment = new ShopZOrderWaitPayFragment(-1);
            }
            fsAll.replace(R.id.id_shop_order_comm_fragment, allFragment,
                    "shoporderall");
            fsAll.commit();
            break;
        case R.id.id_shop_z_order_text_waitpay:// 待付款
            witch = 1;
            setdefaultUI(mTextViewWaitPay);
            FragmentManager fmWaitPay = getFragmentManager();

            FragmentTransaction fsWP = fmWaitPay.beginTransaction();
            if (mWaitPayFragment == null) {
                mWaitPayFragment = new ShopZOrderWaitPayFragment_new(0);
            }
            fsWP.replace(R.id.id_shop_order_comm_fragment, mWaitPayFragment, "");
            fsWP.commit();
            break;

        case R.id.id_shop_z_order_text_waitreceive:// 待收货
            witch = 2;
            setdefaultUI(mTextViewWaitReceive);
            FragmentManager fmWR = getFragmentManager();
            FragmentTransaction fsWR = fmWR.beginTransaction();
            if (mWaitReceiveFragment == null) {
                mWaitReceiveFragment = new ShopZOrderWaitPayFragment(10);
            }
            fsWR.replace(R.id.id_shop_order_comm_fragment,
                    mWaitReceiveFragment, "");
            fsWR.commit();
            break;
        case R.id.id_shop_z_order_text_waitsend:// 已发货
            witch = 3;
            setdefaultUI(mTextViewWaitSend);
            FragmentManager fmWS = getFragmentManager();
            FragmentTransaction fsWS = fmWS.beginTransaction();
            if (mHadSendFragment == null) {
                mHadSendFragment = new ShopZOrderWaitPayFragment(14);
            }
            fsWS.replace(R.id.id_shop_order_comm_fragment, mHadSendFragment, "");
            fsWS.commit();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
