/*
 * Feeds a fixed five-entry menu grid, pairing each icon in imglist with the label at the same
 * index in namelist. getItem returns the label and getItemId returns the position, so a click
 * handler can identify the entry by either one.
 */
package com.welvavex.tongyouji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.tongyouji.R;

public class MytabGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must stay the same length and order as namelist, since getCount uses this array and getView
	 * indexes both.
	 */
	private int[] imglist = { R.drawable.travels_icon,
			R.drawable.collection_icon, R.drawable.friends_icon,
			R.drawable.mydata_icon,R.drawable.setup_icon };
	private String[] namelist = { "我的游记", "我的收藏", "好友列表", "个人资料","设置" };

	public MytabGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return imglist.length;
	}

	@Override
	public Object getItem(int positoin) {
		return namelist[positoin];
	}

	@Override
	public long getItemId(int positoin) {
		return positoin;
	}

	@Override
	public View getView(int positoin, View convertView, ViewGroup parent) {
		holdView holdview = null;
		// View lookups run only once per inflated cell; recycled cells reuse the holder stored in
		// their tag.
		if (convertView == null) {
			holdview = new holdView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_layout, null);
			holdview.iv_category = (ImageView) convertView
					.findViewById(R.id.grid_item_icon);
			holdview.tv_name = (TextView) convertView
					.findViewById(R.id.grid_item_title);
			convertView.setTag(holdview);
		} else {
			holdview = (holdView) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled cell never keeps the previous entry's
		// icon or label.
		holdview.iv_category.setImageResource(imglist[positoin]);
		holdview.tv_name.setText(namelist[positoin]);
		return convertView;
	}

	class holdView {
		private ImageView iv_category;
		private TextView tv_name;
	}

}
