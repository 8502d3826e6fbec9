/*
 * Shows the activity_preview layout and adds no data binding or click handling.
 */
package com.welvavex.tongyouji.activity;

import com.welvavex.tongyouji.R;

public class PreViewActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_preview);
		}

	@Override
	protected void bindView() {

	}

	@Override
	protected void setOnClick() {
		
	}

}
