/*
 * Shows a server page in a WebView for the rule and ad ids passed in the intent, plus the openId
 * stored in the app's preferences. initView sets a client that keeps the loading dialog up while a
 * page loads, applies the view settings in setscreen, starts the load and then attaches
 * webchromeclient. That client turns one specific alert message into a toast and a jump to the
 * login screen, closing this activity; every other alert is acknowledged without being shown.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;

public class LingYhqHtml extends Activity {
	private TextView textViewTitle;
	private ImageButton backButton;
	private WebView webView = null;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_product_html);
		initView();
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LingYhqHtml.this.finish();
			}
		});
	}

	private void initView() {
		String title = getIntent().getStringExtra("title");
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		textViewTitle.setText(title);
		backButton = (ImageButton) findViewById(R.id.topback);
		String productId = getIntent().getStringExtra("wzincode"); // ruleId
		String ggid = getIntent().getStringExtra("ggid");
		webView = (WebView) findViewById(R.id.id_shop_product_detail);
		// 页面加载时显示等待对话框，加载结束或出错时关闭
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				MyApp.closeDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MyApp.showDialog(LingYhqHtml.this);
			}

			// Closing here too means a failed load does not leave the dialog on screen.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MyApp.closeDialog();
			}
		});

		webSettings = webView.getSettings();
		// Must follow the getSettings call above, since setscreen configures webSettings.
		setscreen();
		SharedPreferences pre = getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE);
		String openid = pre.getString("openId", "");
		webView.loadUrl(ConsValues.URL
				+ "cardvolume/discountcard.do?action=queryIsGetCard&adId="
				+ ggid + "&ruleId=" + productId + "&openId=" + openid);

		// loadUrl only starts loading, so attaching the chrome client right after still catches
		// the page's alerts.
		webView.setWebChromeClient(webchromeclient);
	}

	private void setscreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Maps density to a default zoom: 120 dpi gets CLOSE, 160 and unlisted values get MEDIUM,
		// and the other listed ones get FAR; a 320 dpi device, for example, matches DENSITY_XHIGH
		// and gets FAR.
		if (mDensity == 240) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == 480) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == 640) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		}
	}

	// javascript的alert显示
	WebChromeClient webchromeclient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				android.webkit.JsResult result) {

			if (message.equals("未登录")) {
				// 未登录时跳转到登录界面
				Toast.makeText(LingYhqHtml.this, "登录异常，请先登录！",
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(LingYhqHtml.this, Login.class);
				startActivity(i);
				LingYhqHtml.this.finish();
			}
			// Confirming lets the script continue, and returning true marks the alert as handled,
			// so no native dialog appears.
			result.confirm();
			return true;
		}
	};
}
