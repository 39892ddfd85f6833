/*
 * A title bar, a back button that finishes the screen, and a WebView loading the prize description
 * page built from ConsValues.URL and the "id" extra.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;

/**
 * Shows the HTML description of the points prize passed as "id" (from JifenShopdetailActivity).
 */
public class JifenShopZProductDetailHtml extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; the framework refuses window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_product_html);
		((TextView) findViewById(R.id.toptitle)).setText("图文详情");
		// Back only finishes this activity; no result is set, so a caller waiting for one gets the
		// default cancelled result.
		findViewById(R.id.topback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((WebView) findViewById(R.id.id_shop_product_detail)).loadUrl(ConsValues.URL
				+ "integralstore/Itstore.do?action=prizeDesc&prizeId=" + getIntent().getStringExtra("id"));
	}
}
