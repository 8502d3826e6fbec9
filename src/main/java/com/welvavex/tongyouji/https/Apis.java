/*
 * Holds the server addresses and endpoint names the app uses. Most user and travel-note endpoints
 * are relative paths. The web page addresses are built by joining WEB_HOST with a path. All are
 * compile-time constants, so their values are copied into the classes that use them, and those
 * classes must be recompiled when a value changes.
 */
package com.welvavex.tongyouji.https;

/**
 * 针对主机名域名等设置
 * */
public class Apis {
	/**
	 * Base address for the JSON interface.
	 */
	public final static String API_HOST = "http://travel-test.example/api/";
	/**
	 * Base for pages shown in the in-app web view; all the web_ constants and notes start with it.
	 */
	public final static String WEB_HOST = "http://travel-test.example/";

	////////// 前方服务器地址生命///////////////////
	public final static String domain = "travel-test.example";

	public final static String bos_key = "BaiduCloudEngine";
	
	/**
	 * 用户接口
	 * **/
	public static final String wx_token = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	// 微信授权，获取AccessToken
	public static final String user_getcode = "user/getMessageCode";
	//发送短信验证码
	public static final String user_code = "user/userLoginByMessage";
	//验证短信登录
	public static final String user_checkcode = "user/messageCodeCheck";
	//验证短信验证码
	public static final String user_register = "user/userRegister";
	//用户注册
	public static final String user_qqlogin = "user/userLoginByQQ";
	//用户qq登录
	public static final String user_wxlogin = "user/userLoginByWeiXin";
	//用户微信第三方登录
	public static final String user_registhird = "user/userRegisterByThird";
	//用户微信qq第三方方式注册(绑定手机号)
	public static final String user_login = "user/userLogin";
	//用户登录
	public static final String user_edit = "user/editUserInfo";
	//用户编辑资料
	public static final String user_reset = "user/findPwd";
	//用户重设密码
	public static final String user_info = "user/getUserInfo";
	//获取用户信息
	public static final String user_getchild = "userChild/aLLUserChild";
	//获取用户孩子信息
	public static final String user_modifchild = "userChild/newOrMmodificationUserChild";
	//用户添加/修改孩子信息
	public static final String user_saveDirec = "user/addressBookSave";
	//保存通讯录
	public static final String user_deletechild = "userChild/delectUserChild";
	//删除孩子信息
	
	/** webview界面（+号发帖功能）**/
	public final static String web_collect = WEB_HOST+"Travel/MyCollection";//收藏
	/**
	 * Joins WEB_HOST and "Follow/MyFollow"; MyFragment passes it as the "weburl" extra for grid
	 * position 2.
	 */
	public final static String web_follow = WEB_HOST+"Follow/MyFollow";//关注
	public final static String web_footpri = WEB_HOST+"NotesShare/MyFootprint";//足迹
	/**
	 * The same page as web_footpri, plus the query parameter issue=true.
	 */
	public final static String web_footpri_issue = WEB_HOST+"NotesShare/MyFootprint?issue=true";//游记
	public final static String web_index = WEB_HOST+"Home/index";
	/**
	 * Ends with "noteId=", so callers append the note id directly.
	 */
	public final static String notes = WEB_HOST+"Travel/NotesDetail?noteId=";
	
	/**游记模板**/
	public final static String travel_notes = "TravelNotes/getNotesTemplate"; 
	public final static String travel_note = "TravelNotes/getNoteTemplate";
	/**
	 * Ends with "userId=", so the user id must be appended before sending.
	 */
	public final static String add_travelnotes = "TravelNotes/addOrUpdateNote?userId="; 
	public final static String getCitys = "user/getCityList";
	/**
	 * Ends with "NoteID=" and needs the note id appended.
	 */
	public final static String getNote = "TravelNotes/getTravelsNote?NoteID=";
}
