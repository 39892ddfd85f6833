/*
 * Displays one forum post as a web page and lets a logged-in user open a reply screen for it.
 * initView reads the post id and community id from intent extras and configures the WebView; the
 * page comes from ConsValues.URL plus PATH plus that id, with a progress dialog shown before each
 * load and closed by the client on finish or error. The right button sends a guest to Login, or
 * starts CommunityZReplyEdit for a result; a RESULT_OK return under request code 2014 reloads the
 * page so the new comment appears.
 */
package com.caltevo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;

import common.utils.ToastUtil;

/**
 * 
 * 帖子详情
 * 
 */

@SuppressLint("SetJavaScriptEnabled")
public class CommunityZDetail extends ParentActivity {
	private TextView textViewTitle;
	private ImageButton buttonBack;
	private Button buttonRight;
	private WebView webView;
	private WebSettings webSettings;
	/**
	 * Query path for a post's content; the post id is appended after contentId=, e.g. id 57 gives
	 * ...queryContent&contentId=57.
	 */
	private static final String PATH = "fourm/themeAction.do?action=queryContent&contentId=";
	/**
	 * Passed to the reply screen as the channel id; nothing in this class changes it from "0".
	 */
	private String channelId = "0";
	private String contentId = "";
	private String communityId = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Uses webView and contentId, so initView must already have assigned both by the time
		// super.onCreate returns.
		MyApp.showDialogC(mycontext);
		webView.loadUrl(ConsValues.URL + PATH + contentId);
	}

	@Override
	public void setView() {
		setContentView(R.layout.community_z_detail);

	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		contentId = intent.getStringExtra("id");
		communityId = intent.getStringExtra("communityId");
		textViewTitle = (TextView) findViewById(R.id.toptitle);
		buttonBack = (ImageButton) findViewById(R.id.topback);
		buttonRight = (Button) findViewById(R.id.toprightbutton);
		// The right button is shown and labelled as the comment entry point; its taps are handled
		// in onClick.
		buttonRight.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.my_webview);
		buttonRight.setText("评论");
		textViewTitle.setText("帖子详情");

		webSettings = webView.getSettings();

		setscreen();
	}

	@Override
	public void setListener() {
		buttonRight.setOnClickListener(this);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 设置加载过程中的状态
		webView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@SuppressLint("NewApi")
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// Returning null lets the WebView fetch every request itself.
				return null;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 网络错误…
				MyApp.closeDialogC();
			}

			public void onPageFinished(WebView view, String url) {
				// 网络加载完成
				MyApp.closeDialogC();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Both checks must pass: only a successful return from the reply screen started with code
		// 2014 triggers a reload.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2014) {
				// 刷新数据
				MyApp.showDialogC(mycontext);
				webView.loadUrl(ConsValues.URL + PATH + contentId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toprightbutton:

			// A null currentUser means no one is logged in, so the guest goes to Login and the
			// reply screen is not started.
			if (MyApp.currentUser == null) {
				ToastUtil.show(mycontext, "请先登录");
				Intent mIntent = new Intent(mycontext, Login.class);
				startActivity(mIntent);
			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(mycontext, CommunityZReplyEdit.class);
				mIntent.putExtra("communityId", communityId);
				mIntent.putExtra("channelId", channelId);
				mIntent.putExtra("contentId", contentId);
				// The same code 2014 is checked in onActivityResult to refresh the post after a
				// reply.
				startActivityForResult(mIntent, 2014);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Same zoom setup as a plain embedded page, plus SINGLE_COLUMN layout, which fits page content
	 * into the screen width; any density not matched below gets MEDIUM.
	 */
	private void setscreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mDensity = dm.densityDpi;
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);// 关键点
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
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
