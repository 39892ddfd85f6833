package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's API factory (no registry serves it); WeChat is never reached and
 * sends no result, so handleIntent only passes on a result the intent itself carries (the SDK's
 * "_wxapi_command_type" and "_wxapi_baseresp_errcode" extras, which only a test sets); with none
 * it does nothing.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				final int type = intent.getIntExtra("_wxapi_command_type", 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -2);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
