package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (no registry serves it); WeChat is never reached.
 */
public abstract class BaseReq {
}
