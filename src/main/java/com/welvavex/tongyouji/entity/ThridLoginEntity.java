/*
 * Holds a third-party login result in public fields: a name, a platform type number, a unique id
 * and an avatar value. It is Serializable, and toString prints all four fields.
 */
package com.welvavex.tongyouji.entity;

import java.io.Serializable;

public class ThridLoginEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public int thridType;
	/** 用户唯一标识*/
	public String thridUnionId;
	/**用户头像*/
	public String headImg;
	
	public ThridLoginEntity(){}
	
	
	public ThridLoginEntity(String name, int thridType, String thridUnionId,
			String headImg) {
		super();
		this.name = name;
		this.thridType = thridType;
		this.thridUnionId = thridUnionId;
		this.headImg = headImg;
	}


	@Override
	public String toString() {
		return "ThridLoginEntity [name=" + name + ", thridType=" + thridType
				+ ", thridUnionId=" + thridUnionId + ", headImg=" + headImg
				+ "]";
	}

	
	
}
