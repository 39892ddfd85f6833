/*
 * Shows the outcome of a local payment from Intent extras, loads one advertisement, and can let
 * the user share the order. onCreate runs findViews, getDatas, setDatas, getAdvertiseData and
 * setListener in that order, because setDatas and setListener write to views that findViews binds.
 * getAdvertiseData fills adversiBean asynchronously, so the ad click handler checks it for null.
 * Sharing starts at the top-right button and goes to getShareContent, which fetches share texts
 * for the order. That leads to share, which opens the share dialog, and after a successful share
 * to shareCallBack, which reports it to the server.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.branenex.leyinglife.R;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ShopZProductDetailHtml;
import com.caltevo.lymarket.FamilySJGridView;
import com.caltevo.lymarket.JzProductListActivity;
import com.caltevo.lymarket.LingYhqHtml;
import com.caltevo.lymarket.ShopSJGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.http.DefaultRequest;
import common.http.RequestUtils;
import common.http.UnimportanceRequest;
import common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* <p>Description: [ 本地支付结果页面 ]</p>
 */
public class PayResultCommonActivity extends Activity {

	private ImageView payResultImage;
	private TextView payResultText;
	private TextView payResultMoney;
	private TextView payResultBianhao;
	private TextView payResultTime;
	private TextView payResultStatus;
	private TextView payResultBianhaoTitle;
	private LinearLayout yueLayout;
	private LinearLayout diyongLayout;
	private TextView payResultMoneyTitle;
	private TextView yuerTextview;
	private TextView diyongquanTextview;
	private Button trans;
	/**
	 * Read from the extra flagStatus with default 300. The value 101 gives trans the voucher label
	 * and makes it close recharge screens; 100 gives it the balance label.
	 */
	private int flagStatus;
	
	ImageLoader imageLoader;
	private ImageView imageViewAD;
	/**
	 * Set only by getAdvertiseData from the first list entry. It stays null until that response
	 * arrives, and clicking the ad does nothing while it is null.
	 */
	private AdversiBean adversiBean = null;
	private String imageURL = "";

	/**
	 * Shown as the balance and voucher rows only when flag is "1". A double concatenates with its
	 * decimal, so 5 shows as "5.0元".
	 */
	private double moneyPoint=0;
	private double moneyPaper=0;
	
	/**
	 * Raw extras filled by getDatas. The caller must supply status, flag and miaoshu, because
	 * setDatas calls methods on them directly.
	 */
	private String flag="";
	private String status="";
	private String time="";
	private String bianhao="";
	private String miaoshu="";
	private String jine="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhifu_result);
		
		findViews();
		getDatas();
		setDatas();
        getAdvertiseData();
		setListener();
		
