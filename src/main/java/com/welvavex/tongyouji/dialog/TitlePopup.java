/*
 * Drop-down menu window anchored to a view. Items are collected with addAction and drawn by an
 * inner adapter as single-line white TextViews with an optional left icon. A tap dismisses the
 * window, then passes the chosen ActionItem and its position to the registered listener. show
 * refreshes the adapter first, so items changed since the last display appear.
 */
package com.welvavex.tongyouji.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.entity.ActionItem;

import java.util.ArrayList;

/**
 * 标题栏右上角弹出的菜单
 */
public class TitlePopup extends PopupWindow {
	private Context mContext;
	private ListView mListView;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_popup, null));
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The listener is optional; without one a tap only closes the menu.
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	public void show(View view) {
		adapter.notifyDataSetChanged();
		showAsDropDown(view, 0, 0, Gravity.RIGHT);
	}

	public void addAction(ActionItem action) {
		// Null items are dropped so getView never reads a null ActionItem.
		if (action != null) {
			mActionItems.add(action);
		}
	}

	public void removerAction(ActionItem action) {
		// Removes the first item equal to action; an item added twice needs two removals.
		mActionItems.remove(action);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mActionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView;
			// A new view is built only when no recycled one is offered; a reused view keeps its
			// styling and gets new text and icon below.
			if (textView == null) {
				textView = new TextView(mContext);
				textView.setTextColor(0xffffffff);
				textView.setTextSize(16);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setSingleLine(true);
				// 10dp in pixels: density 2.0 gives pad 20, so 40px left and right and 20px top
				// and bottom.
				int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
				textView.setPadding(pad * 2, pad, pad * 2, pad);
				textView.setCompoundDrawablePadding(pad);
			}
			ActionItem item = mActionItems.get(position);
			textView.setText(item.mTitle);
			// 菜单项可以没有图标
			textView.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(), null, null, null);
			return textView;
		}
	};

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
