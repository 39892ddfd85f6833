/*
 * Shows a fixed web page in a WebView under a title bar with a back button. The shared loading
 * dialog is shown when a page starts and closed when it finishes or fails. setscreen turns on
 * JavaScript, zoom, wide viewport, geolocation and DOM storage, and picks a default zoom from the
 * screen density. The back key steps through the WebView's history first and leaves the activity
 * only when there is none.
 */
package com.caltevo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;

public class MovieActivity extends ParentActivity {
	
	/**
	 * The only page this screen opens; initView loads it once.
	 */
	private String path = "http://m.wepiao.com/?_wepiao_from=YOUR_WEPIAO_FROM_ID";
	private TextView textViewTitle;
	private ImageButton backButton;
	private WebView webView = null;
	private WebSettings webSettings;

	/**
	 * Left empty because the back button gets its own listener in setListener.
	 */
	@Override
	public void onClick(View view) {
	}

	@Override
	public void setView() {
		setContentView(R.layout.shop_z_product_html);
	}

	@Override
	public void initView() {
		textViewTitle =(TextView) findViewById(R.id.toptitle);
		textViewTitle.setText("电影");
		backButton =(ImageButton) findViewById(R.id.topback);
		backButton.setVisibility(View.VISIBLE);
		
		webView = (WebView) findViewById(R.id.id_shop_product_detail);

		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				MyApp.closeDialog();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MyApp.showDialog(mycontext);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MyApp.closeDialog();
			}
		});
		// webSettings must be assigned before setscreen uses it, and setscreen runs before loadUrl
		// so that the first load already has these settings.
		webSettings = webView.getSettings();
		setscreen();
		webView.loadUrl(path);
	}

	@Override
	public void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
	private void setscreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int mDensity = dm.densityDpi;
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// The geolocation database lives in the app-private "database" directory.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		// Density decides the default zoom: 120 gives CLOSE, 160 and any unlisted value give
		// MEDIUM, and 213, 240, 320, 480 and 640 give FAR. For example, a 320 dpi screen gets FAR.
		if (mDensity == 240) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has history, the back key goes back one page and is consumed; otherwise
		// the normal handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
