/*
 * One share menu entry made of an icon id, a share id and its label text; both ids are plain ints.
 */
package com.welvavex.tongyouji.entity;

/**
 * 分享菜单项
 */
public class ShareItemEntity {
	private int iconId;
	private int shareId;
	private String text;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
