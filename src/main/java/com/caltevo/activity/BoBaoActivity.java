/*
 * Shows an HTML page for the "id" extra under the "title" extra and turns links on that page into
 * native screens. initView builds the URL, installs a WebViewClient and applies the zoom settings.
 * It also shows a loading dialog, which the client closes when the page finishes or fails. When a
 * link's query carries a "type" from 1 to 6, the client starts a matching activity with the link's
 * "val" and "name" instead of letting the WebView follow it. setListener needs the backButton that
 * initView assigns.
 */
package com.caltevo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ProductBean;
import com.caltevo.lymarket.ShopZHuodongGridView;
import com.caltevo.lymarket.ShopZProductListActivity;
import com.caltevo.lymarket.ShopZProductLocalBussListActivity;
import com.caltevo.lymarket.ShopdetailActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;

import java.util.HashMap;
import java.util.Map;

public class BoBaoActivity extends ParentActivity {

	private ImageButton backButton;
	private TextView textViewTitle;
	private WebSettings webSettings;
	private String path = "";
	private WebView webView = null;

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void setView() {
		setContentView(R.layout.shop_z_product_html);
	}

	@Override
	public void initView() {
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		String title = getIntent().getStringExtra("title");
		textViewTitle.setText(title);
		backButton = (ImageButton) findViewById(R.id.topback);
		String id = getIntent().getStringExtra("id");
		// The path is relative to ConsValues.URL; a missing id is concatenated as the text "null".
		path = "xiaoleInfo.do?action=sdByActivityId&newsId=" + id;

		webView = (WebView) findViewById(R.id.id_shop_product_detail);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				//关闭到Dialog动画
				MyApp.closeDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
				//如果失败也关闭Dialog动画
				MyApp.closeDialog();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Parses the query by hand: everything after the first '?' is split on '&', and
				// each part on '='. For example, "type=4&val=9&name" gives type→4, val→9, name→"".
				// A value that contains '=' keeps only the text before its second '='. Nothing is
				// URL-decoded. An exception leaves the map with whatever was parsed before it.
				Map<String, String> map = new HashMap<>();
				if (url.contains("?")) {
					try {
						String[] split = url.substring(url.indexOf("?")+1).split("&");
						for (String s: split) {
							String[] split2 = s.split("=");
							if (split2.length>=2) {
								map.put(split2[0], split2[1]);
							} else {
								map.put(split2[0], "");
							}
						}
					} catch (Exception e) {}
				}
				String type = map.get("type");
				String name = map.get("name");
				String val = map.get("val");
				// Links with no type parameter are not intercepted and fall through to the default
				// handling.
				if (type!=null) {
					Intent intent = null;
					switch (type) {
					// Types 1 and 2 both open another instance of this activity with val as the id
					// and name as the title, so linked pages stack.
					case "1":
					case "2":
						intent = new Intent();
						intent.setClass(mycontext,BoBaoActivity.class);
						intent.putExtra("id", val);
						intent.putExtra("title",name);
						break;
					// Type 3 passes a ProductBean that carries only wzIncode, under the "bean"
					// extra.
					case "3":
						Bundle b = new Bundle();
			            ProductBean pb=new ProductBean();
			            pb.setWzIncode(val);
			            b.putSerializable("bean", pb);
			            intent = new Intent(mycontext,ShopdetailActivity.class);
			            intent.putExtras(b);
						break;
					case "4":
						intent = new Intent(mycontext,ShopZHuodongGridView.class);
						intent.putExtra("activityid", val);
						// A missing or empty name gets a fixed default title; type 6 does the same
						// below.
						if(name==null||name.isEmpty()){
							name = "热门活动";
						}
						intent.putExtra("title",name);
						break;
					case "5":
						// Type 5 passes name unchanged, so the title extra may be null.
						intent = new Intent(mycontext,ShopZProductLocalBussListActivity.class);
						intent.putExtra("companyId", val);
						intent.putExtra("title",name);
						break;
					case "6":
						intent = new Intent(mycontext,ShopZProductListActivity.class);
						intent.putExtra("incode", val);
						if(name==null||name.isEmpty()){
							name = "分类";
						}
						intent.putExtra("title",name);
						break;
					}
					// An unknown type such as "7" leaves intent null, so the URL is not
					// intercepted and falls through to the default handling.
					if (intent!=null) {
						startActivity(intent);
						return true;
					}
				}
				// The base WebViewClient returns false, so the WebView loads the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webSettings = webView.getSettings();
		// Must come after webSettings is assigned on the line above, because setscreen writes
		// through that field.
		setscreen();

		// The dialog is opened before the load, and onPageFinished or onReceivedError closes it.
		MyApp.showDialog(mycontext);
		webView.loadUrl(ConsValues.URL + path);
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
	 * Enables JavaScript, zoom controls and wide-viewport layout, then chooses the default zoom
	 * from the screen density: 120 dpi gets CLOSE, 160 dpi and any unlisted density get MEDIUM,
	 * and 213, 240, 320 (DENSITY_XHIGH), 480 and 640 dpi get FAR.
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
