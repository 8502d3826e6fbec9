/*
 * Share payload of title, description, link and image address, all strings with plain getters and
 * setters; nothing is checked or filled in by default, so unset fields stay null.
 */
package com.welvavex.tongyouji.entity;

/**
 * H5分享数据: title, desc, link, img_url
 */
public class WxshareEntity {
	private String title;
	private String desc;
	private String link;
	private String img_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
