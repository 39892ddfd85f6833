package common.http;

/**
 * A reply handler for RequestUtils whose failures are ignored.
 */
public abstract class UnimportanceRequest<T> {
	public abstract void onResponse(T response) throws Exception;

	public void onResponseError(Throwable error) {
	}
}
