/*
 * Shows the shipping-fee rules page in a WebView, loading ConsValues.URL plus a query path for the
 * rules. The "ifZiying" intent extra decides whether a companyId parameter is appended. A loading
 * dialog from MyApp is opened just before the load, and the WebViewClient closes it when the page
 * finishes or fails. setscreen enables JavaScript and zooming and picks a default zoom level from
 * the screen density.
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

public class RuleHtml extends ParentActivity{
	private TextView textViewTitle;
	private ImageButton backButton;
	/**
	 * Relative to ConsValues.URL. initView may append a companyId parameter to it once per
	 * activity instance.
	 */
	private String path="postRuleCfg/postRuleCfgAction.do?action=queryPostRuleCfg";
	
	/**
	 * 是否自营商家
	 */
	private String ifZiying;
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void setView() {
		setContentView(R.layout.shop_z_product_html);
	}
	private WebView webView = null;
	@Override
	public void initView() {
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		textViewTitle.setText("运费规则");
		backButton = (ImageButton) findViewById(R.id.topback);
		getIntent().getStringExtra("url");
		ifZiying=getIntent().getStringExtra("ifZiying");
		// A missing extra counts as "yes", so no companyId is added. For example, an extra of
		// "123" makes the path end in "&companyId=123".
		if(ifZiying==null){
			ifZiying="yes";
		}
		if(!ifZiying.equals("yes")){
			path+="&companyId="+ifZiying;
		}
		webView = (WebView) findViewById(R.id.id_shop_product_detail);
		// Both onPageFinished and onReceivedError close the loading dialog, so it does not stay on
		// screen after a failed load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				MyApp.closeDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MyApp.closeDialog();
			}
		});
		// The settings field must be assigned before setscreen runs, because setscreen reads
		// webSettings.
		webSettings = webView.getSettings();
		setscreen();
		 // The dialog is opened before loadUrl, and only the client callbacks above close it.
		 MyApp.showDialog(mycontext);
			webView.loadUrl(ConsValues.URL +path);
	}

	@Override
	public void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	
	private WebSettings webSettings;

	// 按屏幕像素密度设置网页的默认缩放
	@SuppressWarnings("deprecation")
	private void setscreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		// Densities 120 map to CLOSE; 160 and any unlisted density map to MEDIUM; 240, 320, 480,
		// 640 and DENSITY_TV map to FAR. For example, a 320 dpi screen gets FAR.
		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 480) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 640) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
	}
}