		// The share button is shown only when the extra canShare is true. shareOrderNo falls back
		// to 0 when the extra is absent.
		final boolean canShare = getIntent().getBooleanExtra("canShare", false);
		final long shareOrderNo = getIntent().getLongExtra("shareOrderNo",0);
		Button buttonRight = (Button) findViewById(R.id.toprightbutton);
		buttonRight.setVisibility(canShare ? View.VISIBLE : View.GONE);
		buttonRight.setText("分享");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareContent(shareOrderNo);
			}
		});
	}

	private void getShareContent(long shareOrderNo) {
		// The request uses the openId of MyApp.currentUser, so a user must be set. Status 0 passes
		// the five share fields to share; any other status toasts the server's msg.
		String path = "ordershare/ordershare.do?action=userOrderShare&openId=" + MyApp.currentUser.getOpenID() + "&orderId=" + shareOrderNo;
		RequestUtils.get(path, new DefaultRequest<String>() {
			@Override
			public void onResponse(String response) throws Exception {
				JSONObject jsonObject = new JSONObject(response);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					String shareSubTitle = jsonObject.getString("shareSubTitle");
					String shareTitle = jsonObject.getString("shareTitle");
					String shareUrl = jsonObject.getString("shareUrl");
					String sharePic = jsonObject.getString("sharePic");
					String shareId = jsonObject.getString("shareId");
					
					share(shareSubTitle, shareTitle, shareUrl, sharePic, shareId);
				} else {
					ToastUtil.show(PayResultCommonActivity.this, jsonObject.getString("msg"));
				}
			}
		});
	}

	/**
	 * 分享操作
	 */
	protected void share(final String shareSubTitle,
			final String shareTitle, final String shareUrl,
			final String sharePic, final String shareId) {
		// 初始化分享信息
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// The fields are filled per platform when the user picks one. Sina Weibo gets only text
		// with the URL appended, QZone and QQ get a title, link, text and image, and both WeChat
		// targets are sent as web pages, Moments without text. Other platforms get no fields from
		// this callback.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams params) {
				// sharePic is a path relative to ConsValues.PICURL, so the full image URL is the
				// two joined.
				String imageUrl = ConsValues.PICURL + sharePic;

				if (platform.getName().equals(SinaWeibo.NAME)) {
					params.setText(shareSubTitle + " " + shareUrl);
				} else if (platform.getName().equals(QZone.NAME)) {
					params.setTitle(shareTitle);
					params.setTitleUrl(shareUrl);
					params.setText(shareSubTitle);
					params.setImageUrl(imageUrl);

					params.setSite(PayResultCommonActivity.this.getResources().getString(R.string.app_name));
					params.setSiteUrl(shareUrl);
				} else if (platform.getName().equals(QQ.NAME)) {
					params.setTitle(shareTitle);
					params.setTitleUrl(shareUrl);
					params.setText(shareSubTitle);
					params.setImageUrl(imageUrl);
				} else if (platform.getName().equals(Wechat.NAME)) {
					params.setShareType(Platform.SHARE_WEBPAGE);
					params.setTitle(shareTitle);
					params.setText(shareSubTitle);
					params.setImageUrl(imageUrl);
					params.setUrl(shareUrl);
				} else if (platform.getName().equals(WechatMoments.NAME)) {
					params.setShareType(Platform.SHARE_WEBPAGE);
					params.setTitle(shareTitle);
					params.setImageUrl(imageUrl);
					params.setUrl(shareUrl);
				}
			}
		});

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastUtil.show(PayResultCommonActivity.this, "分享失败");
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				// The toast and the server report go through runOnUiThread, so they run on the UI
				// thread whatever thread delivers onComplete.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(PayResultCommonActivity.this, "分享成功");
						shareCallBack(shareId);
					}
				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 分享回调
	 */
	protected void shareCallBack(String shareId) {
		// Reports the completed share for shareId. The response body is ignored.
		String url = "ordershare/ordershare.do?action=shareOrder&shareId=" + shareId;
		RequestUtils.get(url, new UnimportanceRequest<String>() {
			@Override
			public void onResponse(String response) throws Exception {
			}
		});
	}
	private void setListener() {
		// 点广告跳转的点击事件
		imageViewAD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (adversiBean != null) {
					// targetType is parsed as an int, so it must be numeric text. Values other
					// than 1 to 8, 19 and 20 fall through the switch and do nothing. The id each
					// case uses was chosen in getAdvertiseData from adId, busiId or url.
					switch (Integer.parseInt(adversiBean.getTargetType())) {
					case 1:
						Intent intentHtml = new Intent(
								PayResultCommonActivity.this,
								ShopZProductDetailHtml.class);
						intentHtml.putExtra(
								"wzincode", adversiBean.getId());
						startActivity(intentHtml);
						break;
					// Types 2 and 5 both open the shop detail screen with a ProductBean that holds
					// only the id.
					case 2:
						Intent i = new Intent();
						ProductBean pb = new ProductBean();
						pb.setWzIncode(adversiBean.getId());
						Bundle b = new Bundle();
						b.putSerializable("bean", pb);
						i.setClass(PayResultCommonActivity.this,
								ShopdetailActivity.class);
						i.putExtras(b);
						startActivity(i);
						break;
					case 3:
						Intent intent = new Intent(
								PayResultCommonActivity.this,
								ShopZProductListActivity.class);
						intent.putExtra("incode", adversiBean.getId());
						intent.putExtra("title", adversiBean.getTitle());
						startActivity(intent);
						break;
					case 4:
						Intent sji= new Intent();
						sji.setClass(PayResultCommonActivity.this,
								ShopSJGridView.class);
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
						ijz.setClass(PayResultCommonActivity.this,
								ShopdetailActivity.class);
						ijz.putExtras(bjz);
						startActivity(ijz);
						break;
					case 6:
						Intent intentjzfl = new Intent(
								PayResultCommonActivity.this,
								JzProductListActivity.class);
						intentjzfl.putExtra("incode", adversiBean.getId());
						intentjzfl.putExtra("title", adversiBean.getTitle());
						startActivity(intentjzfl);
						break;
					case 7:
						Intent ipp = new Intent();
						ipp.putExtra("companyId", adversiBean.getId());
						ipp.putExtra("title", adversiBean.getTitle());
						ipp.setClass(PayResultCommonActivity.this,
								FamilySJGridView.class);
						startActivity(ipp);
						break;
					case 8:
						// Claiming a coupon needs a login. An empty openId in the moguyunuserinfo
						// preferences sends the user to Login instead of LingYhqHtml.
						SharedPreferences mSharedPreferences = getSharedPreferences(
								"moguyunuserinfo", MODE_PRIVATE);
						String openid = mSharedPreferences
								.getString("openId", "");
						if (openid.equals("")) {
							Toast.makeText(PayResultCommonActivity.this, "请先登录！",
									Toast.LENGTH_SHORT).show();
							Intent loginintent = new Intent();
							loginintent.setClass(PayResultCommonActivity.this,
									Login.class);
							startActivity(loginintent);
						} else {
							Intent yhq = new Intent();
							yhq.putExtra("wzincode", adversiBean.getId());
							yhq.putExtra("title", adversiBean.getTitle());
							yhq.putExtra("ggid", adversiBean.getAdID());
							yhq.setClass(PayResultCommonActivity.this,
									LingYhqHtml.class);
							startActivity(yhq);
						}
						break;
					// Type 19 opens outUrl in an external app through ACTION_VIEW, while type 20
					// opens it inside OuterUrlHtml.
					case 19:
						Intent intentWB = new Intent();
						intentWB.setAction("android.intent.action.VIEW");
						Uri content_url = Uri
								.parse(adversiBean.getOutUrl());
						intentWB.setData(content_url);
						startActivity(intentWB);
						break;
					case 20:
						Intent intentoutHtml = new Intent(
								PayResultCommonActivity.this,
								OuterUrlHtml.class);
						intentoutHtml.putExtra("url",
								adversiBean.getOutUrl());
						startActivity(intentoutHtml);
						break;
					}
				}
			}
		});
	}

	/**
	 * Binds every view field and wires the back and trans buttons. It must run before setDatas and
	 * setListener, which use these fields.
	 */
	private void findViews() {
		imageLoader=ImageLoader.getInstance();
		imageViewAD =(ImageView)findViewById(R.id.ad_pay_result);
		yueLayout=(LinearLayout)findViewById(R.id.yuer_lay);
		diyongLayout=(LinearLayout)findViewById(R.id.diyongquan_lay);
		yuerTextview=(TextView)findViewById(R.id.id_pay_yue);
		diyongquanTextview=(TextView)findViewById(R.id.id_pay_diyongquan);
		trans=(Button)findViewById(R.id.trans_my_yuer);
		trans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For a voucher top-up (101), every tracked activity whose class name contains
				// RechargeActivity_new is finished first, so leaving this screen also closes the
				// recharge screens behind it. Class.toString yields "class " plus the full name,
				// which the contains check still matches.
				if (flagStatus==101) {
					for (int i = 0; i < MyApp.activities.size(); i++) {
						if (MyApp.activities.get(i).getClass().toString().contains("RechargeActivity_new")) {
							MyApp.activities.get(i).finish();
						} 
					}
				}
				
				finish();
			}
		});
		ImageButton buttonBack = (ImageButton) findViewById(R.id.topback);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView textviewTitle = (TextView) findViewById(R.id.toptitle);
		textviewTitle.setText("支付结果");
		
		payResultImage=(ImageView)findViewById(R.id.resultImage);
		payResultText=(TextView)findViewById(R.id.resultText);
		payResultBianhaoTitle=(TextView)findViewById(R.id.id_pay_fail_order_text);
		payResultBianhao=(TextView)findViewById(R.id.id_pay_fail_order);
		payResultTime=(TextView)findViewById(R.id.id_pay_fail_date);
		payResultStatus=(TextView)findViewById(R.id.id_pay_fail_states);
		payResultMoneyTitle=(TextView)findViewById(R.id.id_pay_fail_fact_text);
		payResultMoney=(TextView)findViewById(R.id.id_pay_fail_fact);
	}

	private void getDatas() {
		moneyPoint=getIntent().getDoubleExtra("moneyPoint", 0);
		moneyPaper=getIntent().getDoubleExtra("moneyPaper", 0);
		// The default 300 matches neither 100 nor 101, so the later branches that test flagStatus
		// skip it.
		flagStatus=getIntent().getIntExtra("flagStatus", 300);
		flag=getIntent().getStringExtra("flag");
		status=getIntent().getStringExtra("status");
		time=getIntent().getStringExtra("time");
		bianhao=getIntent().getStringExtra("bianhao");
		miaoshu=getIntent().getStringExtra("miaoshu");
		jine=getIntent().getStringExtra("jine");
	}
	private void setDatas() {
		// The time row shows the device's current date in yyyy-MM-dd, not the time extra.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String nowtime= dateFormat.format(date);
		if (status.equals("success")) {
			payResultImage.setImageResource(R.drawable.zf_success);
			payResultText.setText("支付成功");
			payResultText.setTextColor(getResources().getColor(R.color.lvse));
			
			payResultTime.setText(nowtime);
			// The balance and voucher rows appear only on success with flag "1". For example,
			// moneyPoint 3 and moneyPaper 2.5 show "3.0元" and "2.5元".
			if (flag.equals("1")) {
				yueLayout.setVisibility(View.VISIBLE);
				diyongLayout.setVisibility(View.VISIBLE);
				yuerTextview.setText(moneyPoint + "元");
				diyongquanTextview.setText(moneyPaper + "元");
			}else {
				yueLayout.setVisibility(View.GONE);
				diyongLayout.setVisibility(View.GONE);
			}
			// On success with flag "2", trans gets the voucher label when flagStatus is 101 and
			// the balance label when it is 100. With the default 300, neither branch runs and
			// trans keeps the visibility from its layout.
			if (flag.equals("2")) {
				if (flagStatus==101) {
					trans.setVisibility(View.VISIBLE);
					trans.setText("去我的乐盈充值券中查看");
				}else if (flagStatus==100) {
					trans.setText("去我的余额中查看");
					trans.setVisibility(View.VISIBLE);
				}
			}else {
				trans.setVisibility(View.GONE);
			}
		}else {
			trans.setVisibility(View.GONE);
			payResultImage.setImageResource(R.drawable.zf_fail);
			payResultText.setText("支付失败");
			payResultText.setTextColor(getResources().getColor(R.color.hongse));
			
			payResultTime.setText(nowtime);
		}
		// Flag "0" renames the number and amount titles to fee-payment wording. It applies after
		// both the success and the failure branch.
		if (flag.equals("0")) {
			payResultBianhaoTitle.setText("缴费编号");
			payResultMoneyTitle.setText("缴费金额");
		}
		payResultBianhao.setText(bianhao);
		payResultStatus.setText(miaoshu);
		payResultMoney.setText(jine+"元");
		
		// This runs after the status branch so that a cash-on-delivery description in miaoshu can
		// overwrite the header text chosen there.
		if (miaoshu.contains("货到付款")) {
			if (status.equals("success")) {
				payResultText.setText("货到付款成功");
			}else {
				payResultText.setText("货到付款失败");
			}
		}
		
		
	}
	
	  private void getAdvertiseData() {
			// Requests the ads for localType 8 through the shared async client. An empty body
			// returns without change, and onFailure does nothing.
			MyApp.asyncHttpClient.get(ConsValues.URL
					+ "advertisement/advertise.do?action=queryAdInfoList&localType=8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String res = new String(responseBody);
							if (res.equals("")) {
								return;
							}
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									// getString returns the text "null" for a JSON null list. That
									// value, or an empty one, hides the ad before getJSONArray is
									// tried.
									if (jsonObject.getString("list").equals("null")
											|| jsonObject.getString("list").isEmpty()) {
										imageViewAD.setVisibility(View.GONE);
										return;
									}
									JSONArray array = jsonObject.getJSONArray("list");
									if (array.length() > 0) {
										// Only the first ad is used. targetType 19 and 20 take
										// their target from url, 1 from adId and all others from
										// busiId, which matches the cases in setListener.
										JSONObject adJsonObject = array.getJSONObject(0);

											imageURL = ConsValues.PICURL
													+ adJsonObject.getString("icon");

											
											adversiBean = new AdversiBean();
											adversiBean.setIcon(adJsonObject
													.getString("icon"));
											adversiBean.setTargetType(adJsonObject
													.getString("targetType"));
											adversiBean.setTitle(adJsonObject
													.getString("title"));
											adversiBean.setAdID(adJsonObject.getString("adId"));

											if (adJsonObject.getString("targetType")
													.equals("20")
													|| adJsonObject.getString(
															"targetType")
															.equals("19")) {
												adversiBean.setOutUrl(adJsonObject
														.getString("url"));
											} else if (adJsonObject.getString(
													"targetType").equals("1")) {
												adversiBean.setId(adJsonObject
														.getString("adId"));
											} else {
												adversiBean.setId(adJsonObject
														.getString("busiId"));
											}

											imageViewAD.setVisibility(View.VISIBLE);

											imageLoader.displayImage(imageURL, imageViewAD,
													ConsValues.optionsAD);
										
									} else
										imageViewAD.setVisibility(View.GONE);
									
									JSONArray array1 = jsonObject.getJSONArray("list");
									if (array1.length() > 0) {
										JSONObject adJsonObject = array1.getJSONObject(0);

											imageURL = ConsValues.PICURL
													+ adJsonObject.getString("icon");

												adversiBean = new AdversiBean();
												adversiBean.setIcon(adJsonObject
														.getString("icon"));
												adversiBean.setTargetType(adJsonObject
														.getString("targetType"));
												adversiBean.setTitle(adJsonObject
														.getString("title"));
												adversiBean.setAdID(adJsonObject
														.getString("adId"));

											if (adJsonObject.getString("targetType")
													.equals("20")
													|| adJsonObject.getString(
															"targetType")
															.equals("19")) {
												adversiBean.setOutUrl(adJsonObject
														.getString("url"));
											} else if (adJsonObject.getString(
													"targetType").equals("1")) {
												adversiBean.setId(adJsonObject
														.getString("adId"));
											} else {
												adversiBean.setId(adJsonObject
														.getString("busiId"));
											}

											imageViewAD.setVisibility(View.VISIBLE);

											imageLoader.displayImage(imageURL, imageViewAD,
													ConsValues.optionsAD);
									} else
										imageViewAD.setVisibility(View.GONE);
								}else {
									// A nonzero status toasts the server's msg. A JSON parse error
									// toasts a generic message and leaves the fields as they were
									// set before the error.
									ToastUtil.show(PayResultCommonActivity.this, jsonObject.getString("msg"));
								}
						} catch (JSONException e) {
								ToastUtil.show(PayResultCommonActivity.this, "json解析异常");
							e.printStackTrace();
						}
					}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
						}
				});
	}
}
