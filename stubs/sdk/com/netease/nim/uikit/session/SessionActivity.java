package com.netease.nim.uikit.session;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the NetEase IM uikit's chat screen (no registry serves it): no IM server is
 * reached, so it names the session and says that no message can be sent.
 */
public class SessionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText((getIntent().getBooleanExtra("team", false) ? "群聊 " : "会话 ")
				+ getIntent().getStringExtra("account") + "\n消息服务不可用，消息无法发送");
		setContentView(text);
	}
}
