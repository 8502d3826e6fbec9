package com.welvavex.tongyouji.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 富文本编辑（jp.wasabeef.richeditor 已有调用方用到的全部方法）
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

	public RichEditor(Context context) {
		super(context);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
