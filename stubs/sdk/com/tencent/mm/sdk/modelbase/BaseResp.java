package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base (no registry serves it); WeChat is never reached.
 * errCode 0 is success, -1 error, -2 user cancelled; getType() is the command (5: pay).
 */
public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
