/*
 * Main tabbed screen: five fragments sit in a pager, and a bottom bar of five icon-and-text tabs
 * selects among them. Each tab is drawn from a ButtomUI set of icon URIs and colours that starts
 * with local drawables and is replaced once the server sends its own set. Start-up also fetches
 * the cart-count badge, checks for a newer app version, opens a chat session when launched from a
 * message notification, and fetches a service phone number after one second. A newer version leads
 * from an update dialog to a download dialog, whose background thread saves an APK and hands it to
 * handler1 to start the installer.
 */
package com.caltevo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.HomeFragment_new_new;
import com.caltevo.fragment.PersonCenterFrashFragment;
import com.caltevo.fragment.ShopFragment;
import com.caltevo.fragment.ShoppingCartFragment;
import com.caltevo.kefu.login.LogoutHelper;
import com.caltevo.kefu.main.fragment.HomeFragment;
import com.caltevo.kefu.session.SessionHelper;
import com.caltevo.kefu.team.TeamCreateHelper;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.sys.ReflectionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import common.http.DefaultRequest;
import common.http.RequestUtils;
import common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the five bottom tabs, and onClick tells them apart by
 * view id.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Time of the last back-key press that showed the exit hint; starting at 0 makes the first
     * press always show the hint.
     */
    private long mMillis=0;
    /**
     * Launch extra "flag"; any non-null value makes setListener open tab 2, which is how the
     * restart done in onClick after a logout lands on that tab.
     */
    private String flag;
    private LinearLayout familyLayout = null;
    private LinearLayout shopLayout = null;
    private LinearLayout socalLayout = null;
    private LinearLayout homeLayout = null;
    private LinearLayout perLayout = null;
    /**
     * The order of this list fixes the pager positions: 0 homeFragment, 1 shopFragment, 2 yxhf, 3
     * shoppingCartFragment, 4 centerFrashFragment. mTexts, mImgs and changebootom use the same
     * indexes.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
    private HomeFragment yxhf = new HomeFragment();
    private ShopFragment shopFragment = new ShopFragment();
    private PersonCenterFrashFragment centerFrashFragment = new PersonCenterFrashFragment();
    private HomeFragment_new_new homeFragment = new HomeFragment_new_new();
    private MyViewPager myViewPager = null;
    /**
     * Static reference to the live instance, used by the network callbacks and by onParseIntent to
     * reach a Context; onDestroy clears it only while it still points at this instance.
     */
    static Context activityContext;
    /**
     * mTexts and mImgs are filled in findAndInitView in tab order, so index i is the text and icon
     * of pager page i.
     */
    private List<TextView> mTexts=new ArrayList<TextView>();
    private List<ImageView> mImgs=new ArrayList<ImageView>();
    private ImageLoader loader;
    /**
     * Badge showing the cart count; it stays hidden unless getSumGwc receives a positive count.
     */
    private TextView textViewDiandian;
    private ViewGroup layout_bottom;
    /**
     * Index of the tab currently drawn as selected; changebootom reads it to restore that tab
     * before highlighting the new one.
     */
    private int mLastPosition;
    /**
     * The adapter is built while the fields are initialised, but it reads fragments only when the
     * pager asks for pages, so the list only has to be filled before setListener calls setAdapter.
     */
    private MyPageAdapter mp = new MyPageAdapter(getSupportFragmentManager());
    // 底部五个图标和文字
    private ImageView img_home, img_shop, img_socal, img_family, img_person;
    private TextView text_home, text_shop, text_socal, text_family, text_person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the framework
        // refuses window features once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        loader=ImageLoader.getInstance();
        mBottomUI=new ButtomUI();
        mBottomUI.indexIconN="drawable://2130837975";
        mBottomUI.storeIconN="drawable://2130837908";
        mBottomUI.clubIconN="drawable://2130837997";
        mBottomUI.shopCarIconN="drawable://2130838404";
        mBottomUI.personalIconN="drawable://2130837899";

        mBottomUI.indexIconY="drawable://2130837974";
        mBottomUI.storeIconY="drawable://2130837907";
        mBottomUI.clubIconY="drawable://2130837998";
        mBottomUI.shopCarIconY="drawable://2130837904";
        mBottomUI.personalIconY="drawable://2130837897";

        mBottomUI.fontColorY="#FF0000";
        // Kept as a string like the other colours, because every ButtomUI colour goes through
        // Color.parseColor.
        mBottomUI.fontColorN=getResources().getString(R.color.bottomtext);
        mBottomUI.bottomColor="#FFFFFF";
        // Set before getnum, which opens the shared preferences through this static reference.
        activityContext = this;

        flag=getIntent().getStringExtra("flag");
        // findAndInitView must run first. setListener needs the views and the filled fragment
        // list, getnum needs the badge view, and doParseIntent calls changebootom, which needs
        // mTexts and mImgs.
        findAndInitView();
        setListener();

        getnum();
        checkVersion();
        doParseIntent();
        getBottomIconAndColor();

        // The Handler is created on the main thread, so the runnable runs there 1000 ms later. A
        // status 0 reply that contains SERVICE_CELL_NUMBER stores that number in
        // SetActivity.phone; any other reply leaves the number unchanged.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestUtils.get("commonParamsAction.do?action=getCommonParams", new DefaultRequest<String>() {
                    @Override
                    public void onResponse(String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            if (obj.has("SERVICE_CELL_NUMBER")) {
                                SetActivity.phone = obj.getString("SERVICE_CELL_NUMBER");
                            }
                        }
                    }
                });
            }
        },1000);


    }

    private ButtomUI mBottomUI;
    /**
     * Bottom-bar look: for each tab, an image URI for the unselected state (suffix N) and for the
     * selected state (suffix Y), plus the text colours for both states and the bar background
     * colour.
     */
    private class ButtomUI{
        public String indexIconN;
        public String storeIconN;
        public String clubIconN;
        public String shopCarIconN;
        public String personalIconN;
        public String indexIconY;
        public String storeIconY;
        public String clubIconY;
        public String shopCarIconY;
        public String personalIconY;
        public String fontColorY;
        public String fontColorN;
        public String bottomColor;
    }
    /**
     * Loads the bottom-bar look from the server: image names get ConsValues.PICURL prepended and
     * colours are used as sent. Fields are assigned one at a time, so a missing key stops the
     * parse with a JSONException after the earlier fields have changed and before updateBottomUI
     * repaints. A failed request keeps the local defaults.
     */
    private void getBottomIconAndColor() {
        String path = "iconConfig.do?action=queryBottomIcon";
        MyApp.asyncHttpClient.get(ConsValues.URL + path,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(arg2));
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            mBottomUI.clubIconN = ConsValues.PICURL+obj.getString("clubIconN");
                            mBottomUI.clubIconY = ConsValues.PICURL+obj.getString("clubIconY");
                            mBottomUI.indexIconN = ConsValues.PICURL+obj.getString("indexIconN");
                            mBottomUI.indexIconY = ConsValues.PICURL+obj.getString("indexIconY");
                            mBottomUI.personalIconN = ConsValues.PICURL+obj.getString("personalIconN");
                            mBottomUI.personalIconY = ConsValues.PICURL+obj.getString("personalIconY");
                            mBottomUI.shopCarIconN = ConsValues.PICURL+obj.getString("shopCarIconN");
                            mBottomUI.shopCarIconY = ConsValues.PICURL+obj.getString("shopCarIconY");
                            mBottomUI.storeIconN = ConsValues.PICURL+obj.getString("storeIconN");
                            mBottomUI.storeIconY = ConsValues.PICURL+obj.getString("storeIconY");
                            // Colours must be in a form Color.parseColor accepts, such as
                            // "#RRGGBB" or "#AARRGGBB", because updateBottomUI and changebootom
                            // parse them.
                            mBottomUI.bottomColor = obj.getString("bottomColor");
                            mBottomUI.fontColorN = obj.getString("fontColorN");
                            mBottomUI.fontColorY = obj.getString("fontColorY");
                            updateBottomUI();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {

                    }
                });
    }

    /**
     * Repaints the bar with the current ButtomUI values without moving the pager (x is false).
     * Passing the current page re-renders it: with mLastPosition and the page both at 2, tab 2 is
     * first reset to clubIconN and then set to the new clubIconY.
     */
    protected void updateBottomUI() {
        int index=myViewPager.getCurrentItem();
        layout_bottom.setBackgroundColor(Color.parseColor(mBottomUI.bottomColor));
        changebootom(index,false);
    }

    private void setListener() {
        perLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        socalLayout.setOnClickListener(this);
        // With five pages, a limit of 5 keeps every other page alive, so switching tabs never
        // destroys a fragment.
        myViewPager.setOffscreenPageLimit(5);
        myViewPager.setAdapter(mp);
        // Starts on page 0 without a scroll animation, matching mLastPosition = 0 and the home
        // highlight set in findAndInitView.
        myViewPager.setCurrentItem(0,false);
        if(flag!=null){
            changebootom(2, true);
        }
    }

    /**
     * Binds the views and fills fragments, mImgs and mTexts in the same tab order. It then draws
     * tab 0 as selected and paints the bar background from the current ButtomUI defaults.
     */
    private void findAndInitView() {
        textViewDiandian = (TextView) this.findViewById(R.id.diandian);
        textViewDiandian.setVisibility(View.GONE);
        homeLayout = (LinearLayout) this.findViewById(R.id.id_home_layout);
        familyLayout = (LinearLayout) this.findViewById(R.id.id_family_layout);
        shopLayout = (LinearLayout) this.findViewById(R.id.id_shop_layout);
        socalLayout = (LinearLayout) this.findViewById(R.id.id_socal_layout);
        perLayout = (LinearLayout) this.findViewById(R.id.id_person_layout);
        myViewPager = (MyViewPager) this.findViewById(R.id.my_viewpager);
        layout_bottom=(ViewGroup)this.findViewById(R.id.layout_bottom);
        fragments.add(homeFragment);
        fragments.add(shopFragment);
        fragments.add(yxhf);
        fragments.add(shoppingCartFragment);
        fragments.add(centerFrashFragment);
        img_home = (ImageView) this.findViewById(R.id.img_home);
        img_shop = (ImageView) this.findViewById(R.id.img_shop);
        img_socal = (ImageView) this.findViewById(R.id.img_socal);
        img_family = (ImageView) this.findViewById(R.id.img_family);
        img_person = (ImageView) this.findViewById(R.id.img_person);
        mImgs.add(img_home);
        mImgs.add(img_shop);
        mImgs.add(img_socal);
        mImgs.add(img_family);
        mImgs.add(img_person);
        text_home = (TextView) this.findViewById(R.id.text_home);
        text_shop = (TextView) this.findViewById(R.id.text_shop);
        text_socal = (TextView) this.findViewById(R.id.text_socal);
        text_family = (TextView) this.findViewById(R.id.text_family);
        text_person = (TextView) this.findViewById(R.id.text_person);
        mTexts.add(text_home);
        mTexts.add(text_shop);
        mTexts.add(text_socal);
        mTexts.add(text_family);
        mTexts.add(text_person);

        mLastPosition=0;
        text_home.setTextColor(Color.parseColor(mBottomUI.fontColorY));
        // Only this first load passes ConsValues.options to the image loader; changebootom loads
        // without options.
        loader.displayImage(mBottomUI.indexIconY, img_home, ConsValues.options);

        layout_bottom.setBackgroundColor(Color.parseColor(mBottomUI.bottomColor));
    }

    /**
     * Each tab first switches the bar and pager, then asks that tab's fragment to refresh: the
     * home cart count, the shop goods count or the cart reload. Tab 4 only switches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_home_layout:
                changebootom(0, true);
                homeFragment.getSumGwc();
                break;
            case R.id.id_shop_layout:
                changebootom(1, true);
                shopFragment.getGoodsNum();
                break;
            case R.id.id_socal_layout:
                // Tab 2 counts as needing a login: an empty stored openId shows a toast and opens
                // Login without changing tabs.
                SharedPreferences mSharedPreferences = activityContext
                        .getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
                String nsmeee = mSharedPreferences.getString("openId", "");
                if (nsmeee.equals("")) {
                    Toast.makeText(activityContext, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent();
                    i.setClass(activityContext,
                            Login.class);
                    startActivity(i);
                } else {
                    // iszhuxiao is set by loginout after a successful logout. The flag is cleared
                    // first, so the relaunched instance does not restart again, and the new
                    // activity opens on tab 2 through the "flag" extra while this one finishes.
                    if (HomeFragment.iszhuxiao == true) {
                        HomeFragment.iszhuxiao = false;
                        Intent i = new Intent();
                        i.putExtra("flag", "zhuxiaodenglu");
                        i.setClass(activityContext,
                                MainActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        changebootom(2, true);
                    }
                }

                break;
            case R.id.id_family_layout:
                changebootom(3, true);
                shoppingCartFragment.doreload();
                break;
            case R.id.id_person_layout:
                changebootom(4, true);
                break;
            default:
                break;

        }
    }
    /**
     * Moves the selection in two steps. First the tab in mLastPosition gets fontColorN and its N
     * icon; then position is stored and gets fontColorY and its Y icon. Example from 0 to 3:
     * text_home gets the N colour and indexIconN, then text_family gets the Y colour and
     * shopCarIconY. Position must be 0 to 4, since mTexts.get throws for any other index.
     */
    private void changebootom(int position,boolean x) {
        mTexts.get(mLastPosition).setTextColor(Color.parseColor(mBottomUI.fontColorN));
        if(mLastPosition==0){
            loader.displayImage(mBottomUI.indexIconN, img_home);
        }else
            if(mLastPosition==1){
                loader.displayImage(mBottomUI.storeIconN, img_shop);
            }else
                if(mLastPosition==2){
                    loader.displayImage(mBottomUI.clubIconN, img_socal);
                }else
                    if(mLastPosition==3){
                        loader.displayImage(mBottomUI.shopCarIconN, img_family);
                    }else
                        if(mLastPosition==4){
                            loader.displayImage(mBottomUI.personalIconN, img_person);
                        }
        mLastPosition=position;
        mTexts.get(mLastPosition).setTextColor(Color.parseColor(mBottomUI.fontColorY));
        if(mLastPosition==0){
            loader.displayImage(mBottomUI.indexIconY, img_home);
        }else
            if(mLastPosition==1){
                loader.displayImage(mBottomUI.storeIconY, img_shop);
            }else
                if(mLastPosition==2){
                    loader.displayImage(mBottomUI.clubIconY, img_socal);
                }else
                    if(mLastPosition==3){
                        loader.displayImage(mBottomUI.shopCarIconY, img_family);
                    }else
                        if(mLastPosition==4){
                            loader.displayImage(mBottomUI.personalIconY, img_person);
                        }
        // x is false only when the pager already shows position, as in updateBottomUI; otherwise
        // the pager is moved to the new tab.
        if(x==true){
            myViewPager.setCurrentItem(position);
        }
    }

    /**
     * gotoindex, gotomarket, gotoluntan and gotojiazhuang let other code select tabs 0 to 3
     * together with the pager; no such method selects tab 4.
     */
    public void gotoindex() {
        changebootom(0, true);
    }

    public void gotomarket() {
        changebootom(1, true);
    }

    public void gotoluntan() {
        changebootom(2, true);
    }

    public void gotojiazhuang() {
        changebootom(3, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume so the analytics session is timed per
        // visible period.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that still owns the static reference clears it, so a newer instance
        // that has already replaced it keeps its value.
        if (activityContext == this) {
            activityContext = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key needs two presses within 2000 ms to finish. Example: presses at t and
        // t+1500 finish the activity, while a second press at t+2500 counts as a new first press,
        // so the toast shows again and the time resets.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 双击返回键退出程序
            if (System.currentTimeMillis() - mMillis > 2000) {
                mMillis = System.currentTimeMillis();
                Toast.makeText(this, "再次点击返回键，将退出程序", Toast.LENGTH_SHORT)
                        .show();
            } else {
                try {
                    finish();
                } catch (Exception e) {
                }
                return true;
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Serves pages straight from fragments by index; FragmentPagerAdapter keeps the created
     * fragments in the fragment manager, so each page is built once.
     */
    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * A stored openId that is empty hides the badge; otherwise getSumGwc asks the server, and it
     * does so only when MyApp.currentUser is also set.
     */
    public void getnum() {
        SharedPreferences mSharedPreferences = activityContext.getSharedPreferences(
                "moguyunuserinfo", Context.MODE_PRIVATE);
        String nsmeee = mSharedPreferences.getString("openId", "");
        if (nsmeee.equals("")) {
            textViewDiandian.setVisibility(View.GONE);
        } else {
            getSumGwc();
        }

    }


    /**
     * Fetches the cart count (type=2) for the current user and shows it in the badge.
     */
    private void getSumGwc() {
        if (MyApp.currentUser != null) {
            String URLpath = "store/goods.do?action=queryShoppingCartCount&type=2&openId="
                    + MyApp.currentUser.getOpenID();

            MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] res) {
                            String response = new String(res);
                            // An empty body is treated as a failed connection and leaves the badge
                            // as it was.
                            if (response.equals("")) {
                                if (activityContext != null){
                                    ToastUtil.show(activityContext,"连接服务器失败");
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getInt("status") == 0) {
                                        String shuliang = jsonObject.getString("obj");
                                        // An obj of "null", "" or "0" hides the badge. Counts
                                        // above 99 show as "99" with a toast: "120" shows "99" and
                                        // warns, while "5" shows "5".
                                        if (!shuliang.equals("null") && !shuliang.equals("") && !shuliang.equals("0")) {
                                            textViewDiandian.setText(shuliang);
                                            textViewDiandian.setVisibility(View.VISIBLE);
                                            if (Integer.parseInt(shuliang) > 99) {
                                                textViewDiandian.setText("99");
                                                if (activityContext != null){
                                                    ToastUtil.show(activityContext,"购物车商品数量超过99个");
                                                }
                                            } else {
                                                textViewDiandian.setText(shuliang);
                                            }
                                        } else {
                                            textViewDiandian.setVisibility(View.GONE);
                                        }
                                    } else if (jsonObject.getInt("status") == 900) {
                                        if (activityContext != null) {
                                            textViewDiandian.setVisibility(View.GONE);
                                            ToastUtil.show(activityContext, "用户信息异常，请重新登录！");
                                        }
                                    } else {
                                        textViewDiandian.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (activityContext != null){
                                        ToastUtil.show(activityContext,"json解析异常");
                                        textViewDiandian.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            // Any failed request hides the badge instead of keeping an old count.
                            textViewDiandian.setVisibility(View.GONE);
                        }
                    });
        }
    }
    /**
     * 加载Fragment
     *
     * @param fragment
     * @return
     */
    public TFragment addFragment(TFragment fragment) {
        // Wraps the single fragment so addFragments does the work. The result is either this
        // fragment or the one already in its container.
        List<TFragment> fragments = new ArrayList<>(1);
        fragments.add(fragment);

        List<TFragment> added = addFragments(fragments);
        return added.get(0);
    }

    /**
     * 加载Fragment，这里加载仅仅是add，不会重复创建Fragment
     *
     * @param fragments
     * @return
     */
    public List<TFragment> addFragments(List<TFragment> fragments) {
        // Adds each fragment to its container id only when that container is empty; otherwise the
        // fragment already there is returned in its place. All additions go into one transaction,
        // committed only if at least one was added, and the result keeps the input order.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved, and any exception that does occur is ignored.
        List<TFragment> added = new ArrayList<>(fragments.size());

        /**
         * 注意这里使用getSupportFragmentManager
         */
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        boolean commit = false;
        for (int i = 0; i < fragments.size(); i++) {
            TFragment fragment = fragments.get(i);
            int id = fragment.getContainerId();
            TFragment preFragment = (TFragment) fm.findFragmentById(id);
            if (preFragment == null) {
                preFragment = fragment;
                transaction.add(id, fragment);
                commit = true;
            }

            added.add(i, preFragment);
        }

        if (commit) {
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
        return added;
    }

    public TFragment switchContent(TFragment fragment) {
        return switchContent(fragment, false);
    }

    /**
     * Replaces whatever occupies the fragment's container. With needAddToBackStack the change is
     * recorded under no name, so the back key restores the previous fragment. The passed fragment
     * is always returned.
     */
    protected TFragment switchContent(TFragment fragment, boolean needAddToBackStack) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(fragment.getContainerId(), fragment);

        if (needAddToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }

        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception i) {
            // do it in loss,exception
        }
        return fragment;
    }

    /**
     * 显示返回键
     */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    /**
     * 按下MENU键
     */
    protected boolean onMenuKeyDown() {
        return false;
    }


    private void invokeFragmentManagerNoteStateNotSaved() {
        // Calls the FragmentManager's non-public noteStateNotSaved method by reflection through
        // ReflectionUtil, with no arguments.
        FragmentManager fm = getSupportFragmentManager();
        ReflectionUtil.invokeMethod(fm, "noteStateNotSaved", null);
    }

    /**
     * 切换fragment
     *
     * @param ff
     */
    protected void switchFragmentContent(TFragment ff) {
        // Same replace as switchContent without the back-stack option, except that a commit
        // exception is printed instead of ignored.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(ff.getContainerId(), ff);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断系统版本
     *
     * @param apiLevel
     * @return
     */
    protected boolean isCompatible(int apiLevel) {
        // Example: isCompatible(21) is true on API level 21 and above and false below it.
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Results are handled only with RESULT_OK. Request 1 creates a normal team and requires at
     * least one selected contact, otherwise it only shows a toast. Request 2 hands the selected
     * list straight to createAdvancedTeam.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 根据requestCode进行逻辑处理
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                if (selected == null || selected.isEmpty()) {
                    Toast.makeText(this, "请选择至少一个联系人！", Toast.LENGTH_SHORT).show();
                } else {
                    TeamCreateHelper.createNormalTeam(this, selected, false, null);
                }
            } else if (requestCode == 2) {
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                TeamCreateHelper.createAdvancedTeam(this, selected);
            }
        }
    }


    /**
     * Handles being signed out from another client: loginout starts the server logout without
     * waiting for its reply. The kicked client type then picks the label, with 4 giving the PC
     * client, 16 the web client and any other value the mobile client. That label is formatted
     * into the kick-out text of a one-button dialog whose button does nothing more. Afterwards the
     * home tab is selected and its cart count refreshed.
     */
    public void onParseIntent() {
        loginout();
        int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
        String client;
        switch (clientType) {
            case 4:
                client = "电脑端";
                break;
            case 16:
                client = "网页端";
                break;
            default:
                client = "移动端";
                break;
        }
        EasyAlertDialogHelper.showOneButtonDiolag(MainActivity.activityContext, MainActivity.activityContext.getString(R.string.kickout_notify),
                String.format(MainActivity.activityContext.getString(R.string.kickout_content), client), MainActivity.activityContext.getString(R.string.ok), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        changebootom(0, true);
        homeFragment.getSumGwc();
    }

    /**
     * Runs only with a logged-in user. On status 0 it blanks every stored account field, clears
     * MyApp.currentUser and MyApp.jifen, marks HomeFragment as logged out and sets iszhuxiao,
     * which onClick uses to restart the activity, and then calls LogoutHelper.logout. Other
     * statuses show the server's msg; an empty body or a failed request changes nothing.
     */
    private void loginout() {
        if (MyApp.currentUser != null) {
            String openid = MyApp.currentUser.getOpenID();
            String path = "userInfo.do?action=logout&openId=" + openid;
            RequestParams params = new RequestParams();
            MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            String res = new String(arg2);
                            if (!res.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(res);

                                    int status = jsonObject.getInt("status");
                                    if (status == 0) {
                                            SharedPreferences mSharedPreferences = activityContext.getSharedPreferences(
                                                    "moguyunuserinfo", Context.MODE_PRIVATE
                                            );
                                            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                                            mEditor.putString("password", "");
                                            mEditor.putString("inviteCode", "");
                                            mEditor.putString("openId", "");
                                            mEditor.putString("name", "");
                                            mEditor.putString("nickName", "");
                                            mEditor.putString("xiaoquarray", "");
                                            mEditor.putString("shdzarray", "");
                                            mEditor.putString("accId", "");
                                            mEditor.commit();
                                            MyApp.currentUser = null;
                                            MyApp.jifen = null;
                                            HomeFragment.haslogined = false;
                                            HomeFragment.iszhuxiao = true;
                                            LogoutHelper.logout();
                                    } else {
                                        Toast.makeText(activityContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                                .show();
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
    }

    /**
     * Launches from a message notification carry an IMMessage under this extra. The social tab is
     * selected first, then a P2P or team chat is opened by session id; other session types only
     * switch the tab.
     */
    private void doParseIntent() {
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            changebootom(2, true);
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            switch (message.getSessionType()) {
                case P2P:
                    SessionHelper.startP2PSession(this, message.getSessionId());
                    break;
                case Team:
                    SessionHelper.startTeamSession(this, message.getSessionId());
                    break;
            }
        }

    }
    /**
     * Reads all parameter definitions and copies val1 of the entry with incode 4 into
     * ConsValues.gridViewClums; if several match, the last one wins. A non-zero status or a failed
     * request shows a toast.
     */
    public void getparams() {
        String path = "store/paramDefine.do?";
        MyApp.asyncHttpClient.get(ConsValues.URL + path + "action=queryAllParamDefine",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String res = new String(arg2);
                        if (!res.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);

                                int status = jsonObject.getInt("status");
                                if (status == 0) {
                                    JSONArray array = jsonObject.getJSONArray("list");

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject2 = array.getJSONObject(i);
                                        int incode = jsonObject2.getInt("incode");
                                        if (incode == 4) {
                                            ConsValues.gridViewClums = jsonObject2.getInt("val1");
                                        }
                                    }

                                } else {
                                    ToastUtil.show(MainActivity.this,"数据获取失败 ");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        ToastUtil.show(MainActivity.this,"访问错误");
                    }
                });
    }

    /**
     * Offers an update only when three checks pass: the server versionCode is above the installed
     * one, it is also above the serviceVersion the user last skipped, and external storage is
     * mounted. Example: installed 10, server 12, skipped 12 gives no dialog; a later server 13
     * shows it again. A NameNotFoundException from getVersionCode is caught and printed.
     */
    public void checkVersion(){
        String path = "appInfo.do?action=queryInfoSystem&phoneSystem=1";
        MyApp.asyncHttpClient.get(ConsValues.URL + path,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String res = new String(arg2);
                        if (!res.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.getInt("status");
                                if (status == 0) {
                                    JSONObject versionjb = jsonObject
                                            .getJSONObject("obj");
                                    // Defaults to 0 when the user has never skipped a version, so
                                    // any newer server version passes the second check.
                                    int myserviceVersion = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE).getInt("serviceVersion", 0);

                                    int serverVersion = versionjb.getInt("versionCode");
                                    int thisverson = getVersionCode();
                                    final String enforceUpdate = versionjb.getString("enforceUpdate");
                                    if (serverVersion > thisverson) {//说明服务器上的版本大于本地的版本
                                        if (serverVersion > myserviceVersion) {//说明服务器的版本大于上次升级的版本

                                            if (Environment.getExternalStorageState()
                                                    .equals(android.os.Environment.MEDIA_MOUNTED)) {

                                                showupdatedialog(versionjb.getString("remark"), versionjb.getString("updateUrl"), serverVersion, enforceUpdate);

                                            } else {
                                                Toast.makeText(
                                                        MainActivity.this,
                                                        "SD卡不可用，请插入SD卡",
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                        }


                                    }


                                } else {
                                    ToastUtil.show(MainActivity.this,"数据获取失败 ");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        ToastUtil.show(MainActivity.this,"访问错误");
                    }
                });
    }

    /**
     * Kept as a field so the button listeners created in showupdatedialog can dismiss it.
     */
    Dialog mydoalogss;

    /**
     * Builds a non-cancellable update dialog showing the remark text. The download URL rides in
     * the "now" button's tag. With enforceUpdate "Y", only "now" stays visible. "wait" just closes
     * the dialog, so the next launch asks again. "next" stores this version as serviceVersion, so
     * checkVersion stays quiet until a higher version appears.
     */
    private void showupdatedialog(final String thishixx, final String url, final int version, String enforceUpdate) {
        View myView = LayoutInflater.from(this).inflate(R.layout.dialog_upload,
                null);
        mydoalogss = new AlertDialog.Builder(this).setCancelable(false).setView(myView).create();
        mydoalogss.setCanceledOnTouchOutside(false);
        TextView updatetext = (TextView) myView.findViewById(R.id.updatetext);
        updatetext.setText(thishixx);
        TextView now = (TextView)
                myView.findViewById(R.id.now);
        now.setTag(url);
        TextView wait = (TextView)
                myView.findViewById(R.id.wait);
        TextView next = (TextView) myView.findViewById(R.id.next);
        if (enforceUpdate.equals("Y")) {
            wait.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        }
        now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String myurl = v.getTag().toString();
                mydoalogss.dismiss();
                showdownloaddialog(myurl);

            }
        });
        wait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mydoalogss.dismiss();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mydoalogss.dismiss();
                SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo", MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                mEditor.putInt("serviceVersion", version);
                mEditor.commit();
            }
        });
        mydoalogss.show();
    }

    Dialog dolnloaddialog;

    /**
     * Shows a non-cancellable progress dialog and downloads the URL on a new thread into
     * lylife.apk at the root of external storage, deleting any existing copy first. The bar's
     * maximum is the content length cast to int. Progress is the running byte total, so after
     * three full 1000-byte reads it is 3000. Success sends message 0 to handler1; a protocol or
     * I/O error only prints the error and dismisses the dialog.
     */
    private void showdownloaddialog(final String url) {
        View myView = LayoutInflater.from(this).inflate(R.layout.dialog_update,
                null);
        dolnloaddialog = new AlertDialog.Builder(this).setCancelable(false).setView(myView).create();
        dolnloaddialog.setCanceledOnTouchOutside(false);
        final ProgressBar pb = (ProgressBar) myView
                .findViewById(R.id.downloadpb);
        dolnloaddialog.show();
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();

                HttpGet get = new HttpGet(url);

                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();

                    int length = (int) entity.getContentLength();
                    pb.setMax(length);
                    is = entity.getContent();
                    if (is != null) {

                        File file = new File(
                                Environment.getExternalStorageDirectory(),
                                "lylife.apk");

                        if (file.exists()) {
                            file.delete();
                            file.createNewFile();
                        }

                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1000];
                        int ch = -1;
                        int process = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            process += ch;
                            pb.setProgress(process);
                        }

                    }
                    // The stream is flushed and closed before handler1 is signalled, so the
                    // installer reads a complete file.
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }

                    handler1.sendEmptyMessage(0);
                    dolnloaddialog.dismiss();

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    dolnloaddialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    dolnloaddialog.dismiss();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            ;
        }.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there whatever thread
     * sent the message. The message content is ignored: it opens the saved APK with the
     * package-archive MIME type through ACTION_VIEW and finishes the activity.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "lylife.apk")),
                    "application/vnd.android.package-archive");
            startActivity(intent);
            MainActivity.this.finish();

        }

        ;
    };

    /**
     * Returns the installed versionCode of this package for the comparison in checkVersion. It can
     * throw NameNotFoundException, which checkVersion catches.
     */
    private int getVersionCode() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionCode;
    }

}
