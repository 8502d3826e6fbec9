/*
 * Profile data returned for a user: nickname, phone, head image, signature, int sex, city,
 * birthday and five counters. Birthday is in server format, so Utils.transformBirthdayFormat is
 * the way to a yyyy-MM-dd string.
 */
package com.welvavex.tongyouji.entity;

/**
 * 用户信息 (user/getUserInfo), birthday为服务器格式
 */
public class UserInfoEntity {
	private String nickName;
	private String mobilePhone;
	private String headImg;
	private String signature;
	/**
	 * sex is an int code, the same int form ChildInfoEntity uses.
	 */
	private int sex;
	private String cityName;
	private String birthday;
	/**
	 * The five counters are ints, so a count that is never set reads as 0 rather than null.
	 */
	private int fansNum;
	private int attentionNum;
	private int readNum;
	private int collectNum;
	private int notesNum;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public int getNotesNum() {
		return notesNum;
	}

	public void setNotesNum(int notesNum) {
		this.notesNum = notesNum;
	}
}
