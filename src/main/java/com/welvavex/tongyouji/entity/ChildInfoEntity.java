/*
 * Child record of id, name, int sex and birthday; Utils.transformBirthdayFormat turns the
 * server-format birthday into yyyy-MM-dd, and transchildBirthformat turns it back.
 */
package com.welvavex.tongyouji.entity;

/**
 * 小孩信息, birthday为服务器格式
 */
public class ChildInfoEntity {
	private int id;
	private String name;
	private int sex;
	private String birthday;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
