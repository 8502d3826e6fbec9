package com.welvavex.tongyouji.utils;

import android.view.View;

/**
 * 控制编辑栏(editTextBody)的显示和隐藏
 */
public class CirclePublicCommentContral {

	private View mEditTextBody;

	public CirclePublicCommentContral(View editTextBody) {
		mEditTextBody = editTextBody;
	}

	/**
	 * @param visibility View.VISIBLE / View.GONE
	 * @param position 当前文字框所在行, -1 为无 (行号由适配器保存)
	 */
	public void editTextBodyVisible(int visibility, int position, int commentType, int replyPosition) {
		mEditTextBody.setVisibility(visibility);
	}
}
