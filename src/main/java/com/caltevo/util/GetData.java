/*
 * Each public post builds a UTF-8 form from the map, sends it to ConsValues.URL plus a fixed path,
 * and turns the reply into a result string. Calls block until the server answers or a 15 s timeout
 * expires, so they must run off the main thread. Each call uses its own client and shuts it down
 * afterwards.
 */
package com.caltevo.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Blocking HTTP calls for background tasks: the forum post and the repair form are posted as
 * forms; the reply "success" or the server's message is returned, "上传失败!" on failure.
 */
public class GetData {

	public static DefaultHttpClient gethttpclient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Both the connect and the read timeouts are 15000 ms, so one call can wait about 30 s in
		// the worst case.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
		return client;
	}

	public static String Post_Send(HashMap<String, String> params) {
		return post("fourm/themeAction.do?action=addTheme", params);
	}

	public static String Post_TouGao(HashMap<String, String> params) {
		return post("customerService.do?action=addRepairClaiming", params);
	}

	private static String post(String path, HashMap<String, String> params) {
		try {
			// ConsValues.URL is read at each call, so a URL changed at run time applies to the
			// next post.
			HttpPost post = new HttpPost(ConsValues.URL + path);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// HashMap order is not fixed, so the form fields may go out in any order; the server
			// must match them by name.
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			DefaultHttpClient client = gethttpclient();
			try {
				HttpResponse response = client.execute(post);
				// Any status code other than 200 skips parsing and falls through to the failure
				// string.
				if (response.getStatusLine().getStatusCode() == 200) {
					JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
					// A status of 0 gives "success". Any other status gives the server's msg, or
					// the failure string when msg is absent.
					return json.getInt("status") == 0 ? "success" : json.optString("msg", "上传失败!");
				}
			} finally {
				// The shutdown is in a finally block, so it runs on a return, a non-200 code, or
				// an exception, and frees the connection.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			// Bad JSON, a missing "status", a timeout or an encoding error all end here and lead
			// to the failure string.
			e.printStackTrace();
		}
		return "上传失败!";
	}
}
