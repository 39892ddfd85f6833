/*
 * Shows a lottery page in a WebView for the "activityId" extra and the stored openId, with a
 * right-hand button that opens WinningActivity for the same activity. initView must run before the
 * click listeners are set in onCreate, because it assigns both buttons. The WebViewClient shows a
 * loading dialog when each page starts and closes it when the page finishes or fails. The
 * WebChromeClient turns a JavaScript alert carrying the not-logged-in message into a toast and a
 * switch to Login.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;

public class ChoujiangActivity extends Activity {
	private Button toprightbutton;
	private ImageButton backButton;
	private TextView textViewTitle;
	private WebSettings webSettings;
	private WebView webView = null;
	/**
	 * initView replaces null with "", so both the page URL and the WinningActivity extra carry an
	 * empty id instead of null.
	 */
	private String activityId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_product_html);
		activityId = getIntent().getStringExtra("activityId");

		initView();

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		toprightbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChoujiangActivity.this,
						WinningActivity.class);
				intent.putExtra("activityId", activityId);
				startActivity(intent);
			}
		});

	}

	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		textViewTitle.setText("抽奖活动");
		backButton = (ImageButton) findViewById(R.id.topback);
		toprightbutton = (Button) findViewById(R.id.toprightbutton);
		toprightbutton.setText("获奖记录");
		toprightbutton.setVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.id_shop_product_detail);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				MyApp.closeDialogC();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs on every page start, including navigation within the WebView, so the dialog
				// reappears for each new page.
				MyApp.showDialogC(ChoujiangActivity.this);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MyApp.closeDialogC();
			}
		});

		webSettings = webView.getSettings();
		setscreen();
		String openid = getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE).getString("openId", "");
		// webchromeclient is a field initializer, so it already exists when onCreate reaches this
		// call.
		webView.setWebChromeClient(webchromeclient);
		if (activityId == null) {
			activityId = "";
		}
		webView.loadUrl(ConsValues.URL
				+ "lottery.do?action=queryuserDrawCount&openId=" + openid
				+ "&activityId=" + activityId);
	}

	WebChromeClient webchromeclient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Only an exact match of the not-logged-in message redirects to Login and closes this
			// screen; other alerts are dismissed silently.
			if (message.equals("未登录")) {
				Toast.makeText(ChoujiangActivity.this, "登录异常，请先登录！",
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(ChoujiangActivity.this, Login.class);
				startActivity(i);
				finish();
			}
			// Every alert is confirmed so the page's script continues, and returning true stops
			// the WebView from showing its own dialog.
			result.confirm();
			return true;
		}
	};

	/**
	 * Uses the same zoom mapping as BoBaoActivity: CLOSE at 120 dpi, MEDIUM at 160 dpi and any
	 * unlisted density, and FAR at 213, 240, 320, 480 and 640 dpi. webSettings must be assigned
	 * before this is called.
	 */
	private void setscreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 480) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 640) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 213) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
	}

}
