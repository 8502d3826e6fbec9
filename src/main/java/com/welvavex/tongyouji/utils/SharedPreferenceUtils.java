/*
 * Keeps the login session, profile fields, counters and upload credentials in the private
 * "tyj_configs" preferences file, with one setter and getter per key. getInstance builds a single
 * instance on first use. The constructor assigns static SharedPreferences and Editor fields that
 * every instance shares, so every setter writes through one Editor and commits synchronously.
 * Getters read the preferences directly and fall back to an empty string or 0, except getSex,
 * which falls back to 1.
 */
package com.welvavex.tongyouji.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.welvavex.tongyouji.base.App;

/**
 * 存储参数
 */
public class SharedPreferenceUtils {

	/**
	 * Stays null until getInstance first runs, then holds the shared instance.
	 */
	private static SharedPreferenceUtils mSharedPreferenceUtils;
	/**
     * 保存在手机里面的文件名
     */
	private static String preference_name = "tyj_configs";
	 /**
	  * These fields are static, so any later constructor call replaces the preferences and editor
	  * used by every instance, the singleton included.
	  */
	 private static SharedPreferences mSharedPreferences;
	    /**
	     * One Editor serves all setters; whichever commit runs next writes out every pending put.
	     */
	    private static SharedPreferences.Editor editor;

	   
	/**
	 * 一般通过 getInstance 获取实例
	 * 
	 */
	@SuppressLint("CommitPrefEdits") 
	public SharedPreferenceUtils(Context context) {
		// MODE_PRIVATE limits the file to this app.
		mSharedPreferences = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		
	}

	public static SharedPreferenceUtils getInstance(){
		if(mSharedPreferenceUtils == null){
			// Built from App.Appcontext, so that context has to be assigned before the first call.
			mSharedPreferenceUtils = new SharedPreferenceUtils(App.Appcontext);
		}
		return mSharedPreferenceUtils;
	}
	
	
    public void clear() {
        // Removes every key in the file, including user id, token and upload credentials.
        editor.clear().commit();
    }
    
    /**
     * 存储登录用户的ID
     * @param userId
     */
    public void setUserId(String userId){
    	// The key strings are the names on disk; renaming one makes values saved earlier
    	// unreadable, and the getter then returns its default.
    	editor.putString("userId", userId);
    	// commit writes to disk on the calling thread before returning, unlike apply.
    	editor.commit();
    }
    
    public String getUserId(){
    	// An empty string means no user id is stored, for example after clear.
    	return mSharedPreferences.getString("userId", "");
    }
    
    /**
     * 存储获取的用户的token
     * @param token
     */
    public void setToken(String token){
    	editor.putString("token", token);
    	editor.commit();
    }
    
    public String getToken(){
    	return mSharedPreferences.getString("token", "");
    }
    
    /**
     * 存储第三方登录的UU码
     * @param thirdUnionId
     */
    public void setThirdUnionId(String thirdUnionId){
    	editor.putString("thirdUnionId", thirdUnionId);
    	editor.commit();
    }
    
    public String getThirdUnionId(){
    	return mSharedPreferences.getString("thirdUnionId", "");
    }
    
    /**
     * 存储第三方登录的类型
     * @param type
     */
    public void setThirdType(int type){
    	editor.putInt("thirdType", type);
    	editor.commit();
    }
    
    public int getThirdType(){
    	// Returns 0 when no third-party login type has been saved.
    	return mSharedPreferences.getInt("thirdType", 0);
    }
    
    /**
     * 存储用户的手机号码
     * @param mobilephone
     */
    public void setMobilephone(String mobilephone){
    	editor.putString("mobileNo", mobilephone);
    	editor.commit();
    }
    
    public String getMobilephone(){
    	return mSharedPreferences.getString("mobileNo", "");
    }
    
    /**
     * 存储用户的昵称
     * @param nickname
     */
    public void setNickname(String nickname){
    	editor.putString("nickname", nickname);
    	editor.commit();
    }
    
    public String getNickname(){
    	return mSharedPreferences.getString("nickname", "");
    }
    
    /**
     * 存储用户的个性签名
     * @param name
     */
    public void setInfoSign(String name){
    	editor.putString("infosign", name);
    	editor.commit();
    }
    
    public String getInfoSign(){
    	return mSharedPreferences.getString("infosign", "");
    }
    
    /**
     * 存储用户的性别
     * @param sex
     */
    public void setSex(int sex){
    	editor.putInt("sex", sex);
    	editor.commit();
    }
    
    public int getSex(){
    	// Unlike the other int getters, this one returns 1 when no value is saved.
    	return mSharedPreferences.getInt("sex", 1);
    }
    
    /**
     * 存储用户的生日
     * @param birthady
     */
    public void setBirthday(String birthady){
    	editor.putString("birthday", birthady);
    	editor.commit();
    }
    
    public String getBirthday(){
    	return mSharedPreferences.getString("birthday", "");
    }
    
