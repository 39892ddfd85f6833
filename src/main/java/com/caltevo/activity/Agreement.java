/*
 * Shows the registration agreement page from the server in a WebView under a fixed title. initView
 * configures the view, shows the shared loading dialog and starts loading. The WebViewClient
 * closes the dialog when the page finishes or a load error is reported, and the back button
 * finishes the activity.
 */
package com.caltevo.activity;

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
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;

public class Agreement extends ParentActivity {
	
	private ImageButton backButton;
	
	private WebView webView=null;
	private WebSettings webSettings;
	private TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setView() {
		setContentView(R.layout.agreement);
	}

	@Override
	public void initView() {
		textViewTitle = (TextView)findViewById(R.id.toptitle);
		textViewTitle.setText("注册协议");
		backButton = (ImageButton) findViewById(R.id.topback);
		webView = (WebView) findViewById(R.id.webview);
		// Both onPageFinished and onReceivedError close the dialog opened before loadUrl, so a
		// failed load does not leave it showing.
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            	MyApp.closeDialog();
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
            	MyApp.closeDialog();
            }
            
        });
		// Must be assigned before setscreen runs, because setscreen writes to these settings.
		webSettings = webView.getSettings();
		setscreen();
		MyApp.showDialog(mycontext);
		webView.loadUrl(ConsValues.URL + "regist/agreement.html");
	}

	@Override
	public void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Agreement.this.finish();
			}
		});
	}

	private void setscreen(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		// Enables JavaScript and zoom for the agreement page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
	}
	
}
