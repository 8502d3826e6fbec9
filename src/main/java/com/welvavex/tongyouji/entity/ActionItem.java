/*
 * A value holder that pairs a title with an optional drawable, an int type and an optional code
 * string. Constructors that take resource ids load the title or drawable through the Context's
 * resources. Any field a constructor does not set stays null, except type, which every constructor
 * sets.
 */
package com.welvavex.tongyouji.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem
{
	private int type;
	public ActionItem(Drawable drawable, CharSequence title,int type)
	{
		mDrawable = drawable;
		mTitle = title;
		this.type = type;
	}

	public ActionItem(Context context, int titleId,int drawableId,int type)
	{
		// Only this constructor records the title resource id; after any other constructor,
		// getTitleId returns null.
		mTitleId = Integer.valueOf(titleId);
		mTitle = context.getResources().getText(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
		this.type = type;
	}

	public ActionItem(Context context, CharSequence title ,int drawableId,int type)
	{
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
		this.type = type;
	}

	/**
	 * This constructor and the four-argument code-string one leave mDrawable null, so callers of
	 * getDrawable must handle null.
	 */
	public ActionItem(Context context, CharSequence title,int type)
	{
		mTitle = title;
		mDrawable = null;
		this.type = type;
	}
	
	public ActionItem(Context context, CharSequence title,int type,String codeString,int drawableId)
	{
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
		this.type = type;
		this.codeString = codeString;
	}
	
	public ActionItem(Context context, CharSequence title,int type,String codeString)
	{
		mTitle = title;
		mDrawable = null;
		this.type = type;
		this.codeString = codeString;
	}

	public Drawable getDrawable()
	{
		return this.mDrawable;
	}

	public CharSequence getTitle()
	{
		return this.mTitle;
	}

	public Integer getTitleId()
	{
		return this.mTitleId;
	}
		


	public int getType() {
		return type;
	}
	private String codeString;

	public String getCodeString() {
		return codeString;
	}

	public Drawable mDrawable;
	public CharSequence mTitle;
	private Integer mTitleId;
}
