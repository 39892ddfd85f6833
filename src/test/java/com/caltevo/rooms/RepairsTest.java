/*
 * Tests the repair flow: pick a room in Baoxiu_RoomsActivity, see and call the office number in
 * BaoxiuActivity, open the request list, submit a request on the form, and read details in
 * BiuxiuxqfragmentActivity. Screens are chained with RoomsTest.tap and next, which build each
 * started screen from the intent the previous one fired. Results are handed back with
 * receiveResult. The submitted request is then looked up in the stub store's repairs collection by
 * its text.
 */
package com.caltevo.rooms;

import static com.caltevo.rooms.RoomsTest.next;
import static com.caltevo.rooms.RoomsTest.storeRooms;
import static com.caltevo.rooms.RoomsTest.tap;
import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.loginSeedUser;
import static com.caltevo.testutil.Backend.type;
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.BaoxiuActivity;
import com.caltevo.activity.Baoxiu_RoomsActivity;
import com.caltevo.activity.BiuxiuxqfragmentActivity;
import com.caltevo.testutil.Backend;
import com.caltevo.util.MyApp;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** Pick the room, the office phone and a category, list, submit and read service requests. */
@RunWith(RobolectricTestRunner.class)
public class RepairsTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		MyApp.currentUser = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads the shown text of a TextView with the given id on the screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pickARoomCallTheOfficeListAndSubmitARepair() throws Exception {
		loginSeedUser();
		storeRooms(server);
		// With 3 rows shown, position 1 picks room r101 (checked later through roomNum) and opens
		// the office screen.
		Activity office = tap(Robolectric.buildActivity(Baoxiu_RoomsActivity.class).setup().get(), R.id.roomslist, 3, 1);
		assertEquals(BaoxiuActivity.class, office.getClass());
		assertEquals("0535-6100001", text(office, R.id.number));
		click(office.getWindow().getDecorView(), R.id.call);
		// The call button starts an intent whose data is a tel: URI of the shown number;
		// Robolectric only records it.
		assertEquals("tel:0535-6100001", shadowOf(office).getNextStartedActivity().getDataString());
		click(office.getWindow().getDecorView(), R.id.bxli);
		Activity list = next(office);
		assertEquals(0, list.getIntent().getIntExtra("type", -1));
		// Position 1 of the list's 2 rows is the seeded request bx1.
		Activity detail = tap(list, R.id.baoxiulist, 2, 1);
		assertEquals("bx1", detail.getIntent().getStringExtra("id"));
		click(list.getWindow().getDecorView(), R.id.toprightbutton);
		Activity form = next(list);
		// The intent that started the form is kept, because receiveResult on the list needs the
		// request it made.
		Intent asked = RoomsTest.last;
		assertEquals("阳光花园 1号楼-1单元-101", text(form, R.id.positon));
		click(form.getWindow().getDecorView(), R.id.tijiao);
		// Submitting with no content is refused with a prompt, and the form stays open.
		waitForToast("请输入内容");
		type(form.getWindow().getDecorView(), R.id.edt_content, "楼道灯不亮");
		// attachPhoto adds a picture, so the stored picUrl starts with upload/.
		Backend.attachPhoto(form);
		click(form.getWindow().getDecorView(), R.id.tijiao);
		waitForToast("上传成功!");
		// The form finishes with result code 10, which is the code passed back to the list below.
		assertEquals(10, shadowOf(form).getResultCode());
		JsonObject q = server.store.find("repairs", "contentTxt", "楼道灯不亮");
		assertEquals("r101", q.get("roomNum").getAsString());
		assertEquals("13800138000", q.get("tel").getAsString());
		assertTrue(q.get("picUrl").getAsString().startsWith("upload/"));
		// The list reloads and the new request opens with no reply yet
		shadowOf(list).receiveResult(asked, 10, null);
		Activity mine = tap(list, R.id.baoxiulist, 3, 2);
		// A fresh request has no reply yet; its status appears once the detail has loaded.
		waitFor(() -> "未处理".equals(text(mine, R.id.status)));
		assertEquals("暂无反馈信息", text(mine, R.id.content1));
		assertEquals("13800138000", text(mine, R.id.phone));
	}

	@Test
	public void seeOneRequestWithItsReplyPictures() {
		loginSeedUser();
		// The detail screen is opened directly with the id bx1, without going through the list.
		Activity a = Robolectric.buildActivity(BiuxiuxqfragmentActivity.class, new Intent().putExtra("id", "bx1")).setup().get();
		waitFor(() -> "已处理".equals(text(a, R.id.status)));
		assertEquals("已更换水管", text(a, R.id.content1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img6).getVisibility());
	}

	@Test
	public void noLogInNoRoomsAndNoRepairPhone() {
		Activity rooms = Robolectric.buildActivity(Baoxiu_RoomsActivity.class).setup().get();
		// Without a login, the room picker only shows the login prompt.
		waitForToast("请先登录！");
		loginSeedUser();
		// Removing the first binding leaves the picker with no bound room, so it shows its empty
		// hint tishixx.
		server.store.list("bindings").remove(0);
		Activity empty = Robolectric.buildActivity(Baoxiu_RoomsActivity.class).setup().get();
		waitFor(() -> empty.findViewById(R.id.tishixx).getVisibility() == View.VISIBLE);
		// With the literal string "null" as the phone extra, the screen shows a different number
		// once it has loaded, hence the waitFor.
		Activity office = Robolectric.buildActivity(BaoxiuActivity.class, new Intent().putExtra("telphone", "null")).setup()
				.get();
		waitFor(() -> "0535-6100000".equals(text(office, R.id.number)));
	}
}
