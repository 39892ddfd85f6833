/*
 * Shows a web page inside the app: a title and a relative path arrive as intent extras, and the
 * path is appended to ConsValues.URL and loaded into a WebView. initView attaches a page client,
 * configures zoom through setscreen, then opens a progress dialog just before loading; the client
 * closes that dialog when the page finishes or fails. The back button only finishes the activity.
 */
package com.caltevo.activity;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;

public class CommonHtml extends ParentActivity {

	private TextView textViewTitle;
	private ImageButton backButton;
	/**
	 * Relative page path taken from the "path" extra and joined to ConsValues.URL at load time.
	 */
	private String path = "";
	private WebView webView = null;
	private WebSettings webSettings;

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void setView() {
		setContentView(R.layout.shop_z_product_html);
	}

	@Override
	public void initView() {
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		String title=getIntent().getStringExtra("title");
		textViewTitle.setText(title);
		backButton = (ImageButton) findViewById(R.id.topback);
		path=getIntent().getStringExtra("path");
		webView = (WebView) findViewById(R.id.id_shop_product_detail);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closing here and again in onReceivedError means the dialog opened before loadUrl
				// is dismissed whether the page loads or fails.
				MyApp.closeDialog();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MyApp.closeDialog();
			}
		});
		// The settings object must be fetched before setscreen, which works on this field rather
		// than on the WebView itself.
		webSettings = webView.getSettings();
		setscreen();
		// The dialog is shown after the client is set, so the finish and error callbacks above are
		// in place to close it.
		MyApp.showDialog(mycontext);
		webView.loadUrl(ConsValues.URL+path);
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
	/**
	 * Enables JavaScript and pinch zoom, lets the page use its own wide viewport scaled down to
	 * fit the screen, then picks a default zoom from the display density.
	 */
	private void setscreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Densities are matched exactly: 240 dpi and the exact xhigh, xxhigh, xxxhigh and TV
		// values get FAR, 160 gets MEDIUM, 120 gets CLOSE, and any other value, e.g. 280 dpi,
		// falls through to MEDIUM.
		int mDensity = dm.densityDpi;
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);// 关键点
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// WebSettings设置属性来更改默认缩放密度
		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_XXHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_XXXHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
	}
}
