/*
 * Loads one notice by the intent's id and the saved openId, then fills the title, time and content
 * views when the reply arrives. setView sets the layout first, so initView can start the request
 * and the callback can find the views. The only listener goes on topback, which finishes.
 */
package com.caltevo.activity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

/**
 * 公告详情: one community notice, the extra "id" of MessageActivity's row, from
 * notice.do?action=queryNoticeDetail (obj.title, obj.createDate, obj.content).
 */
public class Ggdetail extends ParentActivity {

	@Override
	public void setView() {
		setContentView(R.layout.ggdetail);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.toptitle)).setText("公告详情");
		// A missing "openId" key gives an empty string, and the request is still sent with it.
		String openId = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
		// The intent's id is appended to the query as it stands.
		MyApp.asyncHttpClient.get(ConsValues.URL + "notice.do?action=queryNoticeDetail&id=" + getIntent().getStringExtra("id")
				+ "&openId=" + openId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// A non-zero status shows a generic toast and leaves the layout's own text in
					// the views.
					if (json.getInt("status") != 0) {
						ToastUtil.show(mycontext, "请求失败");
						return;
					}
					JSONObject obj = json.getJSONObject("obj");
					((TextView) findViewById(R.id.gg_title)).setText(obj.getString("title"));
					((TextView) findViewById(R.id.gg_time)).setText(obj.getString("createDate"));
					((TextView) findViewById(R.id.gg_content)).setText(obj.getString("content"));
				} catch (JSONException e) {
					// A missing key also lands here, so views set before the failing key keep
					// their new text.
					ToastUtil.show(mycontext, "json解析异常");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(mycontext, "连接服务器失败");
			}
		});
	}

	@Override
	public void setListener() {
		findViewById(R.id.topback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// topback is the only view with this listener, so every click closes the screen.
		finish();
	}
}
