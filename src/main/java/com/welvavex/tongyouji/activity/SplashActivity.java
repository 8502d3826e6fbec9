/*
 * Opens MainActivity when a user id is stored and LoginActivity otherwise, finishing itself either
 * way; a noteId extra is parked in the static field for MainActivity to read.
 */
package com.welvavex.tongyouji.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;

/**
 * 启动页: 已登录进入首页, 否则进入登录
 */
public class SplashActivity extends Activity {

	/** 要打开的笔记详情id, MainActivity打开后清空 */
	public static String noteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		String id = getIntent().getStringExtra("noteId");
		// Only a non-empty extra replaces noteId, so a plain launch keeps a value that is still
		// waiting.
		if (!TextUtils.isEmpty(id)) {
			noteId = id;
		}

		if (TextUtils.isEmpty(SharedPreferenceUtils.getInstance().getUserId())) {
			Utils.showActivity(this, LoginActivity.class, true);
		} else {
			Utils.showActivity(this, MainActivity.class, true);
		}
	}
}
