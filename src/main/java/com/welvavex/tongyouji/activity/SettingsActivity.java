/*
 * Shows the combined size of the app cache and the WebView cache folder, and empties both on tap.
 * It logs out by clearing pre and ChildInfoCache and restarting at LoginActivity in a fresh task.
 * getCacheDirs decides which folders count, so showCacheSize and the clear action walk the same
 * set.
 */
package com.welvavex.tongyouji.activity;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.cache.ChildInfoCache;
import com.welvavex.tongyouji.utils.ConstantUtil;

import java.io.File;

/**
 * 设置: 清除缓存, 退出登录
 */
public class SettingsActivity extends BaseActivity {

	private View rl_clear;// 清除缓存
	private TextView tv_cash;// 缓存大小
	private View btn_esc;// 退出登录

	@Override
	protected void initView() {
		setContentView(R.layout.settings_layout);
		rl_clear = findViewById(R.id.setting_clearcash);
		tv_cash = (TextView) findViewById(R.id.setting_cash_tv);
		btn_esc = findViewById(R.id.setting_esc);
	}

	@Override
	protected void bindView() {
		setTitle("设置", null);
		showCacheSize();
	}

	@Override
	protected void setOnClick() {
		rl_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Size is measured again after deleting, so the label shows whatever could not be
				// removed.
				for (File dir : getCacheDirs()) {
					clearDir(dir);
				}
				showCacheSize();
				Utils.showToast(context, "缓存已清除");
			}
		});

		btn_esc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pre.clear();
				ChildInfoCache.clearAll();
				// 关闭其他页面, 回到登录
				Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
				// CLEAR_TASK together with NEW_TASK makes LoginActivity the only activity in its
				// task, so Back cannot reach pages from the logged-in session.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	/** 应用缓存目录和WebView缓存目录(在前者里面时不重复计算) */
	private File[] getCacheDirs() {
		File web = new File(ConstantUtil.webCacheString);
		// When the WebView folder lies inside getCacheDir, only the outer folder is returned, so
		// its bytes are not counted or walked twice.
		if (web.getAbsolutePath().startsWith(getCacheDir().getAbsolutePath())) {
			return new File[] { getCacheDir() };
		}
		return new File[] { getCacheDir(), web };
	}

	private void showCacheSize() {
		long size = 0;
		for (File dir : getCacheDirs()) {
			size += getSize(dir);
		}
		tv_cash.setText(Formatter.formatFileSize(context, size));
	}

	private long getSize(File file) {
		// Recursion sums file lengths; a missing path or unreadable folder gives null from
		// listFiles and adds 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/** 删除目录下的文件, 目录本身保留 */
	private void clearDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first because File.delete only removes an empty directory;
				// the folder passed in is never deleted itself.
				if (f.isDirectory()) {
					clearDir(f);
				}
				f.delete();
			}
		}
	}
}
