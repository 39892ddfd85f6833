/*
 * Plain activity that shows the abc_action_bar_decor layout and, in onCreateOptionsMenu, inflates
 * a menu from R.id.normal and reports it handled.
 */
package com.evnovo.zutilbuaa;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.netease.nim.uikit.R;

public class ZGActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_decor);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.id.normal, menu);
		return true;
	}

}
