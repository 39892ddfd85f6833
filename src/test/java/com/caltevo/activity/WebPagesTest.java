/*
 * Checks that each web-page screen loads the URL it builds from its intent or its constants, and,
 * for most of them, that the backend actually answers that URL with a page. The loaded helper
 * reads the last URL the screen's WebView was asked to load, and fetch then requests the same URL
 * over HTTP. Screen behaviour on the back key and the top back button is checked on the shadowed
 * WebView and activity.
 */
package com.caltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.testutil.Backend;
import com.caltevo.util.ConsValues;

import stub.server.BackendServer;

/** The web page screens load the page their code builds, and the backend serves it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads the last URL passed to the WebView with this id, taken from Robolectric's shadow; no
	 * page is actually rendered.
	 */
	private static String loaded(Activity a, int webViewId) {
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Fails the test unless the server answers 200 before the body is read.
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		// The "\A" delimiter makes the Scanner return everything up to the end of the stream as
		// one token, which is the whole page body.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void agreementShowsTheServersPage() throws Exception {
		Activity a = Robolectric.buildActivity(Agreement.class).setup().get();
		String url = loaded(a, R.id.webview);
		assertEquals(ConsValues.URL + "regist/agreement.html", url);
		assertEquals("注册协议", ((TextView) a.findViewById(R.id.toptitle)).getText().toString());
		assertTrue(fetch(url).contains("<html"));
	}

	@Test
	public void commonHtmlLoadsThePathItIsGiven() throws Exception {
		// The path extra is appended to ConsValues.URL as is, query string included, and the title
		// extra becomes the top title.
		Intent i = new Intent().putExtra("title", "积分规则").putExtra("path", "integral.do?action=integralConf");
		Activity a = Robolectric.buildActivity(CommonHtml.class, i).setup().get();
		String url = loaded(a, R.id.id_shop_product_detail);
		assertEquals(ConsValues.URL + "integral.do?action=integralConf", url);
		assertEquals("积分规则", ((TextView) a.findViewById(R.id.toptitle)).getText().toString());
		assertTrue(fetch(url).contains("积分"));
	}

	@Test
	public void ruleHtmlAddsTheMerchantOnlyForOtherMerchants() throws Exception {
		// With ifZiying "yes" the URL carries no companyId; any other value, such as "c2" below,
		// is appended as &companyId=c2.
		Intent own = new Intent().putExtra("ifZiying", "yes");
		Activity a = Robolectric.buildActivity(RuleHtml.class, own).setup().get();
		assertEquals(ConsValues.URL + "postRuleCfg/postRuleCfgAction.do?action=queryPostRuleCfg",
				loaded(a, R.id.id_shop_product_detail));
		Intent other = new Intent().putExtra("ifZiying", "c2");
		Activity b = Robolectric.buildActivity(RuleHtml.class, other).setup().get();
		String url = loaded(b, R.id.id_shop_product_detail);
		assertEquals(ConsValues.URL + "postRuleCfg/postRuleCfgAction.do?action=queryPostRuleCfg&companyId=c2", url);
		assertTrue(fetch(url).contains("运费"));
	}

	@Test
	public void movieActivityOpensTheTicketPageAndBackStepsThroughHistory() {
		Activity a = Robolectric.buildActivity(MovieActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.id_shop_product_detail);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.wepiao.com/"));
		// Telling the shadow that the WebView has history makes the back key step back one page
		// instead of closing the screen.
		shadowOf(web).setCanGoBack(true);
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void outerPageFromTheBootAdReturnsToTheMainScreen() {
		// With this flag extra, the top back button starts MainActivity and finishes this screen,
		// as the two assertions below expect.
		Intent i = new Intent().putExtra("flag", "123456").putExtra("url", ConsValues.PICURL + "start/ad.html");
		Activity a = Robolectric.buildActivity(OuterUrlHtml.class, i).setup().get();
		assertEquals(ConsValues.PICURL + "start/ad.html", loaded(a, R.id.id_shop_product_detail));
		a.findViewById(R.id.topback).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
