package com.caltevo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base screen: onCreate calls setView, initView and setListener in that order, so a subclass
 * may use its views right after super.onCreate.
 */
public abstract class ParentActivity extends Activity implements View.OnClickListener {

	protected Context mycontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mycontext = this;
		setView();
		initView();
		setListener();
	}

	public abstract void setView();

	public abstract void initView();

	public abstract void setListener();

	public boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
