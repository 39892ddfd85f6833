/*
 * Tests binding a room level by level through list screens or with wheel pickers, and changing the
 * room a binding points to. The class also holds static helpers reused by the other room tests:
 * tap and next chain started screens and keep the last intent in a static field, confirm answers
 * dialogs, and storeRooms writes bindings into preferences. setUp clears MyApp.currentUser and
 * MyApp.activities, so static app state does not leak between tests. Bindings are checked with
 * bound(), which lists user u1001's roomIds in store order.
 */
package com.caltevo.rooms;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.loginSeedUser;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.ADDAreaActivity;
import com.caltevo.activity.ADDRoomActivity;
import com.caltevo.activity.ADDRoomEdit;
import com.caltevo.activity.Login;
import com.caltevo.activity.RoomAddActivity;
import com.caltevo.activity.RoomsActivity;
import com.caltevo.beans.BRoomBean;
import com.caltevo.testutil.Backend;
import com.caltevo.util.MyApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kankan.wheel.widget.WheelView;
import stub.server.BackendServer;

/** Bind a room step by step or with wheel pickers and change the room a binding points to. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		MyApp.currentUser = null;
		MyApp.activities.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits until the list shows rows (headers included), taps row pos and starts the screen that tap opens. */
	static Activity tap(Activity a, int listId, int rows, int pos) {
		final ListView l = (ListView) a.findViewById(listId);
		// The count includes header rows, so rows is a minimum for the adapter count, not a number
		// of data rows.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() >= rows);
		l.performItemClick(null, pos, 0);
		// When the tap starts no screen, next returns null. Callers that only need the tap's
		// effect ignore the result.
		return next(a);
	}

	/**
	 * Overwritten by every next and tap. It is static so other test classes, such as RepairsTest,
	 * can read the intent that started a screen.
	 */
	static Intent last;

	/** Starts the activity that a last started, with its intent (kept in last); null when it started none. */
	static Activity next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each started screen is built
		// once. last is updated even when the value is null.
		Intent i = last = shadowOf(a).getNextStartedActivity();
		if (i == null)
			return null;
		try {
			// The activity class is loaded from the intent's component name and built with that
			// same intent, so its extras reach the new screen.
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
					.setup().get();
		} catch (ClassNotFoundException e) {
			// A component naming an unknown class fails the test.
			throw new AssertionError(e);
		}
	}

	/** Answers the latest dialog with its positive button. */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button's handler posted to the main thread
		// before the caller goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The rooms the seed user has bound (roomId of each binding). */
	String bound() {
		// Room ids are joined with single spaces and trimmed, for example "r101 r102"; the result
		// is empty when the user has no bindings.
		StringBuilder s = new StringBuilder();
		for (JsonElement e : server.store.list("bindings"))
			if (e.getAsJsonObject().get("openId").getAsString().equals("u1001"))
				s.append(e.getAsJsonObject().get("roomId").getAsString()).append(' ');
		return s.toString().trim();
	}

	/** Stores the bound rooms under "xiaoquarray" as the log in does. */
	static void storeRooms(BackendServer server) {
		// Only bindings of u1001 are copied, so rooms bound by other users stay out of the
		// preference.
		JsonArray mine = new JsonArray();
		for (JsonElement e : server.store.list("bindings"))
			if (e.getAsJsonObject().get("openId").getAsString().equals("u1001"))
				mine.add(e);
		// The value is a JSON array string under xiaoquarray in moguyunuserinfo. commit writes
		// synchronously, so a screen built right after can read it.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE)
				.edit().putString("xiaoquarray", mine.toString()).commit();
	}

	@Test
	public void bindARoomStepByStep() {
		loginSeedUser();
		Activity area = Robolectric.buildActivity(ADDAreaActivity.class).setup().get();
		click(area.getWindow().getDecorView(), R.id.add_qu_title);
		Activity select = next(area);
		// Saved before tapping, because the picker's result must be delivered with the request
		// that started it.
		Intent pick = last;
		// Tapping the picker's first row sets its result intent; the area screen only receives it
		// through receiveResult.
		tap(select, R.id.select_listview, 2, 0);
		shadowOf(area).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("芝罘区", ((TextView) area.findViewById(R.id.add_qu_title)).getText().toString());
		// Each tap starts the next level: community, building, unit, then the room list.
		Activity building = tap(area, R.id.add_area_listview, 1, 0);
		assertEquals("阳光花园", ((TextView) building.findViewById(R.id.toptitle)).getText().toString());
		Activity unit = tap(building, R.id.add_louhao_listview, 2, 0);
		Activity room = tap(unit, R.id.add_louhao_listview, 2, 0);
		// Position 1 in the room list is room 102, added next to the seeded r101.
		tap(room, R.id.add_louhao_listview, 2, 1);
		waitForToast("绑定成功！");
		waitFor(room::isFinishing);
		assertEquals("r101 r102", bound());
		// getMYXQ now sees both rooms, so the stored room list was updated after binding.
		assertTrue(MyApp.getMYXQ(room).size() == 2);
	}

	@Test
	public void bindingAnOwnedRoomAsksFirstAndNeedsALogIn() {
		// In unit n3 the first room already has an owner, so binding it asks for confirmation
		// first.
		Intent i = new Intent().putExtra("name", "1单元").putExtra("code", "n3");
		Activity room = Robolectric.buildActivity(ADDRoomActivity.class, i).setup().get();
		tap(room, R.id.add_louhao_listview, 1, 0);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("此房间房主是李强,确认要绑定么？", shadowOf(d).getMessage().toString());
		// Confirming while logged out shows the login toast and starts Login, and no binding is
		// made.
		confirm();
		waitForToast("请先登录！");
		assertEquals(Login.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
		loginSeedUser();
		// After logging in, the same tap and confirmation bind r301 next to r101.
		tap(room, R.id.add_louhao_listview, 1, 0);
		confirm();
		waitForToast("绑定成功！");
		assertEquals("r101 r301", bound());
	}

	/** Opens the wheel picker of field id, turns its first wheel to item and confirms. */
	private static void pick(Activity a, int id, int item) {
		final View root = a.getWindow().getDecorView();
		// gunlun is hidden first, so the wait below can only succeed once this click opens the
		// picker again.
		root.findViewById(R.id.gunlun).setVisibility(View.GONE);
		click(root, id);
		waitFor(() -> root.findViewById(R.id.gunlun).getVisibility() == View.VISIBLE && root.findViewById(R.id.okBtn) != null);
		((WheelView) root.findViewById(R.id.wheelView1)).setCurrentItem(item);
		click(root, R.id.okBtn);
	}

	@Test
	public void bindARoomWithWheelPickers() {
		loginSeedUser();
		Activity rooms = Robolectric.buildActivity(RoomsActivity.class).setup().get();
		assertTrue(Backend.shows(rooms.getWindow().getDecorView(), "添加房间"));
		click(rooms.getWindow().getDecorView(), R.id.toprightbutton2);
		Activity a = Robolectric.buildActivity(RoomAddActivity.class, shadowOf(rooms).getNextStartedActivity()).setup().get();
		// Both prompts are checked before any pick: the community picker needs a district, and
		// binding needs a room.
		click(a.getWindow().getDecorView(), R.id.xiaoqu);
		waitForToast("请先选择区");
		click(a.getWindow().getDecorView(), R.id.bangding);
		waitForToast("请选择要绑定的房间号！");
		// Item 1 of the district wheel; item 0 is used for every later level.
		pick(a, R.id.qu, 1);
		assertEquals("莱山区", ((TextView) a.findViewById(R.id.qu)).getText().toString());
		pick(a, R.id.xiaoqu, 0);
		pick(a, R.id.louhao, 0);
		pick(a, R.id.fangjianhao, 0);
		assertEquals("501", ((TextView) a.findViewById(R.id.fangjianhao)).getText().toString());
		click(a.getWindow().getDecorView(), R.id.bangding);
		waitForToast("绑定成功！");
		waitFor(a::isFinishing);
		assertEquals("r101 r501", bound());
	}

	/** The seed user's binding rl1 (room 101) opened on its edit screen, room 301 of 2号楼 chosen there. */
	private ADDRoomEdit editWithRoom301Chosen() {
		loginSeedUser();
		BRoomBean b = new BRoomBean();
		JsonObject seed = server.store.find("bindings", "roomLoginId", "rl1");
		// Each name is turned into its setter, for example buildingId into setBuildingId(String),
		// and the stored value is copied into the bean. A missing setter or field fails the test.
		for (String f : new String[] { "roomId", "roomLoginId", "companyId", "communityName", "buildingId", "buildingName",
				"unitId", "unitName" })
			try {
				BRoomBean.class.getMethod("set" + Character.toUpperCase(f.charAt(0)) + f.substring(1), String.class).invoke(b,
						seed.get(f).getAsString());
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		org.robolectric.android.controller.ActivityController<ADDRoomEdit> c = Robolectric.buildActivity(ADDRoomEdit.class,
				new Intent().putExtra("BRoomBean", b)).setup();
		ADDRoomEdit edit = c.get();
		TextView room = (TextView) edit.findViewById(R.id.fangjianhao);
		// The edit screen loads the room number after setup, so it waits until 101 is shown.
		waitFor(() -> "101".equals(room.getText().toString()));
		click(edit.getWindow().getDecorView(), R.id.louhao);
		// The building picker lists 2 rows; position 1 is 2号楼 (b2, checked in
		// pickersFollowTheChosenRoom). Its unit and room lists follow.
		Activity unit = tap(next(edit), R.id.add_louhao_listview, 2, 1);
		Activity rooms = tap(unit, R.id.add_louhao_listview, 1, 0);
		tap(rooms, R.id.add_louhao_listview, 1, 0);
		// Room 301 is owned, so its confirmation dialog is answered as in the owned-room test.
		confirm();
		// The chosen room only shows as 301 after this pause and resume of the edit screen.
		c.pause().resume();
		waitFor(() -> "301".equals(room.getText().toString()));
		return edit;
	}

	@Test
	public void changeTheRoomOfABinding() {
		ADDRoomEdit edit = editWithRoom301Chosen();
		click(edit.getWindow().getDecorView(), R.id.sheweimoren);
		// A changed but unsaved room cannot be made the default; the screen asks for a save first.
		waitForToast("请先保存再设置默认房间");
		click(edit.getWindow().getDecorView(), R.id.toprightbutton);
		// Saving points binding rl1 at r301, so r101 is no longer bound.
		waitForToast("修改成功！");
		assertEquals("r301", bound());
	}

	@Test
	public void pickersFollowTheChosenRoom() {
		ADDRoomEdit edit = editWithRoom301Chosen();
		click(edit.getWindow().getDecorView(), R.id.danyuanhao);
		// The unit picker is started with the chosen building 2号楼 and its id, not the original
		// building.
		Intent units = shadowOf(edit).getNextStartedActivity();
		assertEquals("b2", units.getStringExtra("buildingId"));
		assertEquals("2号楼", units.getStringExtra("name"));
	}
}
