package com.caltevo.util;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * A tab group: each tab is an activity, started under its tag and shown in getContainer().
 */
public abstract class AbstractMyActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {

	protected abstract ViewGroup getContainer();

	protected abstract void initRadioBtns();

	/** Shows the tab activity started under tag (the running one if the tag was used before). */
	protected void setContainerView(String tag, Class<?> activityClass, Bundle extras) {
		Intent intent = new Intent(this, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		ViewGroup container = getContainer();
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(tag, intent).getDecorView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
