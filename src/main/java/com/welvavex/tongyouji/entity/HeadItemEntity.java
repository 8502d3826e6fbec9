/*
 * One title bar button: the text it shows and the code string that goes with it.
 */
package com.welvavex.tongyouji.entity;

/**
 * H5标题栏按钮项
 */
public class HeadItemEntity {
	private String text;
	private String code;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
