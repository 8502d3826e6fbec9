/*
 * Fills the scroll view's LinearLayout child with one view per adapter item, replacing any earlier
 * items, and forwards taps on those views to a listener together with the item's position.
 * initDatas assumes the layout already supplies that LinearLayout as child 0.
 */
package com.welvavex.tongyouji.views.horizontalscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滑动的模板列表：子控件为一个横向 LinearLayout，条目由适配器生成
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Read when a tap happens, not when the views are built, so a listener set after initDatas
	 * still gets the clicks; while it is null, taps do nothing.
	 */
	private OnItemClickListener mOnClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container = (LinearLayout) getChildAt(0);
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i, container);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v, position);
					}
				}
			});
			container.addView(view);
		}
	}

	public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
