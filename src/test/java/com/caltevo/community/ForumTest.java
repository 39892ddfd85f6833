/*
 * Covers the post detail, reply editor, community picker and post publishing screens against a
 * fresh stub backend. setUp clears the static current user so every test starts logged out; tests
 * that need a user call loginSeedUser themselves, and readAPostAndComment logs in halfway to
 * exercise both branches of the reply button. Results are checked both on screen, through toasts
 * and result codes, and in the server's store.
 */
package com.caltevo.community;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.CommunityZDetail;
import com.caltevo.activity.CommunityZReplyEdit;
import com.caltevo.activity.Community_choiceAvtivity;
import com.caltevo.activity.Community_send;
import com.caltevo.activity.Login;
import com.caltevo.beans.Communitybean;
import com.caltevo.testutil.Backend;
import com.caltevo.util.MyApp;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** Read a post, comment on it, publish a post (started as SocialFragment and CommunityZDetail start them). */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		// currentUser is a static on MyApp and would otherwise carry a login over from an earlier
		// test.
		MyApp.currentUser = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void publishAPostInAChannel() throws Exception {
		Backend.loginSeedUser();
		// The stored theme later shows channelId "2", so the channel comes from these extras.
		Intent i = new Intent().putExtra("channelId", "2").putExtra("communityId", "0")
				.putExtra("communityName", "公共讨论区").putExtra("channelName", "物业建议");
		Activity a = Robolectric.buildActivity(Community_send.class, i).setup().get();
		View root = a.getWindow().getDecorView();
		type(root, R.id.title, "电梯维修");
		type(root, R.id.content, "三号楼电梯停了");
		Backend.attachPhoto(a);
		// Clearing the first photo brings the add control back; the photo attached after it is the
		// only one uploaded, so picList ends with one entry.
		click(root, R.id.image_clear1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.addli).getVisibility());
		Backend.attachPhoto(a);
		click(root, R.id.toprightbutton);
		// A successful upload finishes the activity, and only then is the latest toast read.
		waitFor(a::isFinishing);
		assertEquals("上传成功!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		JsonObject t = server.store.find("forumThemes", "title", "电梯维修");
		assertEquals("2", t.get("channelId").getAsString());
		assertEquals("三号楼电梯停了", t.get("content").getAsString());
		assertEquals(1, t.getAsJsonArray("picList").size());
	}

	@Test
	public void publishChecksTitleAndCommunity() {
		Backend.loginSeedUser();
		// Without extras no community is chosen: an empty title is reported first, then, once a
		// title is typed, the missing board.
		Activity a = Robolectric.buildActivity(Community_send.class).setup().get();
		View root = a.getWindow().getDecorView();
		click(root, R.id.toprightbutton);
		waitForToast("请输入标题");
		type(root, R.id.title, "无社区");
		click(root, R.id.toprightbutton);
		waitForToast("请选择发送板块");
	}

	@Test
	public void pickACommunity() {
		Backend.loginSeedUser();
		Activity a = Robolectric.buildActivity(Community_choiceAvtivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.baoxiulist);
		// Position 2 is the third row; picking it puts that Communitybean, community c11, into the
		// result Intent under "po".
		waitFor(() -> list.getCount() == 3);
		list.performItemClick(null, 2, 0);
		Intent data = shadowOf(a).getResultIntent();
		assertEquals("c11", ((Communitybean) data.getSerializableExtra("po")).getCommunityId());
	}

	@Test
	public void readAPostAndComment() {
		Intent i = new Intent().putExtra("id", "t1").putExtra("communityId", "0");
		Activity detail = Robolectric.buildActivity(CommunityZDetail.class, i).setup().get();
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.my_webview)).getLastLoadedUrl()
				.endsWith("queryContent&contentId=t1"));
		// setUp cleared the user, so the reply button sends to Login instead of the editor.
		click(detail.getWindow().getDecorView(), R.id.toprightbutton);
		assertEquals(Login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Backend.loginSeedUser();
		// After loginSeedUser the same button starts the reply editor with contentId t1.
		click(detail.getWindow().getDecorView(), R.id.toprightbutton);
		Intent reply = shadowOf(detail).getNextStartedActivity();
		assertEquals("t1", reply.getStringExtra("contentId"));
		Activity edit = Robolectric.buildActivity(CommunityZReplyEdit.class, reply).setup().get();
		View root = edit.getWindow().getDecorView();
		// the keyboard comes up by itself for the reply box
		waitFor(() -> shadowOf((InputMethodManager) edit.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// Sending an empty reply shows the empty-content toast and sends nothing.
		click(root, R.id.toprightbutton);
		waitForToast("回复内容不能为空");
		// The text holds a space and a percent sign, and the stored commentContent must match
		// exactly, so the reply survives request encoding unchanged.
		type(root, R.id.my_edit_reply, "同去 100%");
		click(root, R.id.toprightbutton);
		waitForToast("回复成功");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("同去 100%", server.store.find("forumComments", "contentId", "t1").get("commentContent").getAsString());
	}

	@Test
	public void commentNeedsALogin() {
		Intent i = new Intent().putExtra("communityId", "0").putExtra("channelId", "0").putExtra("contentId", "t1");
		Activity edit = Robolectric.buildActivity(CommunityZReplyEdit.class, i).setup().get();
		type(edit.getWindow().getDecorView(), R.id.my_edit_reply, "你好");
		click(edit.getWindow().getDecorView(), R.id.toprightbutton);
		// With no user logged in the send stops at the login toast, and the latest dialog is not
		// left showing.
		waitForToast("请先登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
