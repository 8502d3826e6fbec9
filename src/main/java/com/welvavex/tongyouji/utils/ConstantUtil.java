package com.welvavex.tongyouji.utils;

/**
 * 常量
 */
public class ConstantUtil {

	/** 微信AppID */
	public static final String WX_APPID = "wx_tongyouji";
	/** QQ AppId */
	public static final String QQ_AppId = "1100000000";

	/** WebView缓存路径 */
	public static final String webCacheString = "/data/data/com.welvavex.tongyouji/cache/webviewCache";

	/** SharedPreferences 的key */
	public static final String AccessToken = "accessToken";
	public static final String Ak = "ak";
	public static final String Sk = "sk";
	public static final String setionToken = "sessionToken";
	public static final String Comefrom = "comefrom";
}
