/*
 * Collects a comment for a forum post and sends it to the server. The community, channel and post
 * ids arrive as extras from the post screen, and initView schedules the soft keyboard to open over
 * the text box. Tapping the send button checks for non-empty text, hides the keyboard and calls
 * submitReply. submitReply requires a logged-in user, sends the URL-encoded text with the user's
 * openId, and on status 0 returns RESULT_OK so the post screen reloads.
 */
package com.caltevo.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityZReplyEdit extends ParentActivity {

	private View view;
	private TextView textViewTitle;
	private ImageButton buttonBack;
	private Button buttonHuifu;
	private EditText editTextContent;
	private String channelId = "0";
	private String contentId = "";
	private String communityId = "";

	@Override
	public void setView() {
		setContentView(R.layout.community_reply);
	}

	@Override
	public void initView() {
		// The title bar widgets are looked up inside the top view, while the edit box is found in
		// the whole layout.
		view = findViewById(R.id.top);
		Intent intent = getIntent();
		communityId = intent.getStringExtra("communityId");
		channelId = intent.getStringExtra("channelId");
		contentId = getIntent().getStringExtra("contentId");
		textViewTitle = (TextView) view.findViewById(R.id.toptitle);
		textViewTitle.setText("评论");
		buttonBack = (ImageButton) view.findViewById(R.id.topback);
		buttonHuifu = (Button) view.findViewById(R.id.toprightbutton);
		buttonHuifu.setText("发送");
		buttonHuifu.setVisibility(View.VISIBLE);
		editTextContent = (EditText) findViewById(R.id.my_edit_reply);

		// showKeyboard runs once, 200 ms later, handed from the Timer's thread to the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						showKeyboard();
					}
				});
			}
		}, 200);
	}

	/**
	 * Makes the box focusable, focuses it and asks the input method to show the keyboard; nothing
	 * happens if the box has not been found.
	 */
	public void showKeyboard() {
		if (editTextContent != null) {
			// 设置可获得焦点
			editTextContent.setFocusable(true);
			editTextContent.setFocusableInTouchMode(true);
			// 请求获得焦点
			editTextContent.requestFocus();
			// 调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) editTextContent
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editTextContent, 0);
		}
	}

	@Override
	public void setListener() {
		buttonHuifu.setOnClickListener(this);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toprightbutton:
			// 回复
			String strTitle = buttonHuifu.getText().toString();
			// The button label acts as a mode: "回复" only switches it to "发送", and only a "发送"
			// label goes on to submit.
			if (TextUtils.equals(strTitle, "回复")) {
				buttonHuifu.setText("发送");
				return;
			}
			if (TextUtils.equals(strTitle, "发送")) {
				String strContent = editTextContent.getText().toString();
				// An empty string fails both checks, so sending nothing shows a toast and stops
				// before any request.
				if (TextUtils.isEmpty(strContent)
						|| TextUtils.equals(strContent, "")) {
					ToastUtil.show(mycontext, "回复内容不能为空");
					return;
				}
				// getCurrentFocus is null when no view holds focus, so the keyboard is only hidden
				// when there is a focused window token to use.
				if (getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				submitReply(strContent);
			}

			break;

		default:
			break;
		}
	}

	private void submitReply(String content) {
		// The dialog opens before the login check, so that branch closes it again.
		MyApp.showDialogC(CommunityZReplyEdit.this);
		if (MyApp.currentUser == null) {
			MyApp.closeDialogC();
			ToastUtil.show(mycontext, "请先登录");
		} else {
			String url = "fourm/comment.do";
			RequestParams params = new RequestParams();
			params.put("action", "comment");
			params.put("communityId", communityId);
			params.put("channelId", channelId);
			params.put("contentId", contentId);
			try {
				// The comment is percent-encoded as UTF-8 before it is added; if that encoding
				// throws, no commentCont is put.
				params.put("commentCont", URLEncoder.encode(content, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("openId", MyApp.currentUser.getOpenID());
			// Sent as a GET to fourm/comment.do, with every field in the query string.
			MyApp.asyncHttpClient.get(ConsValues.URL + url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							MyApp.closeDialogC();
							// Response bytes become text in the platform charset; an empty body or
							// the literal "null" is treated as a busy server.
							String result = new String(response);
							if (!TextUtils.isEmpty(result)
									&& !TextUtils.equals("null", result)) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result);
									int status = jsonObject.getInt("status");
									// Status 0 is success: RESULT_OK goes back to the caller and
									// this screen closes; any other status shows the server's msg
									// text.
									if (status == 0) {
										// 回复成功
										ToastUtil.show(mycontext, "回复成功");
										Intent mIntent = new Intent(mycontext,
												CommunityZDetail.class);
										setResult(RESULT_OK, mIntent);
										finish();
									} else {
										ToastUtil.show(mycontext, jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									// A malformed reply only logs the stack trace; the user sees
									// no message.
									MyApp.closeDialogC();
									e.printStackTrace();
								}
							} else {
								ToastUtil.show(mycontext, "服务器忙，请稍后重试");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							MyApp.closeDialogC();
							ToastUtil.show(mycontext, "回复失败，请稍后重试");
						}
					});
		}
	}
}
