package com.welvavex.tongyouji.views.horizontalscrollview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welvavex.tongyouji.R;

import java.util.List;
import java.util.Map;

/**
 * 游记模板横向列表的适配器，数据为 {coverImg, id}
 */
public class HorizontalScrollViewAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, String>> mDatas;

	public HorizontalScrollViewAdapter(Context context, List<Map<String, String>> mDatas) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public View getView(int position, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.activity_index_gallery_item, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		Picasso.with(mContext).load(mDatas.get(position).get("coverImg")).into(image);
		return view;
	}
}
