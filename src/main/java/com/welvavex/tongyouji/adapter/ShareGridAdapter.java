/*
 * Shows share targets in a grid, each cell filled with the icon resource and text of one
 * ShareItemEntity. Cells are inflated once and then recycled through a holdView stored as the
 * view's tag. getItem and getItemId both return the position rather than the entity, so callers
 * look the entity up in their own list.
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
import com.welvavex.tongyouji.entity.ShareItemEntity;

import java.util.ArrayList;

/**
 * 游记分享GridView
 */
public class ShareGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShareItemEntity> shareList;

    public ShareGridAdapter(Context context, ArrayList<ShareItemEntity>
            shareList) {
        this.context = context;
        // The caller's list reference is stored without copying, so later changes to it show once
        // the adapter is notified.
        this.shareList = shareList;
    }

    @Override
    public int getCount() {
        // shareList must not be null; its size is read directly.
        return shareList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holdView holdview = null;
        if (null == convertView) {
            holdview = new holdView();
            convertView = LayoutInflater.from(context).inflate
                    (R.layout.share_grid_item, null);
            holdview.iv_img = (ImageView) convertView.findViewById(R.id
                    .share_img);
            holdview.tv_name = (TextView) convertView.findViewById(R.id
                    .share_name);
            convertView.setTag(holdview);
        } else {
            holdview = (holdView) convertView.getTag();
        }
        ShareItemEntity shareitem = shareList.get(position);
        // A null entry leaves the cell untouched, so a recycled cell keeps the icon and text of
        // the entry it showed before.
        if (shareitem != null) {
            holdview.iv_img.setImageResource(shareitem.getIconId());
            holdview.tv_name.setText(shareitem.getText());
        }
        return convertView;
    }

    class holdView {
        ImageView iv_img;
        TextView tv_name;
    }
}
