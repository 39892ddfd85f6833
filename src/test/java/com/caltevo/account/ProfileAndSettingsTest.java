/*
 * Drives the settings, profile-edit and phone-change screens under Robolectric against a backend
 * server that is started fresh before each test and stopped after it, so no test sees another's
 * changes. Each test builds a screen, types into or clicks its views through the Backend helpers,
 * and then checks the outcome in one of three places: the app's static user, its shared
 * preferences, or the server's store, where the user's records carry openId "u1001". Dialogs are
 * answered through confirm(), which also drains the main looper so that work the click posted has
 * run before the next check.
 */
package com.caltevo.account;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.branenex.leyinglife.R;
import com.caltevo.activity.AboutActivity;
import com.caltevo.activity.Agreement;
import com.caltevo.activity.ModificationActivity;
import com.caltevo.activity.ModifiePhone;
import com.caltevo.activity.SetActivity;
import com.caltevo.testutil.Backend;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;

import stub.server.BackendServer;

/** Log out, edit the profile, change the phone, the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		Backend.loginSeedUser();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Presses the positive button of the most recent AlertDialog, so it must be called right after
	 * the click that opens that dialog, or it answers an older one.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the messages the button click posted; without it, the
		// effects of the click might not be visible to the next assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void logOutFromTheSettings() {
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		click(set.getWindow().getDecorView(), R.id.quit);
		confirm();
		// Logging out finishes the settings screen, and the later checks are only meaningful once
		// that has happened.
		waitFor(set::isFinishing);
		assertNull(MyApp.currentUser);
		// The default "x" is returned only when the key is absent, so this check passes only if
		// logging out leaves openId stored as an empty string rather than removing it.
		assertEquals("", set.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "x"));
	}

	@Test
	public void settingsTogglePushClearCacheCallAndOpenPages() {
		// The static phone has to be set before the activity is built, because the call intent
		// later carries exactly this number as "tel:4008001234".
		SetActivity.phone = "4008001234";
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		View root = set.getWindow().getDecorView();
		click(root, R.id.xxtuisong);
		// The default true means the assertion passes only if the toggle actually stored false
		// under isjieshoutuisong.
		assertFalse(set.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getBoolean("isjieshoutuisong", true));
		click(root, R.id.clear_catch);
		confirm();
		waitForToast("缓存清除成功");
		click(root, R.id.call_service_phone_lay);
		confirm();
		// Each getNextStartedActivity call consumes one started intent, so the clicks and the
		// checks below must stay in the same order: call, then agreement, then about.
		Intent call = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		click(root, R.id.fuwuxieyi_lay);
		assertEquals(Agreement.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		click(root, R.id.guanyu_layrr);
		assertEquals(AboutActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editNicknameAndPassword() {
		Activity a = Robolectric.buildActivity(ModificationActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		type(root, R.id.id_modification_username, "新昵称五个");
		type(root, R.id.id_modification_password, "secret77");
		click(root, R.id.id_modification_btn);
		// Saving finishes the screen, and only then are the static user and the server record both
		// updated.
		waitFor(a::isFinishing);
		assertEquals("新昵称五个", MyApp.currentUser.getNickName());
		// The server keeps the password as the Md5 value of the typed text, not the text itself.
		assertEquals(Md5.getMd5Value("secret77"),
				server.store.find("users", "openId", "u1001").get("password").getAsString());
	}

	@Test
	public void editProfileRefusesAShortNickname() {
		Activity a = Robolectric.buildActivity(ModificationActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// A one-character nickname is rejected with a toast, whereas the five-character nickname
		// in the previous test is accepted.
		type(root, R.id.id_modification_username, "短");
		click(root, R.id.id_modification_btn);
		waitForToast("昵称过短");
	}

	@Test
	public void aNewPictureWithAShortNicknameClosesTheLoadingDialog() throws Exception {
		Activity a = Robolectric.buildActivity(ModificationActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// the camera has written its picture to the file the screen names, and answers OK (request 3)
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "leyingicon.jpg"))) {
			// Writes a 40 by 40 JPEG into leyingicon.jpg in external storage, so the screen finds
			// a real picture when it handles the result.
			Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result is sent straight to the fragment in fragment_place with request code 3 and
		// RESULT_OK, which bypasses the activity's own dispatch.
		a.getFragmentManager().findFragmentById(R.id.fragment_place).onActivityResult(3, Activity.RESULT_OK, new Intent());
		type(root, R.id.id_modification_username, "短");
		click(root, R.id.id_modification_btn);
		waitForToast("昵称过短");
		// After the short-nickname toast, the latest dialog, which is the loading dialog opened
		// for the picture, must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void changeThePhoneFromTheProfile() {
		Activity profile = Robolectric.buildActivity(ModificationActivity.class).setup().get();
		click(profile.getWindow().getDecorView(), R.id.id_myphone);
		// The profile opens ModifiePhone for a result; that same intent is then used to build the
		// phone screen, just as the system would.
		Intent open = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(ModifiePhone.class.getName(), open.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(ModifiePhone.class, open).setup().get();
		View root = a.getWindow().getDecorView();
		type(root, R.id.id_forget_phone, "13600136000");
		click(root, R.id.id_reget_yanzhengma);
		// The SMS code exists only in the server's smsCodes store once the request has arrived, so
		// the test waits for that record and then types back its code.
		waitFor(() -> server.store.find("smsCodes", "msisdn", "13600136000") != null);
		type(root, R.id.id_identy_code, server.store.find("smsCodes", "msisdn", "13600136000").get("code").getAsString());
		type(root, R.id.id_new_password, "abc123");
		click(root, R.id.id_password_btn);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The new number comes back to the profile as the "phone" extra of a RESULT_OK result.
		assertEquals("13600136000", shadowOf(a).getResultIntent().getStringExtra("phone"));
	}
}
