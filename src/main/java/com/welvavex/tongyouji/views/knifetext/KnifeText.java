/*
 * A plain EditText subclass with the constructors used from code and from XML inflation.
 */
package com.welvavex.tongyouji.views.knifetext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 游记文字页的输入框
 */
public class KnifeText extends EditText {

	public KnifeText(Context context) {
		super(context);
	}

	public KnifeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
