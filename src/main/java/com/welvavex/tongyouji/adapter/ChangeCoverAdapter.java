/*
 * Shows candidate cover images in a grid and marks one of them as chosen. Entries that start with
 * "http" load by URL and all others load as local file paths; both are cropped to 200x200. A tap
 * writes the tapped entry to the static ChangeCoverActivity.coverImg and moves clickTemp to that
 * position. It then redraws the list so that only that cell shows the choice mark.
 */
package com.welvavex.tongyouji.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.ChangeCoverActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 更换封面适配器
 */
public class ChangeCoverAdapter extends BaseAdapter {

	private ChangeCoverActivity mContext;
	private ArrayList<String> mData;
	/**
	 * Position of the marked cell. It starts at 0, so the first cell shows the mark before any
	 * tap.
	 */
	private int clickTemp = 0;

	public ChangeCoverAdapter(ChangeCoverActivity context,
			ArrayList<String> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// mData must not be null; its size is read directly.
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cover, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any string starting with "http", so also "https", is treated as a remote URL.
		if (mData.get(position).startsWith("http")) {
			Picasso.with(mContext).load(mData.get(position)).resize(200, 200).centerCrop()
					.into(holder.coverimg);
		}
		else {
			Picasso.with(mContext).load(new File(mData.get(position))).resize(200, 200).centerCrop()
					.into(holder.coverimg);
		}
		// Visibility is set on every bind, because a recycled cell would otherwise keep the mark
		// of the row it showed before.
		if (position == clickTemp) {
			holder.cover_choise.setVisibility(View.VISIBLE);
		} else {
			holder.cover_choise.setVisibility(View.GONE);
		}
		// position is captured per bind, so a recycled cell's listener is replaced and always
		// refers to the row it currently shows.
		holder.coverimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 通过静态字段传递所选封面
				ChangeCoverActivity.coverImg = mData.get(position);
				setSeclection(position);
				// The redraw runs getView again for every visible cell, which moves the mark to
				// the new clickTemp.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	public class ViewHolder {
		public ImageView coverimg, cover_choise;

		public ViewHolder(View view) {
			coverimg = (ImageView) view.findViewById(R.id.cover_img);
			cover_choise = (ImageView) view.findViewById(R.id.cover_choise);
		}
	}
}
