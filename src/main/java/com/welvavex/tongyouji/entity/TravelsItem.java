/*
 * One page of a travel note: image location, text and text styles, all kept as strings. Only the
 * text (mark) can change after construction; the style fields are fixed by the constructor.
 */
package com.welvavex.tongyouji.entity;

/**
 * 游记的一页: 图片(网络地址或本地路径, 无图为"")和文字及其样式
 */
public class TravelsItem {
	private String url;
	private String mark;
	private String textSize;
	private String textColor;
	private String textBold;
	private String textAlign;

	public TravelsItem(String url, String mark, String textSize,
			String textColor, String textBold, String textAlign) {
		this.url = url;
		this.mark = mark;
		this.textSize = textSize;
		this.textColor = textColor;
		this.textBold = textBold;
		this.textAlign = textAlign;
	}

	/** 不为null, 无图片时为"" */
	public String getUrl() {
		// Null becomes "", so callers can test for no image with isEmpty instead of a null check.
		return url == null ? "" : url;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getTextSize() {
		return textSize;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getTextBold() {
		return textBold;
	}

	public String getTextAlign() {
		return textAlign;
	}
}
