/*
 * Shows a single image for a coupon, taken from the coupon summary endpoint. initView binds the
 * views, reads cardID and cardType from the launching intent and builds the image options.
 * onCreate requests the summary only when cardType equals "3", and the success handler loads the
 * returned icon into imageView. Status 900 sends the user to Login; other statuses and network
 * failures show a toast.
 */
package com.caltevo.lymarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ZCoupon;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import common.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCouponDetailShangjia extends ParentActivity {

	private ImageButton backbutton;
	private TextView title;

	private String cardType = "";
	ZCoupon coupon;
	private ImageView imageView;
	private ImageLoader imageLoader;

	private String cardId = "";

	private DisplayImageOptions myoptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Card type "1" does nothing here. While cardType still holds its initial empty value, no
		// request is made.
		if (TextUtils.equals(cardType, "1")) {

		} else if (TextUtils.equals(cardType, "3")) {
			getYouhuiquanDetail(cardId);
		}

	}

	/**
	 * Uses the splash drawable for loading, empty-URI and failed images, caches in memory and on
	 * disk, and decodes to RGB_565 bitmaps.
	 */
	private void initloadimg(Context context) {
		myoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.splash)
				.showImageForEmptyUri(R.drawable.splash)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.splash).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Sends the same queryCardSummary request as the coupon detail screen, but uses only the icon
	 * field of obj, appending it to PICURL and showing it in imageView.
	 */
	private void getYouhuiquanDetail(String cd) {
		String path = "cardvolume/discountcard.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryCardSummary");
		params.put("openId", MyApp.currentUser.getOpenID());
		params.put("cardId", cd);
		String s="http://203.0.113.19:8080/mgy/api/cardvolume/discountcard.do?action=queryCardSummary&openId="+MyApp.currentUser.getOpenID()
				+"&cardId="+cd;
		MyApp.asyncHttpClient.get(ConsValues.URL + path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (!TextUtils.isEmpty(res)) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									coupon = new ZCoupon();
									JSONObject jsBean = jsonObject
											.getJSONObject("obj");
									coupon.setIcon(jsBean.getString("icon"));
									imageLoader.displayImage(ConsValues.PICURL
											+ coupon.getIcon(), imageView,
											myoptions);
								} else if (jsonObject.getInt("status")==900) { // token验证失败
									// Status 900 finishes this screen before opening Login, so
									// leaving the login screen does not return here.
									finish();
									Intent i = new Intent();
									i.setClass(ZCouponDetailShangjia.this, Login.class);
									startActivity(i);
								}else {
									ToastUtil
											.show(mycontext,
													jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								ToastUtil.show(mycontext, "json解析失败");
								e.printStackTrace();

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(mycontext, "网络请求失败，请稍后重试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			this.finish();
			break;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.zcoupon_detail_shangjia);
	}

	@Override
	public void initView() {
		imageView = (ImageView) findViewById(R.id.id_img_shangjia);
		imageLoader = ImageLoader.getInstance();
		title = (TextView) findViewById(R.id.toptitle);
		title.setText("详情");
		backbutton = (ImageButton) findViewById(R.id.topback);
		Intent intent = getIntent();
		cardId = intent.getStringExtra("cardID");
		cardType = intent.getStringExtra("cardType");
		// The summary success handler reads myoptions and imageLoader when it shows the icon, so
		// both must be set before a response is handled.
		initloadimg(this);

	}

	@Override
	public void setListener() {
		backbutton.setOnClickListener(this);

	}

}
