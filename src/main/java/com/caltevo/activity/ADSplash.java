/*
 * Shows a boot splash that may display a server-chosen advertisement, then moves on to the main
 * screen after a countdown. onCreate refreshes the online configuration and lets non-empty PicURL
 * and RechargeURL values override the ConsValues defaults. It then builds image options with the
 * splash drawable as fallback and calls dosomething. dosomething reads the IsMaintain switch: "1"
 * shows a blocking maintenance dialog, and other values request the ad. The reply either shows an
 * ad, sends the user to Login on status 900, or only shows a toast, and every outcome except 900
 * starts a six-second MyTimer. The timer is cancelled on skip, on an ad tap that navigates, and in
 * onDestroy.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.branenex.leyinglife.R;
import com.caltevo.beans.AdversiBean;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.onlineconfig.OnlineConfigAgent;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ADSplash extends Activity implements View.OnClickListener {
    private ImageView mIvMain;
    private TextView mTvMills;
    private Button mBtnSkip;
    private Context mContext;
    DisplayImageOptions myoptions;
    /**
     * Stays null until a status-0 reply carries an ad object, so taps on the image do nothing
     * before that or when no ad is returned.
     */
    private AdversiBean adversiBean=null;
    /**
     * Created only inside the network callbacks, so it is null if skip is tapped before any reply
     * arrives.
     */
    private MyTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adsplash);
        mContext = this;
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        String picurl = OnlineConfigAgent.getInstance().getConfigParams(this,"PicURL");
        String rechargeURL = OnlineConfigAgent.getInstance().getConfigParams(this,"RechargeURL");
        // TextUtils.isEmpty is true for both null and empty, so a missing value leaves the
        // existing ConsValues URL in place.
        if(!TextUtils.isEmpty(picurl)){
            ConsValues.PICURL=picurl;
        }
        if(!TextUtils.isEmpty(rechargeURL)){
            ConsValues.RechargeURL=rechargeURL;
        }
        // The splash drawable stands in while loading, for an empty URI and on failure. Images are
        // kept on disk but not in memory, and RGB_565 uses two bytes per pixel instead of the four
        // of ARGB_8888.
        myoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.splash)
                .showImageForEmptyUri(R.drawable.splash)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.splash)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mTvMills = (TextView) findViewById(R.id.tv_mills);
        mBtnSkip = (Button) findViewById(R.id.btn_skip);
        mIvMain = (ImageView)findViewById(R.id.iv_main);

        mBtnSkip.setOnClickListener(this);
        mIvMain.setOnClickListener(this);

        dosomething();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main:
                if(adversiBean!=null) {
                    // Only target types "1" and "20" navigate, so only they stop the countdown;
                    // for any other type the tap is ignored and the timer still leads to
                    // MainActivity.
                    if(adversiBean.getTargetType().equals("1")||adversiBean.getTargetType().equals("20")){
                        if(timer!=null) {
                            timer.cancel();
                        }
                    }
                    if (adversiBean.getTargetType().equals("1")) {
                        Intent intentHtml = new Intent(this, ShopZProductDetailHtml.class);
                        intentHtml.putExtra("wzincode", adversiBean.getId());
                        // Passes the ad's busiId, stored earlier as the bean's id, together with a
                        // fixed flag value.
                        intentHtml.putExtra("flagtiaozhuan", 2011);
                        startActivity(intentHtml);
                        finish();
                    }
                    if (adversiBean.getTargetType().equals("20")) {
                        // Target "20" opens the ad's external url in OuterUrlHtml, again with a
                        // fixed flag extra.
                        Intent intentoutHtml = new Intent(this, OuterUrlHtml.class);
                        intentoutHtml.putExtra("flag", "123456");
                        intentoutHtml.putExtra("url", adversiBean.getOutUrl());
                        startActivity(intentoutHtml);
                        finish();
                    }
                }
                break;
            case R.id.btn_skip:
                // timer may still be null when skip is tapped before the ad reply has arrived.
                if(timer!=null)
                timer.cancel();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
    /**
     * Countdown started with 6000 ms and a 1000 ms interval; it updates the seconds label on each
     * tick and opens MainActivity when it ends.
     */
    class MyTimer extends CountDownTimer{

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Keeps MainActivity from opening once the splash is already closing, for instance
            // after back was pressed but before onDestroy cancels the timer.
            if (ADSplash.this.isFinishing()) {
                return;
            }
            startActivity(new Intent(ADSplash.this, MainActivity.class));
            ADSplash.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 5400 ms left shows "5s".
            mTvMills.setText(millisUntilFinished / 1000 + "s");

        }
    }

    private void dosomething() {
        String openId = "";
        // Without a logged-in user the request carries an empty openId value.
        if(MyApp.currentUser==null){
            openId ="";
        }else{
            openId = MyApp.currentUser.getOpenID();
        }
        // The switch picks the branch: an empty string requests the ad, "1" shows the maintenance
        // dialog, and any other value also requests the ad.
        String switcher = OnlineConfigAgent.getInstance().getConfigParams(this, "IsMaintain");
        if("".equals(switcher)){
            MyApp.asyncHttpClient.get(ConsValues.URL + "advertisement/advertise.do?action=queryBootStrapAdInfo"+"&openId="+openId, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String res = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(res);
                        int status = jsonObject.getInt("status");
                        // obj is read as text first so that a JSON null, which getString renders
                        // as "null", can be told apart from an ad object. A missing obj throws,
                        // and the catch still starts the timer.
                        String st = jsonObject.getString("obj");
                        if (status == 0) {
                            // With no ad, nothing is loaded into the image, the skip button is
                            // left untouched, and the countdown below still runs.
                            if(st.equals("")||st.equals("null")){
                            }else {
                                String iconPath;
                                adversiBean = new AdversiBean();
                                iconPath = jsonObject.getJSONObject("obj").getString("icon");
                                adversiBean.setAdID(jsonObject.getJSONObject("obj").getString("icon"));
                                adversiBean.setIcon(iconPath);
                                adversiBean.setTargetType(jsonObject.getJSONObject("obj").getString("targetType"));
                                // busiId is read only for product targets and url only for
                                // external targets, so the other field stays unset on the bean.
                                if (jsonObject.getJSONObject("obj").getString("targetType").equals("1")) {
                                    adversiBean.setId(jsonObject.getJSONObject("obj").getString("busiId"));
                                }
                                if (jsonObject.getJSONObject("obj").getString("targetType").equals("20")) {
                                    adversiBean.setOutUrl(jsonObject.getJSONObject("obj").getString("url"));
                                }
                                mBtnSkip.setVisibility(View.VISIBLE);
                                //渐变展示启动屏
                                Animation aa = new AlphaAnimation(0.5f, 1.0f);
                                aa.setDuration(2000);
                                mIvMain.setAnimation(aa);
                                // The icon path is joined to PICURL, which onCreate may have
                                // replaced from the online configuration.
                                ImageLoader.getInstance()
                                        .displayImage(ConsValues.PICURL + iconPath, mIvMain, myoptions);
                            }
                            //倒计时
                            timer = new MyTimer(6000, 1000);
                            timer.start();
                        } else if(jsonObject.getInt("status")==900){
                            ADSplash.this.finish();
                            Intent i = new Intent();
                            i.setClass(ADSplash.this,
                                    Login.class);
                            startActivity(i);
                        }else {
                            // Any other status shows the server's message and still counts down to
                            // MainActivity.
                            ToastUtil.show(mContext, jsonObject.getString("msg"));
                            //倒计时
                            timer = new MyTimer(6000, 1000);
                            timer.start();
                        }
                    }  catch (JSONException e) {
                        e.printStackTrace();
                        //倒计时
                        timer = new MyTimer(6000, 1000);
                        timer.start();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.show(mContext, "网络连接错误");
                    //倒计时
                    timer = new MyTimer(6000, 1000);
                    timer.start();
                }
            });
        }else if(switcher.equals("1")){
            // Maintenance mode sends no request and starts no timer. The dialog cannot be
            // dismissed except by its button, which closes the splash.
            new AlertDialog.Builder(this).setMessage("系统维护中，请稍后重试！")
                    .setCancelable(false).setPositiveButton("确定", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                           ADSplash.this.finish();
                        }
                    }).show();
        }else{
            getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
            // Same request and reply handling as the empty-switch branch above, except that a
            // parse error also shows a toast.
            MyApp.asyncHttpClient.get(ConsValues.URL + "advertisement/advertise.do?action=queryBootStrapAdInfo"+"&openId="+openId, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String res = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(res);
                        int status = jsonObject.getInt("status");
                        String st = jsonObject.getString("obj");
                        if (status == 0) {
                            if(st.equals("")||st.equals("null")){
                            }else {
                                String iconPath;
                                adversiBean = new AdversiBean();
                                iconPath = jsonObject.getJSONObject("obj").getString("icon");
                                adversiBean.setAdID(jsonObject.getJSONObject("obj").getString("icon"));
                                adversiBean.setIcon(iconPath);
                                adversiBean.setTargetType(jsonObject.getJSONObject("obj").getString("targetType"));
                                if (jsonObject.getJSONObject("obj").getString("targetType").equals("1")) {
                                    adversiBean.setId(jsonObject.getJSONObject("obj").getString("busiId"));
                                }
                                if (jsonObject.getJSONObject("obj").getString("targetType").equals("20")) {
                                    adversiBean.setOutUrl(jsonObject.getJSONObject("obj").getString("url"));
                                }
                                mBtnSkip.setVisibility(View.VISIBLE);
                                //渐变展示启动屏
                                Animation aa = new AlphaAnimation(0.5f, 1.0f);
                                aa.setDuration(2000);
                                mIvMain.setAnimation(aa);
                                ImageLoader.getInstance()
                                        .displayImage(ConsValues.PICURL + iconPath, mIvMain, myoptions);
                            }
                            //倒计时
                            timer = new MyTimer(6000, 1000);
                            timer.start();
                        } else if(jsonObject.getInt("status")==900){
                            ADSplash.this.finish();
                            Intent i = new Intent();
                            i.setClass(ADSplash.this,
                                    Login.class);
                            startActivity(i);
                        }else {
                            ToastUtil.show(mContext, jsonObject.getString("msg"));
                            //倒计时
                            timer = new MyTimer(6000, 1000);
                            timer.start();
                        }
                    }  catch (JSONException e) {
                        ToastUtil.show(mContext, "json解析异常");
                        e.printStackTrace();
                        //倒计时
                        timer = new MyTimer(6000, 1000);
                        timer.start();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.show(mContext, "网络连接错误");
                    //倒计时
                    timer = new MyTimer(6000, 1000);
                    timer.start();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        // JPush lifecycle hooks, paired here and in onPause.
        JPushInterface.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Cancels a pending countdown so onFinish does not start MainActivity after the splash is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
