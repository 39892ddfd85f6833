package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's API (no registry serves it); WeChat is never reached.
 */
public interface IWXAPI {

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
