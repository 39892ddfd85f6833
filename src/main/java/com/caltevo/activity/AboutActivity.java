/*
 * Shows the app name with the installed version name under a "关于我们" title; a click finishes the
 * screen.
 */
package com.caltevo.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.util.ParentActivity;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends ParentActivity {

	private ImageButton backButton;

	@Override
	public void onClick(View v) {
		// Only backButton gets this listener, so any click here means back.
		finish();
	}

	@Override
	public void setView() {
		setContentView(R.layout.about);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.toptitle)).setText("关于我们");
		backButton = (ImageButton) findViewById(R.id.topback);
		// If the package lookup fails, version stays "" and the text is the app name followed by a
		// space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + " " + version);
	}

	@Override
	public void setListener() {
		backButton.setOnClickListener(this);
	}
}
