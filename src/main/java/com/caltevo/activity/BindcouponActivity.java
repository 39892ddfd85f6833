/*
 * Lets the user activate a card coupon. It shows a verification-code page in a WebView, checks
 * that a card number, a password and a four-character code were typed, and sends them with the
 * stored openId in a GET request. The openId is read from the "moguyunuserinfo" preferences at
 * each use, so the code page, its refresh and the request always use the current value. A caller
 * may prefill the number and password through a "result" extra. On the reply the screen closes on
 * status 0, switches to Login on status 900, or shows the server message and reloads the code
 * page.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券激活的界面
 *
 */
public class BindcouponActivity extends Activity {
    /**
     * Holds this activity as a Context for toasts, dialogs and preference reads; it is assigned in
     * onCreate before findviews, which every listener and doRecharge rely on.
     */
    Context cc;
    private LinearLayout shuaxin;
    private Button chongzhi;
    private String result;
    private EditText kahao, mima, yanzhengma;
    private WebView yzmweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindcoupon);
        cc = this;
        // Must run after setContentView, because every lookup in findviews searches the bindcoupon
        // layout.
        findviews();
    }

    private void findviews() {
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        shuaxin = (LinearLayout) findViewById(R.id.shuaxin);
        yzmweb = (WebView) findViewById(R.id.yzmweb);
        String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
        String yzmurl = ConsValues.URL + "verifyCode/VerifyCodeAction.do?action=updateVerifyCode2db&openId=" + openid;
        // The code page is loaded once when the screen opens; the shuaxin tap handler below
        // reloads the same URL to show a new code.
        yzmweb.loadUrl(yzmurl);
        shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads openId again on each tap instead of reusing the value captured during
                // setup.
                String openid = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
                String yzmurl = ConsValues.URL + "verifyCode/VerifyCodeAction.do?action=updateVerifyCode2db&openId=" + openid;
                yzmweb.loadUrl(yzmurl);
            }
        });
        ImageButton back = (ImageButton) findViewById(R.id.topback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toptitle = (TextView) findViewById(R.id.toptitle);
        toptitle.setText("激活卡券");
        kahao = (EditText) findViewById(R.id.id_modification_username);
        mima = (EditText) findViewById(R.id.id_modification_password);
        chongzhi = (Button) findViewById(R.id.id_modification_btn);
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks are nested, so only the first missing field is reported, in the order
                // card number, password, code; with both number and password empty, only the card
                // number toast appears.
                if (kahao.getText().toString() != null
                        && !kahao.getText().toString().equals("")) {
                    if (mima.getText().toString() != null
                            && !mima.getText().toString().equals("")) {
                        // The code must be exactly four characters: "123" or "12345" shows the
                        // code toast and sends no request.
                        if (yanzhengma.getText().toString() != null
                                && !yanzhengma.getText().toString().equals("")
                                && yanzhengma.getText().toString().length() == 4) {
                            doRecharge(kahao.getText().toString(),
                                    mima.getText().toString(), yanzhengma.getText().toString());
                        } else {
                            Toast.makeText(cc, "请正确输入验证码！", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    } else {
                        Toast.makeText(cc, "请输入密码！", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(cc, "请输入卡号！", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Prefill: the extra is split on "_" and its second and third parts go into number and
        // password. For example, "x_1001_8888" fills 1001 and 8888. The string needs at least
        // three parts.
        result = this.getIntent().getStringExtra("result");
        if (result != null) {
            String[] mycard = result.split("_");
            kahao.setText(mycard[1]);
            mima.setText(mycard[2]);
        }
    }

    // 进行充值
    private void doRecharge(final String kahao, String mima, String yzm) {
        // The dialog opened here is closed at the start of both onSuccess and onFailure, so it
        // ends on either outcome.
        MyApp.showDialog(cc);
        final String openid = cc.getSharedPreferences("moguyunuserinfo",
                Context.MODE_PRIVATE).getString("openId", "");
        // The typed card number, password and code go in params, which encodes them.
        String path = "cardvolume/discountcard.do?action=activateCard&openId="
                + openid;
        RequestParams params = new RequestParams();
        params.put("SN", kahao);
        params.put("snPass", mima);
        params.put("verifyCode", yzm);
        MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MyApp.closeDialog();
                // An empty body leaves the screen as it is after the dialog closes; a body that is
                // not valid JSON is only printed to the log.
                String res = new String(responseBody);
                if (!res.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int status = jsonObject.getInt("status");
                        // Status 0 means the card was accepted: the server's msg is shown and the
                        // screen closes.
                        if (status == 0) {
                            ToastUtil.show(cc, jsonObject.getString("msg"));
                            finish();
                        } else if (jsonObject.getInt("status") == 900) {
                            BindcouponActivity.this.finish();
                            Intent i = new Intent();
                            i.setClass(BindcouponActivity.this, Login.class);
                            BindcouponActivity.this.startActivity(i);
                        } else {
                            // Any other status shows the server's msg and reloads the code page,
                            // as the refresh control does, before the user tries again.
                            Toast.makeText(cc, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            String yzmurl = ConsValues.URL + "verifyCode/VerifyCodeAction.do?action=updateVerifyCode2db&openId=" + openid;
                            yzmweb.loadUrl(yzmurl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyApp.closeDialog();
                Toast.makeText(cc, "网络错误，请稍后重试", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
}
