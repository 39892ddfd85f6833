/*
 * Lets the user redeem a recharge card by typing its number, password and a four-character
 * verification code. The code image is a server page loaded into a WebView with the stored openId,
 * and tapping the refresh row reloads the same URL. Submission checks the three fields in order
 * and then sends them to the activateCard action. The reply opens PayResultCommonChongzhiActivity
 * with a success or fail status, except status 900, which opens Login instead.
 */
package com.caltevo.mywallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.caltevo.activity.Login;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CardRechargeActivity extends Activity {
	private EditText kahao;
	private EditText mima;
	private EditText yanzhengma;
	Context cc;
	private Button chongzhi;
	private String result;
	private WebView yzmweb;
	private LinearLayout shuaxin;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_recharge);
		cc = this;
		findviews();

	}

	private void findviews() {
		yanzhengma=(EditText) findViewById(R.id.yanzhengma);
		shuaxin=(LinearLayout) findViewById(R.id.shuaxin);
		yzmweb = (WebView) findViewById(R.id.yzmweb);
		// openId comes from the moguyunuserinfo preferences; with none stored, an empty openId is
		// sent.
		SharedPreferences sp = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		String yzmurl = ConsValues.URL + "verifyCode/VerifyCodeAction.do"
				+ "?action=updateVerifyCode2db&openId="+openid;
		yzmweb.loadUrl(yzmurl);
		shuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Re-reads openId on each tap rather than reusing the value read when the screen
				// was built.
				SharedPreferences sp = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
				String openid = sp.getString("openId", "");
				String yzmurl = ConsValues.URL + "verifyCode/VerifyCodeAction.do"
						+ "?action=updateVerifyCode2db&openId="+openid;
				yzmweb.loadUrl(yzmurl);
			}
		});
		// 返回 按钮
		ImageButton back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 标题
		TextView texttitle = (TextView) findViewById(R.id.toptitle);
		texttitle.setText("卡密充值");

		kahao = (EditText) findViewById(R.id.id_modification_username);
		mima = (EditText) findViewById(R.id.id_modification_password);
		chongzhi = (Button) findViewById(R.id.id_modification_btn);
		chongzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order card number, password, verification code, so only the
				// first missing field is reported; the code must be exactly 4 characters, so for
				// example 123 or 12345 is rejected with the code toast.
				if (kahao.getText().toString() != null && !kahao.getText().toString().equals("")) {
					if (mima.getText().toString() != null && !mima.getText().toString().equals("")) {
						if (yanzhengma.getText().toString() != null && !yanzhengma.getText().toString().equals("")&&yanzhengma.getText().toString().length()==4) {
							doRecharge(kahao.getText().toString(), mima.getText().toString(),yanzhengma.getText().toString());
						} else {
							Toast.makeText(cc, "请正确输入验证码！", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(cc, "请输入密码！", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(cc, "请输入卡号！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 使用卡号、码密 充值
	private void doRecharge(String kahao, String mima,String yzm) {
		MyApp.showDialog(cc);
		SharedPreferences sp = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");

		// openId goes in the path while SN, snPass and verifyCode go through RequestParams, which
		// the GET call appends to the query string.
		String path = "cardvolume/discountcard.do" + "?action=activateCard" + "&openId=" + openid;
		RequestParams params = new RequestParams();
		params.put("SN", kahao);
		params.put("snPass", mima);
		params.put("verifyCode", yzm);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is closed before parsing, so every reply path below, including a
				// parse error, leaves it closed.
				MyApp.closeDialog();
				String res = new String(responseBody);
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						// Success is status 0 here; the result page gets the sn and amount from
						// obj. Both the success and failure paths send flag "2" and the server
						// message as the description, then finish this screen.
						if (jsonObject.getInt("status") == 0) {
							Toast.makeText(cc, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							JSONObject jsonObject2=jsonObject.getJSONObject("obj");
							//跳转到充值结果页面，
							Intent intent = new Intent(CardRechargeActivity.this, PayResultCommonChongzhiActivity.class);
							intent.putExtra("bianhao", jsonObject2.getString("sn"));
							intent.putExtra("status", "success");
							intent.putExtra("time", "2015-09-58");
							intent.putExtra("jine", jsonObject2.getString("amount")+"");
							intent.putExtra("flag", "2");
							intent.putExtra("miaoshu", jsonObject.getString("msg"));
							startActivity(intent);
							CardRechargeActivity.this.finish();
						} else if (jsonObject.getInt("status") == 900) {
							finish();
							Intent i = new Intent();
							i.setClass(CardRechargeActivity.this, Login.class);
							startActivity(i);
						} else {
							Toast.makeText(cc, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(CardRechargeActivity.this, PayResultCommonChongzhiActivity.class);
							intent.putExtra("bianhao", kahao);
							intent.putExtra("status", "fail");
							intent.putExtra("time", "2015-09-58");
							intent.putExtra("jine", "");
							intent.putExtra("flag", "2");
							intent.putExtra("miaoshu", jsonObject.getString("msg"));
							startActivity(intent);
							CardRechargeActivity.this.finish();
						}
					} catch (JSONException e) {
						ToastUtil.show(cc, "json解析异常");
						// 解析服务器返回的数据异常
						e.printStackTrace();
						
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network failure also keeps the screen open so the user can retry without
				// retyping.
				MyApp.closeDialog();
				Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
