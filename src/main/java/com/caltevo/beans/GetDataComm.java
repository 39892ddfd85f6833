/*
 * Sends HTTP GET requests through the shared asynchronous client in MyApp to server paths under
 * ConsValues.URL, and hands each reply body to one Callback as text. The Callback and an API tag
 * are fixed at construction, and the tag is passed back with every response, so one Callback
 * implementation can tell which GetDataComm instance answered. Each request method returns at
 * once, and results arrive later through the response handler.
 */
package com.caltevo.beans;

import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetDataComm {
	private Callback callback = null;
	private String APIflag = "";
	public GetDataComm(Callback c,String flagAPI){
		callback = c;
		APIflag = flagAPI;
	}
	//查询余额以及是否是会员
	public void getyuerFlag(){
		if(MyApp.currentUser != null){
			String openid = MyApp.currentUser.getOpenID();
			String paras = "cardvolume/discountcard.do?action=queryUserCardMoney&openId="+openid;
			RequestParams params = new RequestParams();
			MyApp.asyncHttpClient.get(ConsValues.URL+paras, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The body is decoded with the platform default charset, and both
							// branches below pass on the same text, so an empty body reaches the
							// callback as an empty string.
							String res = new String(responseBody);
							if (!res.equals("")) {
								callback.response(res, APIflag);
							} else {
								callback.response("", APIflag);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							// Any failure, whatever its status code, is reported as the literal
							// "netFail", which callers must check for before parsing.
							callback.response("netFail", APIflag);
						}

					});
		}
	}
	
	//查询最大或最小余额
	public void getMaxOrMinMoney(){
		if(MyApp.currentUser != null){
			String openid = MyApp.currentUser.getOpenID();
			String paras = "cardvolume/discountcard.do?action=queryMoneyRange";
			RequestParams params = new RequestParams();
			MyApp.asyncHttpClient.get(ConsValues.URL+paras, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String res = new String(responseBody);
							if (!res.equals("")) {
								callback.response(res, APIflag);
							} else {
								callback.response("", APIflag);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							callback.response("netFail", APIflag);
						}

					});
		}
	}
	/*
	 * 查询我的收藏夹总数
	 */
	public void getSumMyCollectProduct(){
		MyApp.asyncHttpClient.get(ConsValues.URL+"store/goods.do?action=queryShoppingCartCount&type=1&openId="+MyApp.currentUser.getOpenID(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						if (!res.isEmpty()) {
							callback.response(res, APIflag);
						} else {
							callback.response("", APIflag);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					}
				});
	}
	public interface Callback {
		public void response(String message, String APIflag);
	}
}
