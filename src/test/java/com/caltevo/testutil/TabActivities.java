package com.caltevo.testutil;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

/**
 * LocalActivityManager for ActivityGroup tabs under Robolectric, whose ActivityThread cannot start an
 * embedded activity. As on a device: each tag keeps its activity, which is created, started and resumed
 * (never shown in a window of its own); the tab left behind is paused.
 */
@Implements(LocalActivityManager.class)
public class TabActivities {
	private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> tab = tabs.get(id);
		if (current != null && current != tab)
			current.pause();
		if (tab == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			tab = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
			tabs.put(id, tab);
		}
		if (current != tab)
			tab.resume();
		current = tab;
		return tab.get().getWindow();
	}

}
