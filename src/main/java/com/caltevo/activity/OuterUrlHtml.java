/*
 * Shows the address passed in the "url" extra in a WebView, with JavaScript, DOM storage, zoom and
 * the app cache turned on by setscreen. A progress dialog appears when each page starts loading
 * and is closed when the page finishes or fails. When a non-empty "flag" extra was passed, both
 * the back button and the back key open MainActivity before finishing.
 */
package com.caltevo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;

public class OuterUrlHtml extends ParentActivity{

	
	private WebSettings webSettings;
	private WebView webView=null;
	
	private TextView textViewTitle;
	private ImageButton backButton;
	
	private String flag ; 
	

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void setView() {
		setContentView(R.layout.shop_z_product_html);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		flag = getIntent().getStringExtra("flag");
		// Turning a missing extra into "" lets the back handlers call flag.equals without a null
		// check.
		if(flag==null){
			flag = "";
		}
		textViewTitle = (TextView)findViewById(R.id.toptitle);
		textViewTitle.setText("图文详情");
		backButton = (ImageButton)findViewById(R.id.topback);
		
		// Holds the address that is loaded at the end of initView.
		String productId = getIntent().getStringExtra("url");
		webView = (WebView)findViewById(R.id.id_shop_product_detail);
		webSettings = webView.getSettings();
		
		setscreen();
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				MyApp.closeDialog();
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
						
				MyApp.showDialog(mycontext);
				
			
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				MyApp.closeDialog();
				
				
			}

			
		});
		
		webView.loadUrl(productId);
		
			
	}

	@Override
	public void setListener() {
		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!flag.equals("")){
					startActivity(new Intent(mycontext,MainActivity.class));
				}
				finish();
			}
		});
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setscreen() {
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setSupportZoom(true);// 网页可支持变焦
		webSettings.setBuiltInZoomControls(true);// 设置网页可以缩放
		webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局

		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the page instead of stepping back through the WebView history, and
		// super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!flag.equals("")){
				startActivity(new Intent(mycontext,MainActivity.class));
			}
			finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
