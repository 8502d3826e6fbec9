// Stand-in for the QQ connect SDK (com.tencent.connect), not the SDK: own code, only what the app calls.
// getUserInfo answers the QQ user's profile at once, on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject o = new JSONObject();
		try {
			o.put("ret", 0);
			o.put("nickname", "QQ用户");
			o.put("figureurl_qq_2", "http://bj.bcebos.com/tongyouji/qq-avatar.png");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(o);
			}
		});
	}
}
