/*
 * Drives the account screens through Robolectric against the local server started by Backend. Each
 * test types into fields, clicks buttons and waits on the main looper until a toast appears, an
 * activity finishes or a row shows up in the server store. Each test gets a fresh server and a
 * cleared MyApp.currentUser. Expectations rest on the server's seed user (phone 13800138000,
 * openId u1001) and on SMS codes read back from the server's smsCodes collection.
 */
package com.caltevo.account;

import static com.caltevo.testutil.Backend.click;
import static com.caltevo.testutil.Backend.type;
import static com.caltevo.testutil.Backend.waitFor;
import static com.caltevo.testutil.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.ForgetPasswordActivity;
import com.caltevo.activity.Login;
import com.caltevo.activity.RegisterActivity;
import com.caltevo.lymarket.BangDingXinShouJiActivity;
import com.caltevo.lymarket.SetZhifuMiMa;
import com.caltevo.testutil.Backend;
import com.caltevo.util.Md5;
import com.caltevo.util.MyApp;
import com.google.gson.JsonObject;

import stub.server.BackendServer;

/** Log in, register, reset the password, bind a phone, set the pay password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Created in setUp and stopped in tearDown, so each test has its own server; its store is read
	 * to check what the app sent.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
		// currentUser is static and outlives a test, so without this reset a login from an earlier
		// test could satisfy or skew the assertions.
		MyApp.currentUser = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SharedPreferences prefs(Activity a) {
		// The preference file the app keeps its login in; the tests check openId and inviteCode
		// there, and that no password is kept.
		return a.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
	}

	private String smsCode(String msisdn) {
		// Throws NullPointerException if no code row exists yet for the number, so callers first
		// wait for the sent toast or for the row itself.
		return server.store.find("smsCodes", "msisdn", msisdn).get("code").getAsString();
	}

	/** Answers the image-captcha dialog as a person reading the picture would; the SMS code is then sent. */
	private void answerCaptcha() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		String url = shadowOf((WebView) d.findViewById(R.id.yzmweb)).getLastLoadedUrl();
		// The captcha page shown in the dialog's WebView is fetched again over HTTP; with the \A
		// delimiter, Scanner returns the whole body as one token.
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// Because the leading .* is greedy, the capture is the last <h2>digits</h2> in the page;
		// if the page has none, the whole page text is typed unchanged.
		type(d.getWindow().getDecorView(), R.id.id_identy_code, page.replaceAll("(?s).*<h2>(\\d+)</h2>.*", "$1"));
		click(d.getWindow().getDecorView(), R.id.id_reg_btn);
	}

	@Test
	public void logInWithPhoneAndPassword() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		View root = login.getWindow().getDecorView();
		type(root, R.id.id_phone_edit, "13800138000");
		type(root, R.id.id_pass_edit, "abc123");
		click(root, R.id.id_login_btn_confim);
		// On success Login finishes itself, so isFinishing marks the end of the server round trip.
		waitFor(login::isFinishing);
		assertEquals("u1001", MyApp.currentUser.getOpenID());
		assertEquals("u1001", prefs(login).getString("openId", ""));
		// Only the openId is persisted locally, never the password.
		assertFalse(prefs(login).contains("password"));
	}

	@Test
	public void logInChecksTheFieldsAndThePassword() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		View root = login.getWindow().getDecorView();
		// With both fields empty the click is refused; the second attempt uses a wrong password
		// for the seed user.
		click(root, R.id.id_login_btn_confim);
		waitForToast("用户名或密码不能为空");
		type(root, R.id.id_phone_edit, "13800138000");
		type(root, R.id.id_pass_edit, "abc124");
		click(root, R.id.id_login_btn_confim);
		waitForToast("用户名或密码错误");
		assertNull(MyApp.currentUser);
	}

	@Test
	public void thirdPartyLogInIsCancelledWithoutASignInService() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		click(login.getWindow().getDecorView(), R.id.id_login_qq);
		// The ShareSDK Platform here reports onCancel from showUser, so the auth_cancel toast
		// appears and no user is set.
		waitForToast(login.getString(R.string.auth_cancel));
		assertNull(MyApp.currentUser);
	}

	@Test
	public void registerWithCaptchaSmsAndInviteCode() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View root = reg.getWindow().getDecorView();
		type(root, R.id.id_myreg_phone, "19900199000");
		type(root, R.id.id_myreg_password, "pass_99");
		type(root, R.id.id_myreg_yaoqingma, "INV7");
		click(root, R.id.id_reget_yanzhengma);
		answerCaptcha();
		waitForToast("验证码已发送");
		// The code is read only after the sent toast, by which time the server has stored it.
		type(root, R.id.id_identy_code, smsCode("19900199000"));
		click(root, R.id.id_reg_btn);
		waitFor(reg::isFinishing);
		JsonObject user = server.store.find("users", "msisdn", "19900199000");
		// The server record holds the MD5 of the typed password rather than the plain text.
		assertEquals(Md5.getMd5Value("pass_99"), user.get("password").getAsString());
		assertEquals(user.get("openId").getAsString(), MyApp.currentUser.getOpenID());
		assertEquals("INV7", prefs(reg).getString("inviteCode", ""));
		assertFalse(prefs(reg).contains("password"));
		// The new 19x number logs in
		MyApp.currentUser = null;
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		type(login.getWindow().getDecorView(), R.id.id_phone_edit, "19900199000");
		type(login.getWindow().getDecorView(), R.id.id_pass_edit, "pass_99");
		click(login.getWindow().getDecorView(), R.id.id_login_btn_confim);
		waitFor(login::isFinishing);
		assertEquals(user.get("openId").getAsString(), MyApp.currentUser.getOpenID());
	}

	@Test
	public void registerRefusesAnExistingNumber() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View root = reg.getWindow().getDecorView();
		type(root, R.id.id_myreg_phone, "13800138000");
		type(root, R.id.id_myreg_password, "pass_99");
		click(root, R.id.id_reget_yanzhengma);
		answerCaptcha();
		// The trailing space is part of the expected text, because waitForToast compares with
		// equals.
		waitForToast("注册手机号码已存在 ");
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		Activity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		type(root, R.id.id_forget_phone, "13800138000");
		click(root, R.id.id_reget_yanzhengma);
		answerCaptcha();
		// No sent toast is awaited on this screen, so the test polls the store until the SMS code
		// row exists before reading it.
		waitFor(() -> server.store.find("smsCodes", "msisdn", "13800138000") != null);
		type(root, R.id.id_identy_code, smsCode("13800138000"));
		type(root, R.id.id_new_password, "newpass1");
		click(root, R.id.id_password_btn);
		waitForToast("密码修改成功");
		assertEquals(Md5.getMd5Value("newpass1"),
				server.store.find("users", "openId", "u1001").get("password").getAsString());
	}

	@Test
	public void bindANewPhone() throws Exception {
		// Binding needs a logged-in user, so the seed login is written into the preferences and
		// MyApp first.
		Backend.loginSeedUser();
		Activity a = Robolectric.buildActivity(BangDingXinShouJiActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		type(root, R.id.phone, "13700137000");
		click(root, R.id.id_yanzhengma_lay);
		answerCaptcha();
		waitFor(() -> server.store.find("smsCodes", "msisdn", "13700137000") != null);
		type(root, R.id.id_vercode, smsCode("13700137000"));
		click(root, R.id.submit);
		waitForToast("绑定成功");
		// Both the in-memory user and the server record must carry the new number.
		assertEquals("13700137000", MyApp.currentUser.getId());
		assertEquals("13700137000", server.store.find("users", "openId", "u1001").get("msisdn").getAsString());
	}

	@Test
	public void setThePayPasswordWithAnSmsCode() throws Exception {
		Backend.loginSeedUser();
		// The extras the screen reads: the phone the SMS code goes to, and the ishave flag, here
		// false.
		Intent i = new Intent().putExtra("phone", "13800138000").putExtra("ishave", false);
		Activity a = Robolectric.buildActivity(SetZhifuMiMa.class, i).setup().get();
		View root = a.getWindow().getDecorView();
		click(root, R.id.zhifumima_lay);
		answerCaptcha();
		waitFor(() -> server.store.find("smsCodes", "msisdn", "13800138000") != null);
		type(root, R.id.yanzhengma_edit, smsCode("13800138000"));
		type(root, R.id.new_password, "246810");
		click(root, R.id.submitandupdate);
		waitForToast("修改成功");
		// Unlike the login password, the pay password is stored exactly as typed.
		assertEquals("246810", server.store.find("users", "openId", "u1001").get("payPass").getAsString());
	}
}
