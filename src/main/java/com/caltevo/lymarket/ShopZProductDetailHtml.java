/*
 * Shows the HTML description of the product whose "wzincode" extra is passed in, inside a zoomable
 * WebView. The WebViewClient shows MyApp's dialog when a page starts and closes it when the page
 * finishes or fails. Both the back button and the back key start MainActivity before finishing
 * when the "flagtiaozhuan" extra is 2011; otherwise they just finish.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.MainActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;

public class ShopZProductDetailHtml extends Activity{

	private ImageButton backButton;
	private TextView textViewTitle;
	private WebSettings webSettings;
	/**
	 * Replaced in initView by the "flagtiaozhuan" extra, which defaults to 20; only the value 2011
	 * changes back navigation.
	 */
	int flagchuandi = 0;
	private WebView webView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_product_html);
		initView();
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: a caller passing flagtiaozhuan 2011 returns to MainActivity, while the
				// default 20 simply closes this screen.
				if(flagchuandi==2011){
					startActivity(new Intent(ShopZProductDetailHtml.this,MainActivity.class));
					finish();
		        }else{
		        	finish();
		        }
				
			}
		});
	}

	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		textViewTitle.setText("图文详情");
		backButton = (ImageButton) findViewById(R.id.topback);
		Intent productIntent = getIntent();
		final String productId = productIntent.getStringExtra("wzincode");
		flagchuandi = productIntent.getIntExtra("flagtiaozhuan", 20);
		webView = (WebView)findViewById(R.id.id_shop_product_detail);
		// Each started page shows the dialog, and either onPageFinished or onReceivedError closes
		// it.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				MyApp.closeDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MyApp.showDialog(ShopZProductDetailHtml.this);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				MyApp.closeDialog();
			}
		});
		//获得WebSettings
		webSettings = webView.getSettings();
		//根据分辨率控制图片大小的函数等都在setscreen中
		setscreen();
		// productId is appended to the query string as received from the Intent.
		webView.loadUrl(ConsValues.URL + "store/menu.do?action=productDesc&productId=" + productId);
	}
	/**
	 * Turns on JavaScript, zoom controls, wide viewport and overview mode, then picks the default
	 * zoom from the screen density.
	 */
	private void setscreen(){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics); 
        int mDensity = mDisplayMetrics.densityDpi;

		//为图片添加放大缩小功能
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);

		//自适应屏幕
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		
		// 120 dpi maps to CLOSE; 160 dpi and any unlisted density map to MEDIUM; 213, 240, 320,
		// 480 and 640 dpi map to FAR. Example: a 480 dpi screen gets FAR, and 400 dpi falls to the
		// else branch and gets MEDIUM.
		if(mDensity == 240) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if(mDensity == 160) {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if(mDensity == 120) {
			webSettings.setDefaultZoom(ZoomDensity.CLOSE);
	    } else if(mDensity == 320){
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if(mDensity == 480){
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if(mDensity == 640){
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if(mDensity == 213){
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		}
		

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // Repeats the back button's logic for the hardware back key, then still passes the event
	    // to super.onKeyDown.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        //退出
	    	if(flagchuandi==2011){
				startActivity(new Intent(ShopZProductDetailHtml.this,MainActivity.class));
				finish();
	        }else{
	        	finish();
		    } 
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
