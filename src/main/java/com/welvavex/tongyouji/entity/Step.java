/*
 * One row of the step table in DatabaseHelper (id, number, date, userId); id can be set but has no
 * getter here.
 */
package com.welvavex.tongyouji.entity;

/**
 * 每天步数 (step表)
 */
public class Step {
	private int id;
	private String userId;
	private int number;
	private String date;

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
