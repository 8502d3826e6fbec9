// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), not the SDK: own code, only what the app calls.
package com.tencent.mm.opensdk.modelbase;

/** 发给微信的请求 */
public abstract class BaseReq {
	public String transaction;

	/** 1 登录(SendAuth), 2 分享(SendMessageToWX) */
	public abstract int getType();
}
