// Stand-in for the QQ connect SDK (com.tencent.connect), not the SDK: own code, only what the app calls.
package com.tencent.connect.auth;

/** 登录得到的 openid 和 access_token */
public class QQToken {
	private String appId;
	private String openId;
	private String accessToken;
	private String expiresIn;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}
}
