/*
 * Title bar setup made of a type string and a list of HeadItemEntity buttons; itemlist stays null
 * until it is set.
 */
package com.welvavex.tongyouji.entity;

import java.util.List;

/**
 * H5标题栏配置 (headdata)
 */
public class HeadDataEntity {
	private String type;
	private List<HeadItemEntity> itemlist;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<HeadItemEntity> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<HeadItemEntity> itemlist) {
		this.itemlist = itemlist;
	}
}
