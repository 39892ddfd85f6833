/*
 * Opens the page given in the intent's "url" extra in a WebView titled "黄页". topback finishes the
 * screen.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.branenex.leyinglife.R;

/**
 * Shows the yellow pages (ZixunMainActivity): the page at extra "url", following its links in place.
 */
public class HuangyeOuterUrlHtml extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the window feature call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_product_html);
		((TextView) findViewById(R.id.toptitle)).setText("黄页");
		findViewById(R.id.topback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) findViewById(R.id.id_shop_product_detail);
		// With a plain WebViewClient, tapped links load in this WebView instead of going to an
		// outside browser.
		web.setWebViewClient(new WebViewClient());
		// The url extra is loaded as given, with no check.
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
