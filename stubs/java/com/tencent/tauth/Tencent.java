// Stand-in for the QQ connect SDK (com.tencent.tauth), not the SDK: own code, only what the app calls.
// login and shareToQQ answer at once with success, on the main thread, as the QQ app would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** 本机的 QQ 用户 */
	public static final String OPENID = "qqopenid-1";

	private static int tokenCount = 0;

	private QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject o = new JSONObject();
		try {
			o.put("ret", 0);
			o.put("openid", OPENID);
			synchronized (Tencent.class) {
				o.put("access_token", "qqtoken-" + (++tokenCount));
			}
			o.put("expires_in", 7776000);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		complete(listener, o);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		JSONObject o = new JSONObject();
		try {
			o.put("ret", 0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		complete(listener, o);
	}

	/** 结果已直接交给监听器, 这里没有要处理的 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public QQToken getQQToken() {
		return token;
	}

	static void complete(final IUiListener listener, final Object response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
