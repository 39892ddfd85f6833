package common.http;

import com.caltevo.util.MyApp;

import common.utils.ToastUtil;

/**
 * A reply handler for RequestUtils that tells the user when the request fails.
 */
public abstract class DefaultRequest<T> extends UnimportanceRequest<T> {
	@Override
	public void onResponseError(Throwable error) {
		ToastUtil.show(MyApp.context, "网络连接错误");
	}
}
