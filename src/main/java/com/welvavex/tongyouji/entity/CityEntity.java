/*
 * A city record whose fastjson mapping renames three properties: the id is read and written as
 * "id", the initials as "shouZiMu" and the pinyin as "quanPin". cityName and prvID keep their bean
 * names. The no-arg constructor lets the parser build an empty instance and fill it through the
 * setters.
 */
package com.welvavex.tongyouji.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 城市实体类
 * 
 */
public class CityEntity {
	/**
	 * 城市ID
	 */
	private int cityid;
	/**
	 * 城市名称
	 */
	private String cityName;
	/**
	 * 所属省份
	 */
	private int prvID;
	/**
	 * 首字母
	 */
	private String initials;
	/**
	 * 城市名称拼音
	 */
	private String pinyin;

	public CityEntity(){}

	public CityEntity(int cityid, String cityName, int prvID,
			String initials, String pinyin) {
		super();
		this.cityid = cityid;
		this.cityName = cityName;
		this.prvID = prvID;
		this.initials = initials;
		this.pinyin = pinyin;
	}
	
	/**
	 * This constructor leaves prvID at 0 and initials and pinyin null.
	 */
	public CityEntity(int cityid, String cityName) {
		super();
		this.cityid = cityid;
		this.cityName = cityName;
	}

	@JSONField(name="id")
	public int getCityid() {
		return cityid;
	}
	@JSONField(name="id")
	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getPrvID() {
		return prvID;
	}

	public void setPrvID(int prvID) {
		this.prvID = prvID;
	}

	@JSONField(name="shouZiMu")
	public String getInitials() {
		return initials;
	}
	@JSONField(name="shouZiMu")
	public void setInitials(String initials) {
		this.initials = initials;
	}
	
	@JSONField(name="quanPin")
	public String getPinyin() {
		return pinyin;
	}
	@JSONField(name="quanPin")
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
}