    /**
     * 存储用户所在的城市
     * @param city
     */
    public void setLocalcity(String city){
    	editor.putString("localcity", city);
    	editor.commit();
    }
    
    public String getLocalcity(){
    	return mSharedPreferences.getString("localcity", "");
    }
    
    /**
     * 存储用户的孩子的信息
     * @param info
     */
    public void setChildInfo(String info){
    	editor.putString("childinfo", info);
    	editor.commit();
    }
    
    public String getChildInfo(){
    	return mSharedPreferences.getString("childinfo", "");
    }
    
    /**
     * 存储我的头像
     * @param path
     */
    public void setAvatarPath(String path){
    	editor.putString("avatarpath", path);
    	editor.commit();
    }
    
    public String getAvatarPath(){
    	return mSharedPreferences.getString("avatarpath", "");
    }
    
    /**
     * 存储粉丝量
     * @param fansNum
     */
    public void setFansNum(int fansNum){
    	editor.putInt("fansnum", fansNum);
    	editor.commit();
    }
    
    public int getFansNum(){
    	return mSharedPreferences.getInt("fansnum", 0);
    }
    
    /**
     * 存储用户关注的人数
     * @param attentions
     */
    public void setAttentions(int attentions){
    	editor.putInt("attentionnum", attentions);
    	editor.commit();
    }
    
    public int getAttentions(){
    	return mSharedPreferences.getInt("attentionnum", 0);
    }
    
    /**
     * 存储用户的游记数量
     * @param notes
     */
    public void setNotes(int notes){
    	editor.putInt("notesnum", notes);
    	editor.commit();
    }
    
    public int gettNotes(){
    	return mSharedPreferences.getInt("notesnum", 0);
    }
    
    /**
     * 存储用户总共的阅读量
     * @param count
     */
    public void setReadcount(int count){
    	editor.putInt("readcount", count);
    	editor.commit();
    }
    
    public int getReadcount(){
    	return mSharedPreferences.getInt("readcount", 0);
    }
    
    /**
     * 存储收藏量
     * @param collects
     */
    public void setCollecs(int collects){
    	editor.putInt("collectnum", collects);
    	editor.commit();
    }
    
    public int getCollecs(){
    	return mSharedPreferences.getInt("collectnum", 0);
    }
    
    /**
     * 存储上传视频时的token
     * @param token
     */
    public void setAccessToken(String token){
    	// The keys come from ConstantUtil constants, so those constants set the names stored in
    	// the file.
    	editor.putString(ConstantUtil.AccessToken, token);
    	editor.commit();
    }
    
    public String getAccessToken(){
    	return mSharedPreferences.getString(ConstantUtil.AccessToken, "");
    }
    
    /**
     * 存储上传视频的ak
     * @param ak
     */
    public void setAk(String ak){
    	editor.putString(ConstantUtil.Ak, ak);
    	editor.commit();
    }
    
    public String getAk(){
    	return mSharedPreferences.getString(ConstantUtil.Ak, "");
    }
    
    /**
     * 存储上传视频的sk
     * @param sk
     */
    public void setSk(String sk){
    	editor.putString(ConstantUtil.Sk, sk);
    	editor.commit();
    }
    
    public String getSk(){
    	return mSharedPreferences.getString(ConstantUtil.Sk, "");
    }
    
    /**
     * 存储秀者上传视频的token
     * @param token
     */
    public void setSetionToken(String token){
    	editor.putString(ConstantUtil.setionToken, token);
    	editor.commit();
    }
    
    public String getSetionToken(){
    	return mSharedPreferences.getString(ConstantUtil.setionToken, "");
    }
    
    /**
     * 存储评价时传递到评价页面的值
     * @param comefrom
     */
    public void setComefrom(String comefrom){
    	editor.putString(ConstantUtil.Comefrom, comefrom);
    	editor.commit();
    }
    
    public String getComefrom(){
    	return mSharedPreferences.getString(ConstantUtil.Comefrom, "");
    }
    
    /**
     * 存储目录是否存在的标记
     * @param targ
     */
    public void setSaveDirect(int targ){
    	// The key must keep this exact spelling, "havedirectoy", to read values already stored.
    	editor.putInt("havedirectoy", targ);
    	editor.commit();
    }
    
    public int getSaveDirect(){
    	return mSharedPreferences.getInt("havedirectoy", 0);
    }
    
    /**
     * 存储定位的位置城市
     * @param city
     */
    public void setLocationCity(String city){
    	// "locationCity" is a separate key from "localcity" used by setLocalcity; the two never
    	// share a value.
    	editor.putString("locationCity", city);
    	editor.commit();
    }
    
    public String getLocationCity(){
    	return mSharedPreferences.getString("locationCity", "");
    }
    
    
    /**
     * 更新用户信息 后台管理
     */
    public void setUpdataUserinfo(int flag){
    	editor.putInt("updatauserinfo", flag);
    	editor.commit();
    }
    
    public int getUpdataUserinfo(){
    	return mSharedPreferences.getInt("updatauserinfo", 0);
    }

}
