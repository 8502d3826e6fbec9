package com.welvavex.tongyouji.jsbridge;

/**
 * Shared handler and message names for the bridge. Lookups use the values as exact keys, so the
 * value, not the field name, must match the page. Casing varies: "Refresh", "OnMenuRefresh",
 * "MySendNotice" and "SafeTip" are mixed case, and updateUserinfo maps to "updateData". The fields
 * are public, static and not final, so any code can reassign them.
 */
public class NameMaching {

	/**
	 * BridgeWebView runs the handler under this name for every ordinary URL load.
	 */
	public static String Config="config";
	
	public static String BtnSetting="btnsetting";
	
	public static String OnMenuShareAppMessage = "onmenushareappmessage";
	public static String ShareAppMessage = "shareappmessage";
	public static String OnMenuShareWX= "onmenusharewx";
	public static String ShareWX  = "sharewx";
	public static String Refresh = "Refresh";
	public static String OnMenuRefresh = "OnMenuRefresh";
	public static String OnMenuShareWXZone = "onmenusharewxzone";
	public static String ShareWXZone = "sharewxzone";
	public static String OnMenuShareQQ = "onmenushareqq";
	public static String ShareQQ = "shareqq";
	public static String OnMenuShareQQZone = "onmenushareqqzone";
	public static String ShareQQZone = "shareqqzone";
	
	public static String OnMenuSendNotice = "onmenusendnotice";
	public static String SendNotice = "sendnotice";
	
	public static String SendRemind = "sendremind";
	
	public static String OnMenuSendReport = "onmenusendreport";
	
	public static String SendReport = "sendrepor";
	//拍照
	public static String onMenuPhotograph = "onmenuphotograph";
	public static  String photograph="photograph";
	//设置头像
	public static String sethead = "sethead";
	public static String onHead= "onhead";
	
	public static String MySendNotice = "MySendNotice";
	
	public static String SafeTip = "SafeTip";

	//更新用户信息
	public static String updateUserinfo="updateData";
}
