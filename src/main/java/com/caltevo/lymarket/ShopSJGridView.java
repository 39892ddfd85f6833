/*
 * Shows one company's goods as a list under three sort tabs: comprehensive, sales and price. The
 * current tab has a red label and a sliding indicator image beneath it. A tab click recolors the
 * labels and slides the indicator. A daemon Timer then posts a message after 200 ms to the
 * Handler, which swaps the list fragment on the main thread. The fields oldps and mAnimationIndex
 * carry the indicator's drawn offset and tab between calls, and order holds the price sort
 * direction passed to each new price list. Each resume refreshes the cart-count badge from the
 * server.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.fragment.ShopSJFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSJGridView extends Activity implements OnClickListener {
    /**
     * Tag given only to the first comprehensive list added in myFragmentContral; the later replace
     * calls attach no tag.
     */
    public static String TAG = "ZComFragment";
    /**
     * The sales and comprehensive lists are built once and reused. The price list is rebuilt on
     * every price click so that it carries the current order.
     */
    private  ShopSJFragment mBySaleFragment;
    private  ShopSJFragment mPriceFragment;
    private ShopSJFragment nByCompreFragment;

    private ImageButton mLeftImageButton;
    private TextView mSale;
    private TextView mComtext;
    private TextView mPrice;
    private TextView mTextViewTitle;
    private LinearLayout mLinearLayout;
    private ImageView mImageViewPrice;
    private ImageView gundongimg;
    /**
     * Screen width in pixels, read once in onCreate; every indicator offset is a fraction of it,
     * with each tab taking a third.
     */
    private int width;
    private int height;
    /**
     * Tab now under the indicator (1 comprehensive, 2 sales, 3 price); it starts at 1 to match the
     * first list shown.
     */
    private int mAnimationIndex = 1;
    /**
     * Indicator's current drawn x offset and the start of its next slide. With width 1080 and a 90
     * px indicator it is 1080/6 − 45 = 135 on the comprehensive tab.
     */
    private float oldps = 0;
    private String gonsiid = "";
    private String title = "";
    private RelativeLayout layoutrightLay;
    /**
     * Price sort direction handed to new lists: DoPricePX flips it between 0 and 1, and
     * ResetPricePX sets it to 0.
     */
    private int order = 0;
    private ImageView pricePX;
    private TextView textViewSUM_GWC;

    /**
     * Created on the main thread, so its messages are handled there even when the Timer thread
     * sends them. The what values 1, 2 and 3 pick the sales, comprehensive and price list.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    //销量
                    if (mBySaleFragment == null) {
                        mBySaleFragment = new ShopSJFragment(1, gonsiid, "companyId", order);
                    }
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ts = fm.beginTransaction();
                    ts.replace(R.id.id_shop_z_mycomm_fragment_content, mBySaleFragment);
                    // The message arrives 200 ms after the click, possibly after the activity has
                    // saved its state, where a plain commit would throw; this call skips that
                    // state check.
                    ts.commitAllowingStateLoss();
                }
                break;
                case 2: {
                    //综合
                    if (nByCompreFragment == null) {
                        nByCompreFragment = new ShopSJFragment(0, gonsiid, "companyId", order);
                    }
                    FragmentManager fmc = getFragmentManager();
                    FragmentTransaction tsc = fmc.beginTransaction();
                    tsc.replace(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment);
                    tsc.commitAllowingStateLoss();
                }
                break;
                case 3: {
                    //价格
                    mPriceFragment = new ShopSJFragment(2, gonsiid, "companyId", order);
                    FragmentManager fmp = getFragmentManager();
                    FragmentTransaction tsp = fmp.beginTransaction();
                    tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
                    tsp.commitAllowingStateLoss();
                }
                break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // null: the list fragments take constructor arguments, so the framework cannot restore
        // them after a recreation; the first list is added again below.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.shop_z_comm);
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Must be computed before initView, whose domove places the indicator at this offset.
        oldps = width / 6 - MyApp.dp2px(this, 30) / 2;
        gonsiid = getIntent().getStringExtra("companyId");
        title = getIntent().getStringExtra("title");
        order = 0;
        initView();
        setListener();
        // Runs last because the first list needs gonsiid and order, both set above.
        myFragmentContral();
    }

    private void setListener() {
        mLeftImageButton.setOnClickListener(this);
        mSale.setOnClickListener(this);
        mComtext.setOnClickListener(this);
        mPrice.setOnClickListener(this);
        layoutrightLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty openId, which is also the default when nothing is stored, means no user
                // is signed in, so the login screen opens instead of the cart.
                String openId = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
                if (openId.equals("")) {
                    Toast.makeText(ShopSJGridView.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.setClass(ShopSJGridView.this, Login.class);
                    startActivity(i);
                }else{
                    //点击购物车
                    Intent intentgwc = new Intent(ShopSJGridView.this,ShoppingCartActivity.class);
                    startActivity(intentgwc);
                }
            }
        });
    }

    private void myFragmentContral() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ts = fm.beginTransaction();
        if (nByCompreFragment == null) {
            nByCompreFragment = new ShopSJFragment(0, gonsiid, "companyId", order);
        }
        // add rather than replace, since the container is still empty on this first call.
        ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment, TAG);
        ts.commit();
    }

    private void initView() {
        textViewSUM_GWC = (TextView) findViewById(R.id.diandian);
        textViewSUM_GWC.setVisibility(View.GONE);
        layoutrightLay = (RelativeLayout) findViewById(R.id.btn_message);
        layoutrightLay.setVisibility(View.VISIBLE);
        pricePX = (ImageView) findViewById(R.id.id_shop_z_img_price);
        // Tapping the arrow icon flips the sort and rebuilds the price list at once with commit
        // instead of the delayed message. It also slides the indicator to the price tab. If the
        // indicator is already there, no slide runs but the list still reloads with the new order.
        pricePX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DoPricePX();
                mPriceFragment = new ShopSJFragment(2, gonsiid, "companyId", order);
                FragmentManager fmp = getFragmentManager();
                FragmentTransaction tsp = fmp.beginTransaction();
                tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
                tsp.commit();
                setdefaultUI(mPrice);
                if (mAnimationIndex == 1) {
                    newdomove(gundongimg, oldps, oldps + width / 3 * 2, 3);
                }
                if (mAnimationIndex == 2) {
                    newdomove(gundongimg, oldps, oldps + width / 3, 3);
                }
            }
        });
        { //默认降序
            // order is still 0 from onCreate at this point, so the jiangxu icon is shown.
            if (order == 1) {
                pricePX.setImageResource(R.drawable.shengxu);
            } else {
                pricePX.setImageResource(R.drawable.jiangxu);
            }
        }
        mLeftImageButton = (ImageButton) findViewById(R.id.topback);
        mImageViewPrice = (ImageView) findViewById(R.id.id_shop_z_img_price);
        mLinearLayout = (LinearLayout) findViewById(R.id.id_shop_z_lay_price);
        mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
        // The comprehensive label starts red because its list is the one shown first.
        mComtext.setTextColor(Color.parseColor("#ff0000"));
        mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
        mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
        mTextViewTitle = (TextView) findViewById(R.id.toptitle);
        mTextViewTitle.setText(title);
        gundongimg = (ImageView) findViewById(R.id.gundongimg);
        // from and to are equal here, so the indicator is placed at the comprehensive offset
        // without visible sliding, and fillAfter keeps it drawn there.
        domove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30) / 2);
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
        // Runs on every resume so the badge updates after returning from the cart or login screen.
        getGWCSum();
    }

    // 监听点击事件
    @Override
    public void onClick(View v) {
        // A new daemon Timer per click, so it cannot keep the process alive. Each task cancels its
        // own Timer after posting, and the back case cancels it because nothing was scheduled.
        final Timer timer = new Timer(true);
        switch (v.getId()) {
            case R.id.topback:
                timer.cancel();
                finish();
                break;
            case R.id.id_shop_z_text_com:
                // Leaving the price tab resets the sort to 0, so the lists reused here are paired
                // with order 0.
                ResetPricePX();
                setdefaultUI(mComtext);
                // From tab 1 nothing slides, because the indicator is already at the comprehensive
                // offset.
                if (mAnimationIndex == 2) {
                    newdomove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30) / 2, 1);
                }
                if (mAnimationIndex == 3) {
                    newdomove(gundongimg, oldps, width / 6 - MyApp.dp2px(this, 30) / 2, 1);
                }
                final TimerTask taskzh = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                };
                // The 200 ms delay equals the slide duration, so the list changes after the
                // indicator lands.
                timer.schedule(taskzh, 200);
                break;
            case R.id.id_shop_z_text_sale:
                ResetPricePX();
                setdefaultUI(mSale);
                if (mAnimationIndex == 1) {
                    // Both source tabs slide to the sales offset; with width 1080 and a 90 px
                    // indicator that is 540 − 45 = 495.
                    newdomove(gundongimg, oldps, width / 2 - MyApp.dp2px(this, 30) / 2, 2);
                }
                if (mAnimationIndex == 3) {
                    newdomove(gundongimg, oldps, width / 2 - MyApp.dp2px(this, 30) / 2, 2);
                }
                final TimerTask task = new TimerTask() {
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
                // DoPricePX runs first so the price list built by message 3 gets the new order.
                // With width 1080 and a 90 px indicator, a slide from tab 1 ends at 135 + 720 =
                // 855, the same value newdomove then stores for index 3.
                DoPricePX();
                setdefaultUI(mPrice);
                if (mAnimationIndex == 1) {
                    newdomove(gundongimg, oldps, (oldps + width / 3 * 2), 3);
                }
                if (mAnimationIndex == 2) {
                    newdomove(gundongimg, oldps, (oldps + width / 3), 3);
                }
                final TimerTask taskjg = new TimerTask() {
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
        }
    }

    /**
     * Turns all three labels black, then the chosen one red; the chosen label must be set last or
     * it would be reset too.
     */
    private void setdefaultUI(TextView currentextview) {
        mSale.setTextColor(Color.parseColor("#000000"));
        mComtext.setTextColor(Color.parseColor("#000000"));
        mPrice.setTextColor(Color.parseColor("#000000"));
        currentextview.setTextColor(Color.parseColor("#ff0000"));
    }

    /**
     * TranslateAnimation moves only where the view is drawn, not its layout position. Each move
     * must therefore start from the last drawn offset, kept in oldps. index records the tab now
     * under the indicator: 1 comprehensive, 2 sales, 3 price. For index 3 the stored offset is
     * width - width / 6, less half the indicator width.
     */
    private void newdomove(View view, float from, float to, int index) {
        Animation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        view.startAnimation(animation);
        // Stored offsets are recomputed from width rather than copied from to. With width 1080 and
        // a 90 px indicator they are 135, 495 and 855 for tabs 1, 2 and 3.
        if (index == 1) {
            oldps = width / 6 - MyApp.dp2px(this, 30) / 2;
        }
        if (index == 2) {
            oldps = width / 2 - MyApp.dp2px(this, 30) / 2;
        }
        if (index == 3) {
            oldps = (width - width / 6) - MyApp.dp2px(this, 30) / 2;
        }
        mAnimationIndex = index;
    }

    /**
     * Unlike newdomove, stores to itself as the new offset and leaves mAnimationIndex unchanged.
     */
    private void domove(View view, float from, float to) {
        Animation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        view.startAnimation(animation);
        oldps = to;
    }

    /**
     * Flips order between 1 and 0 and shows the matching icon: shengxu for 1, jiangxu for 0.
     */
    private void DoPricePX() {
        if (order == 1) {
            order = 0;
            pricePX.setImageResource(R.drawable.jiangxu);
        } else {
            order = 1;
            pricePX.setImageResource(R.drawable.shengxu);
        }
    }

    /**
     * Used by the comprehensive and sales tabs so that returning to price always starts again from
     * order 0.
     */
    private void ResetPricePX() {
        order = 0;
        pricePX.setImageResource(R.drawable.jiangxu);
    }

    private void getGWCSum() {
        String openid = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
        // The request is sent only when openid is non-empty; with no user, the badge keeps
        // whatever visibility it already has.
        String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId=" + openid;
        if (!openid.equals("")) {
            MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] res) {
                    String response = new String(res);
                    // An empty body is reported as a failed server connection, and the loading
                    // dialog is not closed on this path.
                    if (response.equals("")) {
                        ToastUtil.show(ShopSJGridView.this, "连接服务器失败");
                    } else {
                        try {
                            //	获取购物车中商品件数正常返回：{"status":0,"obj":12}
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 0) {
                                String shuliang = jsonObject.getString("obj");
                                // obj is read as a string, and the text "null", an empty string or
                                // "0" hides the badge. For example, obj 12 shows "12", while obj
                                // 150 shows "99" plus a toast.
                                if (!shuliang.equals("null") && !shuliang.equals("") && !shuliang.equals("0")) {
                                    textViewSUM_GWC.setText(shuliang);
                                    textViewSUM_GWC.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(shuliang) > 99) {
                                        textViewSUM_GWC.setText("99");
                                        ToastUtil.show(ShopSJGridView.this, "购物车商品数量超过99个");
                                    } else {
                                        textViewSUM_GWC.setText(shuliang);
                                    }
                                } else {
                                    textViewSUM_GWC.setVisibility(View.GONE);
                                }
                            } else if (jsonObject.getInt("status") == 900) {
                                ToastUtil.show(ShopSJGridView.this, "用户信息异常，请重新登录！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(ShopSJGridView.this, "json解析异常");
                        }
                        // Closes the loading dialog after a non-empty body is parsed; the failure
                        // callback closes it as well.
                        MyApp.closeDialog();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    MyApp.closeDialog();
                }
            });
        }
    }
}
