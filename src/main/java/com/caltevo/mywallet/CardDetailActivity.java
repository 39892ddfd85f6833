/*
 * Shows one recharge card passed in the launching Intent, fetches its password and rule name from
 * the server, and lets the user copy the card details or activate the card directly. onCreate
 * reads the "flag" and "datas" extras before findviews, because findviews reads mb's fields and
 * the flag to decide which buttons show. The field mb is shared with the async callbacks:
 * getYouhuiquanDetail writes the fetched password into it, and the copy button reads it back at
 * click time. A status of 900 from either request closes the screen and opens Login.
 */
package com.caltevo.mywallet;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ZCoupon_new;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailActivity extends Activity {
	/**
	 * Card passed in under the "datas" extra; it must be non-null, since findviews dereferences it
	 * at once.
	 */
	private ZCoupon_new mb = null;
	private TextView text_mm;
	private Context cc;
	/**
	 * Display mode from the "flag" extra, default 0: 10 shows both the activate and copy buttons,
	 * 14 hides both, and any other value leaves the activate button at its layout visibility while
	 * copy stays visible.
	 */
	private int flag=0;
	private TextView cardName;
	private Button fuzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zcoupon_detail_chongzhi);
		cc=this;
		
		flag=getIntent().getIntExtra("flag", 0);
		mb = ((ZCoupon_new) getIntent().getSerializableExtra("datas"));
		findviews();
		
	}
	
	private void findviews() {
		fuzhi=(Button) findViewById(R.id.toprightbutton);
		cardName=(TextView) findViewById(R.id.card_name);
		// Made visible here for every mode; the flag check below hides it again when flag is 14.
		fuzhi.setVisibility(View.VISIBLE);
		fuzhi.setText("复制卡密");
		fuzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads mb when tapped, so the copied password is the one stored by the detail
				// request if that request has already succeeded, otherwise whatever the passed
				// card held.
				copy("卡号:"+mb.getSn()+"密码:"+mb.getCardPass()+"金额:" + mb.getAmount() +"请到个人中心—>余额—>卡密充值中使用", cc);
				Toast.makeText(cc, "充值券信息已复制到剪切板！", Toast.LENGTH_SHORT).show();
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
		texttitle.setText("充值券详情");

		TextView text_kh = (TextView) findViewById(R.id.id_modification_username);
		text_kh.setText(mb.getSn());
		text_mm = (TextView) findViewById(R.id.id_modification_password);
		TextView text_je = (TextView) findViewById(R.id.id_modification_jine);
		text_je.setText(mb.getAmount() + "元");
		Button czdye = (Button) findViewById(R.id.id_modification_btn);
		if(flag==10){
			czdye.setVisibility(View.VISIBLE);
			fuzhi.setVisibility(View.VISIBLE);	
		}else if(flag==14){
			czdye.setVisibility(View.GONE);
			fuzhi.setVisibility(View.GONE);	
		}
		
		czdye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRecharge(mb.getSn(), "");
			}
		});
		
		// Started last so that text_mm and cardName are already bound when the reply fills them
		// in.
		getYouhuiquanDetail(mb.getCardId());
	}
	
	

	// 使用卡号直接激活充值
	private void doRecharge(String kahao, String mima) {
		// The progress dialog opened here is closed in both callbacks.
		MyApp.showDialog(cc);
		SharedPreferences sp = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");

		// The openId and card number are appended to the query string directly; the params object
		// stays empty.
		String path = "cardvolume/discountcard.do" + "?action=activateCardDirect" + "&openId=" + openid + "&SN="
				+ kahao;
		RequestParams params = new RequestParams();
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MyApp.closeDialog();
				String res = new String(responseBody);
				// An empty body does nothing beyond closing the dialog.
				if (!res.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						// Here 530 is the success path: the message decides which toast shows, and
						// the screen closes either way. For example, a message containing the
						// activation text shows the fixed success toast, while any other 530
						// message is shown as it is.
						if (jsonObject.getInt("status") == 530) {
							if(jsonObject.getString("msg").contains("充值券激活")){
								Toast.makeText(cc, "激活成功,请到我的余额中查看", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(cc, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
							
							finish();
						} else if (jsonObject.getInt("status") == 900) {
							finish();
							Intent i = new Intent();
							i.setClass(CardDetailActivity.this, Login.class);
							startActivity(i);
						} else {
							Toast.makeText(cc, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(cc, "json解析失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyApp.closeDialog();
				Toast.makeText(cc, "获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Uses the text-only ClipboardManager.setText, hence the suppression; leading and trailing
	 * whitespace is trimmed before copying.
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
	
	/**
	 * Fetches the card summary by cardId; on status 0 it stores obj.cardPass into mb and shows it,
	 * and shows obj.ruleName as the card name.
	 */
	private void getYouhuiquanDetail(String cd){
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryCardSummary");
		// MyApp.currentUser must be non-null here, unlike doRecharge, which reads openId from
		// SharedPreferences and falls back to an empty string.
		params.put("openId", MyApp.currentUser.getOpenID());	
		params.put("cardId",cd);
		String s="http://172.19.2.19:8080/mgy/api/" + path+"?action=queryCardSummary&openId="+ MyApp.currentUser.getOpenID()
				+"&cardId="+cd;
		MyApp.showDialog(cc);
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params, new AsyncHttpResponseHandler() {	
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MyApp.closeDialog();
				String res = new String(responseBody);
				if(!TextUtils.isEmpty(res)){
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						// Unlike doRecharge, success here is status 0; any other status other than
						// 900 shows the server message.
						if (status == 0) {
							JSONObject jsBean =  jsonObject.getJSONObject("obj");
							mb.setCardPass(jsBean.getString("cardPass"));
							text_mm.setText(mb.getCardPass());	
							String cardName=jsBean.getString("ruleName");
							CardDetailActivity.this.cardName.setText(cardName);
						}else{
							if(jsonObject.getInt("status") == 900){
								finish();
								Intent i = new Intent();
								i.setClass(CardDetailActivity.this, Login.class);
								startActivity(i);
							}else{
								ToastUtil.show(CardDetailActivity.this, jsonObject.getString("msg"));
							}
						}
					} catch (JSONException e) {
						ToastUtil.show(CardDetailActivity.this, "json解析失败");
						e.printStackTrace();
					}
				}
			}
	
			// A network failure only closes the dialog, leaving the password field as the layout
			// shows it.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyApp.closeDialog();
			}
		});
	}
}
