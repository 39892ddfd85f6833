/*
 * Robolectric tests of the bound-rooms list in RoomsActivity, run against a stub backend that is
 * started fresh for each test and stopped after it. setUp logs in the seed user and binds a second
 * room, 102, so every test starts with two bindings: rl1 for r101 and rl2 for r102. The tests open
 * rooms by list position, unbind one by calling the swipe-menu listener directly, trigger a
 * refresh with a simulated drag, and set a new default from ADDRoomEdit. Results are checked on
 * the started intents and in the stub store's bindings collection.
 */
package com.caltevo.rooms;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.branenex.leyinglife.R;
import com.caltevo.activity.ADDRoomActivity;
import com.caltevo.activity.ADDRoomEdit;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.beans.BRoomBean;
import com.caltevo.testutil.Backend;
import com.google.gson.JsonObject;
import com.liu.zhen.libs.SwipeMenuListView;

import stub.server.BackendServer;

/** See my bound rooms, unbind one, make a room the default (from the room's own screen). */
@RunWith(RobolectricTestRunner.class)
public class MyRoomsListTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		Backend.loginSeedUser();
		// the user binds 102 as well
		Intent unit = new Intent().putExtra("name", "1单元").putExtra("code", "n1");
		// Under unit n1, tap waits for at least 2 rows and then taps position 1, which binds room
		// 102.
		RoomsTest.tap(Robolectric.buildActivity(ADDRoomActivity.class, unit).setup().get(), R.id.add_louhao_listview, 2, 1);
		// Waiting for the success toast makes sure the binding is stored before any test reads the
		// room list.
		waitForToast("绑定成功！");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The list is ready once the adapter holds the header rows plus both bound rooms. Positions
	 * passed to performItemClick count headers, so here position 1 is r101 and position 2 is r102.
	 */
	private static SwipeMenuListView rooms(Activity a) {
		final SwipeMenuListView l = (SwipeMenuListView) a.findViewById(R.id.roomslist);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() >= l.getHeaderViewsCount() + 2);
		return l;
	}

	@Test
	public void seeMyRoomsDefaultFirstAndOpenOne() {
		Activity a = Robolectric.buildActivity(RoomsActivity.class).setup().get();
		SwipeMenuListView l = rooms(a);
		// Position 1 gives r101, so the default room is listed first.
		l.performItemClick(null, 1, 0);
		Intent open = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ADDRoomEdit.class.getName(), open.getComponent().getClassName());
		assertEquals("r101", ((BRoomBean) open.getSerializableExtra("BRoomBean")).getRoomId());
		l.performItemClick(null, 2, 0);
		open = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals("r102", ((BRoomBean) open.getSerializableExtra("BRoomBean")).getRoomId());
	}

	@Test
	public void unbindARoomFromItsSwipeMenu() throws Exception {
		Activity a = Robolectric.buildActivity(RoomsActivity.class).setup().get();
		SwipeMenuListView l = rooms(a);
		// The private menuListener field is read by reflection and invoked with position 1, so the
		// second room is unbound without performing a swipe gesture.
		Field f = SwipeMenuListView.class.getDeclaredField("menuListener");
		f.setAccessible(true);
		((SwipeMenuListView.OnMenuItemClickListener) f.get(l)).onMenuItemClick(1, null, 0);
		waitForToast("解绑成功！");
		// rl2 is room 102's binding, so its absence shows the unbind reached the store.
		assertNull(server.store.find("bindings", "roomLoginId", "rl2"));
	}

	@Test
	public void pullToRefreshDropsARoomUnboundOnAnotherScreen() throws Exception {
		Activity a = Robolectric.buildActivity(RoomsActivity.class).setup().get();
		final SwipeMenuListView l = rooms(a);
		// room 102 is unbound on a second rooms screen
		unbindARoomFromItsSwipeMenu();
		// A down at y 10 followed 100 ms later by an up at y 400 makes the downward drag this test
		// uses to trigger the list's refresh.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		// Once refreshed, the count is the headers, one room and the footers.
		waitFor(() -> l.getAdapter().getCount() == l.getHeaderViewsCount() + 1 + l.getFooterViewsCount());
		l.performItemClick(null, 1, 0);
		Intent open = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals("r101", ((BRoomBean) open.getSerializableExtra("BRoomBean")).getRoomId());
	}

	@Test
	public void makeAnotherRoomTheDefault() {
		Activity a = Robolectric.buildActivity(RoomsActivity.class).setup().get();
		SwipeMenuListView l = rooms(a);
		// Row 2 is r102, which is not the default; its edit screen is started from the recorded
		// intent.
		l.performItemClick(null, 2, 0);
		Intent open = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		Activity edit = Robolectric.buildActivity(ADDRoomEdit.class, open).setup().get();
		click(edit.getWindow().getDecorView(), R.id.sheweimoren);
		waitForToast("设置成功！");
		JsonObject second = server.store.find("bindings", "roomLoginId", "rl2");
		// Both flags are checked, so r102 becoming the default also switches r101 to N.
		assertEquals("Y", second.get("defaultFlag").getAsString());
		assertEquals("N", server.store.find("bindings", "roomLoginId", "rl1").get("defaultFlag").getAsString());
	}
}
