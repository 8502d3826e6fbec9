package com.welvavex.tongyouji.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 浏览大图的 ImageView
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
