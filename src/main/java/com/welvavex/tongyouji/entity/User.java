/*
 * Row holder for the local user table in DatabaseHelper; name and today_step match its columns,
 * and user_id carries the id string.
 */
package com.welvavex.tongyouji.entity;

/**
 * 计步用户 (user表), name存最后记录的日期
 */
public class User {
	private String user_id;
	private String name;
	private int today_step;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getToday_step() {
		return today_step;
	}

	public void setToday_step(int today_step) {
		this.today_step = today_step;
	}
}
