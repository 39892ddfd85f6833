package common.http;

import org.apache.http.Header;

import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * GET requests to a path below ConsValues.URL; the reply text goes to the handler.
 */
public class RequestUtils {
	public static void get(String path, final UnimportanceRequest<String> request) {
		MyApp.asyncHttpClient.get(ConsValues.URL + path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					request.onResponse(new String(body, "UTF-8"));
				} catch (Exception e) {
					request.onResponseError(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				request.onResponseError(error);
			}
		});
	}
}
