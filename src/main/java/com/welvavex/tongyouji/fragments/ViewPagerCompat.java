/*
 * ViewPager whose swipe paging can be switched off. After setViewTouchMode(true), both touch hooks
 * return false before the pager sees the event, so pages change only through code.
 */
package com.welvavex.tongyouji.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手势滑动的 ViewPager（首页的 tab 只能点选）
 */
public class ViewPagerCompat extends ViewPager {

	private boolean mViewTouchMode = false;

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param b true 时不能滑动
	 */
	public void setViewTouchMode(boolean b) {
		mViewTouchMode = b;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuit: in locked mode the parent is never asked, so child views still receive
		// their touches.
		return !mViewTouchMode && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mViewTouchMode && super.onTouchEvent(ev);
	}
}
