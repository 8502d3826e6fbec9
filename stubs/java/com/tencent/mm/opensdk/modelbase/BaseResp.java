// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), not the SDK: own code, only what the app calls.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** 微信返回的结果; toBundle/fromBundle 是本替身在 Intent extras 里传递它的方式 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	/** 1 登录(SendAuth), 2 分享(SendMessageToWX) */
	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt("wx_type", getType());
		b.putInt("wx_errCode", errCode);
		b.putString("wx_errStr", errStr);
		b.putString("wx_transaction", transaction);
		b.putString("wx_openId", openId);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt("wx_errCode");
		errStr = b.getString("wx_errStr");
		transaction = b.getString("wx_transaction");
		openId = b.getString("wx_openId");
	}
}
