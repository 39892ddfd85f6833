/*
 * Lets the user choose between two payment and delivery options, the "Z" row and the "H" pair of
 * checkboxes, and returns the choice to the caller through setResult. It also shows a rules page
 * in a WebView and a bottom ad fetched from the server. initView reads the "flag", "typeFlag" and
 * "dfTypeFlag" extras and marks the current selection. onClick then writes "type" (1 for the Z
 * row, 2 for either H checkbox) and "dftype" into the result Intent and finishes. getAd fills
 * adversiBean asynchronously, and the my_adver click case reads it to pick the screen to open.
 */
package com.caltevo.lymarket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.activity.OuterUrlHtml;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopZOrderPeiSongFangShi extends ParentActivity {
    private View mTopView;
    private TextView mTextViewTitle;
    private ImageButton mButtonBacK;
    private RelativeLayout mZXLayout;
    private RelativeLayout mHDFKLayout;
    private WebView webview;
    private CheckBox xianjin, poss;
    private WebSettings webSettings;
    private ImageView zxImg;
    private ImageView hdImg;
    private LinearLayout hdfkxx;
    /**
     * Stays null until getAd's response yields at least one list entry; the ad click case does
     * nothing while it is null.
     */
    AdversiBean adversiBean = null;
    private String adId = "";
    /**
     * Overwritten in initView by the "flag" extra, which defaults to true; when false, tapping an
     * H checkbox only shows a toast and the activity stays open.
     */
    private boolean flag = true;
    /**
     * Compared against "H" and "Z" in initView; any other value leaves both indicator images as
     * the layout inflated them.
     */
    private String typeFlag = "";
    /**
     * Sent back as the "dftype" extra. initView replaces the initial "0" with the caller's
     * "dfTypeFlag" extra, so the Z row returns whatever the caller passed unless a checkbox was
     * tapped first.
     */
    private  String dfTypeFlag="0";
    /** 底部广告图片 */
    private ImageView ADImage;
    /** 图片加载工具 */
    private ImageLoader imageLoader = null;
    /** 广告图片路径 */
    private String imageURL = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The webview field is assigned only in initView, so loadUrl below depends on initView
        // having run by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        /** 初始化底部广告条 */
        getAd();

        // JavaScript for this page was already switched on by setscreen at the end of initView.
        webview.loadUrl(ConsValues.URL + "store/volume_rule.jsp");
    }

    @Override
    public void setView() {
        setContentView(R.layout.payway_select);
    }

    @Override
    public void initView() {
        /** 图片加载工具初始化 */
        imageLoader = ImageLoader.getInstance();
        webview = (WebView) findViewById(R.id.my_webview);
        // Kept in a field so that setscreen, called at the end of this method, can configure the
        // same WebView.
        webSettings = webview.getSettings();
        ADImage = (ImageView) findViewById(R.id.my_adver);
        hdfkxx = (LinearLayout) findViewById(R.id.hdfkxx);
        xianjin = (CheckBox) findViewById(R.id.xianjin);
        poss = (CheckBox) findViewById(R.id.poss);
        // Both checkboxes send clicks to this activity's onClick, where the xianjin and poss cases
        // build the result.
        poss.setOnClickListener(this);
        xianjin.setOnClickListener(this);
        mTopView = findViewById(R.id.layout_top);
        mTextViewTitle = (TextView) mTopView.findViewById(R.id.toptitle);
        mTextViewTitle.setText("选择支付配送方式");
        mButtonBacK = (ImageButton) mTopView.findViewById(R.id.topback);
        mZXLayout = (RelativeLayout) findViewById(R.id.id_zx_lay);
        mHDFKLayout = (RelativeLayout) findViewById(R.id.id_huodaofukuan_lay);
        zxImg = (ImageView) findViewById(R.id.imgwx);
        hdImg = (ImageView) findViewById(R.id.imgzfb);
        Intent intentFlag = getIntent();
        // false 时不支持货到付款
        flag = intentFlag.getBooleanExtra("flag", true);
        // typeFlag and dfTypeFlag only set the initial marks here; the value returned to the
        // caller is decided in onClick.
        typeFlag = intentFlag.getStringExtra("typeFlag");
        dfTypeFlag = intentFlag.getStringExtra("dfTypeFlag");
        // For "H" the H image is marked; dfTypeFlag "2" ticks xianjin and "1" ticks poss, and any
        // other value leaves both checkboxes as inflated. Example: typeFlag "H" with dfTypeFlag
        // "1" shows the H image checked and poss ticked.
        if (typeFlag.equals("H")) {
            hdImg.setImageResource(R.drawable.checked);
            zxImg.setImageResource(R.drawable.nocheck);
            if (dfTypeFlag.equals("2")){
                xianjin.setChecked(true);
                poss.setChecked(false);
            }else if (dfTypeFlag.equals("1")){
                xianjin.setChecked(false);
                poss.setChecked(true);
            }
        }
        // For "Z" only the two images swap; the checkboxes keep their inflated state.
        if (typeFlag.equals("Z")) {
            zxImg.setImageResource(R.drawable.checked);
            hdImg.setImageResource(R.drawable.nocheck);
        }
        // Must follow the webSettings assignment above, since setscreen writes to it.
        setscreen();
    }

    @Override
    public void setListener() {
        mZXLayout.setOnClickListener(this);
        mHDFKLayout.setOnClickListener(this);
        mButtonBacK.setOnClickListener(this);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app; the overridden callbacks do nothing.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onPageStarted(WebView webView, String url,
                                      Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topback: {
                finish();
                break;
            }
            // The Z row finishes with type 1 whatever flag says, and forwards dfTypeFlag
            // unchanged.
            case R.id.id_zx_lay: {
                zxImg.setImageResource(R.drawable.checked);
                hdImg.setImageResource(R.drawable.nocheck);
                Intent zxintent = new Intent();
                zxintent.putExtra("type", 1);
                zxintent.putExtra("dftype", dfTypeFlag);
                setResult(RESULT_OK, zxintent);
                finish();
                break;
            }
            // The images and dfTypeFlag change before flag is checked. With flag false the screen
            // keeps H marked and dfTypeFlag "2", but no result is set and only the toast appears.
            case R.id.xianjin: {
                hdImg.setImageResource(R.drawable.checked);
                zxImg.setImageResource(R.drawable.nocheck);
                poss.setChecked(false);
                dfTypeFlag = "2";
                if (flag) {
                    Intent huodaointent = new Intent();
                    huodaointent.putExtra("dftype", dfTypeFlag);
                    huodaointent.putExtra("type", 2);
                    setResult(RESULT_OK, huodaointent);
                    finish();
                } else {
                    ToastUtil.show(this, "不支持货到付款");
                }
                break;
            }
            // Mirrors the xianjin case with dfTypeFlag "1". Unticking the other box keeps at most
            // one of the pair checked.
            case R.id.poss: {
                xianjin.setChecked(false);
                dfTypeFlag = "1";
                hdImg.setImageResource(R.drawable.checked);
                zxImg.setImageResource(R.drawable.nocheck);
                if (flag) {
                    Intent huodaointent = new Intent();
                    huodaointent.putExtra("dftype", dfTypeFlag);
                    huodaointent.putExtra("type", 2);
                    setResult(RESULT_OK, huodaointent);
                    finish();
                } else {
                    ToastUtil.show(this, "不支持货到付款");
                }
                break;
            }
            case R.id.my_adver: {
                // 广告
                if(adversiBean != null){
                    // The numeric targetType selects the destination; a value with no case, for
                    // example 9, opens nothing. Types 2 and 5 both open ShopdetailActivity with a
                    // ProductBean whose WzIncode is the ad's id.
                    switch (Integer.parseInt(adversiBean.getTargetType())) {
                        case 1:
                            // For type 1, getAd sets the id from the ad's "adId" rather than
                            // "busiId".
                            Intent intentHtml = new Intent(ShopZOrderPeiSongFangShi.this, ShopZProductDetailHtml.class);
                            intentHtml.putExtra("wzincode", adversiBean.getId());
                            startActivity(intentHtml);
                            break;
                        case 2:
                            Intent i = new Intent();
                            ProductBean pb = new ProductBean();
                            pb.setWzIncode(adversiBean.getId());
                            Bundle b = new Bundle();
                            b.putSerializable("bean", pb);
                            i.setClass(ShopZOrderPeiSongFangShi.this, ShopdetailActivity.class);
                            i.putExtras(b);
                            startActivity(i);
                            break;
                        case 3:
                            Intent intent = new Intent(ShopZOrderPeiSongFangShi.this, ShopZProductListActivity.class);
                            intent.putExtra("incode", adversiBean.getId());
                            intent.putExtra("title", adversiBean.getTitle());
                            startActivity(intent);
                            break;
                        case 4:
                            Intent sji = new Intent();
                            sji.setClass(ShopZOrderPeiSongFangShi.this, ShopSJGridView.class);
                            sji.putExtra("title", adversiBean.getTitle());
                            sji.putExtra("companyId", adversiBean.getId());
                            startActivity(sji);
                            break;
                        case 5:
                            Intent ijz = new Intent();
                            ProductBean pbjz = new ProductBean();
                            pbjz.setWzIncode(adversiBean.getId());
                            Bundle bjz = new Bundle();
                            bjz.putSerializable("bean", pbjz);
                            ijz.setClass(ShopZOrderPeiSongFangShi.this, ShopdetailActivity.class);
                            ijz.putExtras(bjz);
                            startActivity(ijz);
                            break;
                        case 6:
                            Intent intentjzfl = new Intent(ShopZOrderPeiSongFangShi.this, JzProductListActivity.class);
                            intentjzfl.putExtra("incode", adversiBean.getId());
                            intentjzfl.putExtra("title", adversiBean.getTitle());
                            startActivity(intentjzfl);
                            break;
                        case 7:
                            Intent ipp = new Intent();
                            ipp.putExtra("companyId", adversiBean.getId());
                            ipp.putExtra("title", adversiBean.getTitle());
                            ipp.setClass(ShopZOrderPeiSongFangShi.this, FamilySJGridView.class);
                            startActivity(ipp);
                            break;
                        case 8:
                            // Type 8 treats an empty stored "openId" as not logged in and sends
                            // the user to Login. Otherwise it opens LingYhqHtml with the ad's id,
                            // title and ad ID.
                            SharedPreferences mSharedPreferences = getSharedPreferences("moguyunuserinfo",MODE_PRIVATE);
                            String openid = mSharedPreferences.getString("openId", "");
                            if(openid.equals("")){
                                Toast.makeText(ShopZOrderPeiSongFangShi.this, "请先登录！", Toast.LENGTH_SHORT).show();
                                Intent loginintent = new Intent();
                                loginintent.setClass(ShopZOrderPeiSongFangShi.this, Login.class);
                                startActivity(loginintent);
                            }
                            else {
                                Intent yhq = new Intent();
                                yhq.putExtra("wzincode", adversiBean.getId());
                                yhq.putExtra("title", adversiBean.getTitle());
                                yhq.putExtra("ggid", adversiBean.getAdID());
                                yhq.setClass(ShopZOrderPeiSongFangShi.this, LingYhqHtml.class);
                                startActivity(yhq);
                            }
                            break;
                        case 19:
                            // Type 19 hands outUrl to any app that handles ACTION_VIEW, while type
                            // 20 opens it inside OuterUrlHtml. getAd fills outUrl only for these
                            // two types.
                            Intent intentWB = new Intent();
                            intentWB.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(adversiBean.getOutUrl());
                            intentWB.setData(content_url);
                            startActivity(intentWB);
                            break;
                        case 20:
                            Intent intentoutHtml = new Intent(ShopZOrderPeiSongFangShi.this, OuterUrlHtml.class);
                            intentoutHtml.putExtra("url", adversiBean.getOutUrl());
                            startActivity(intentoutHtml);
                            break;
                    }
                }
                break;
            }

        }
    }
    /** 得到底部广告*/
    private void getAd() {
        // Requests the ad list for localType 7 as a plain query string.
        String data = "action=queryAdInfoList&localType=7";
        // Sent through the shared MyApp client. The handler's callbacks run later and are the only
        // place the ad view and adversiBean are updated.
        MyApp.asyncHttpClient.get(ConsValues.URL
                        + "advertisement/advertise.do?" + data,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // The body is decoded with the platform default charset; an empty body
                        // leaves the ad view and adversiBean untouched.
                        String res = new String(arg2);
                        if (!res.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // Status 0 means the list can be read; any other status shows the
                                // server's "msg" text as a toast.
                                int status = jsonObject.getInt("status");
                                if (status == 0) {
                                    // The "list" value may come back as the literal text "null" or
                                    // as empty text. Either one hides the ad.
                                    if (!jsonObject.getString("list").equals("null")&&!jsonObject.getString("list").isEmpty()) {
                                        JSONArray array = jsonObject
                                                .getJSONArray("list");
                                        // Only the first entry is used, even when the server
                                        // returns several.
                                        if (array.length() > 0) {
                                            JSONObject adJsonObject = array
                                                    .getJSONObject(0);
                                            imageURL = ConsValues.PICURL
                                                    + adJsonObject
                                                    .getString("icon");
                                            adversiBean = new AdversiBean();
                                            adversiBean
                                                    .setIcon(adJsonObject
                                                            .getString("icon"));
                                            adversiBean
                                                    .setTargetType(adJsonObject
                                                            .getString("targetType"));
                                            adversiBean.setTitle(adJsonObject
                                                    .getString("title"));
                                            adversiBean.setAdID(adJsonObject
                                                    .getString("adId"));
                                            // The id source depends on the target type. For "19"
                                            // or "20" the "url" value becomes outUrl and no id is
                                            // set; for "1" the id is "adId"; otherwise it is
                                            // "busiId". Example: targetType "3" with busiId "88"
                                            // later opens ShopZProductListActivity with incode
                                            // "88".
                                            if (adJsonObject.getString(
                                                    "targetType").equals("20")
                                                    || adJsonObject.getString(
                                                    "targetType")
                                                    .equals("19")) {
                                                adversiBean
                                                        .setOutUrl(adJsonObject
                                                                .getString("url"));
                                            } else if (adJsonObject.getString(
                                                    "targetType").equals("1")) {
                                                adversiBean.setId(adJsonObject
                                                        .getString("adId"));
                                            } else {
                                                adversiBean.setId(adJsonObject
                                                        .getString("busiId"));
                                            }
                                            // The image becomes visible only after adversiBean is
                                            // fully populated, so a click on it sees a complete
                                            // bean.
                                            ADImage.setVisibility(View.VISIBLE);
                                            imageLoader.displayImage(imageURL,
                                                    ADImage,
                                                    ConsValues.optionsAD);
                                        } else {
                                            ADImage.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ADImage.setVisibility(View.GONE);
                                    }
                                } else {
                                    ToastUtil.show(mycontext,
                                            jsonObject.getString("msg"));
                                }

                            } catch (JSONException e) {
                                // A missing key or a malformed body raises JSONException and ends
                                // here with a toast. adversiBean may be left partly set.
                                ToastUtil
                                        .show(mycontext, "json解析异常");
                                e.printStackTrace();
                            }
                        }
                    }

                    // On network failure nothing changes: the ad keeps its layout visibility and
                    // adversiBean keeps its previous value.
                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                          byte[] arg2, Throwable arg3) {
                    }
                });
    }
    /**
     * Enables JavaScript and turns zoom off for the rules page; it is called from initView once
     * webSettings exists.
     */
    private void setscreen() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int mDensity = mDisplayMetrics.densityDpi;
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
    }
}
