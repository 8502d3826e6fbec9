/*
 * Groups the views of one child's row (name, sex and birth rows and their text views, plus a
 * delete layout) with that child's id and a tag.
 */
package com.welvavex.tongyouji.entity;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/***
 * 管理儿童列表的view 当儿童不止一个的时候，新添加的儿子童木夜与这个相似
 *
 */
public class ChildViewEntity {
	public RelativeLayout rl_cname;
	public RelativeLayout rl_csex;
	public RelativeLayout rl_cbirth;
	public TextView tv_cname;
	public TextView tv_csex;
	public TextView tv_cbirth;
	public LinearLayout ll_delete;
	
	public int childId = 0; //0表示新添加的儿童
	public int tag;  //正真的tag
}
