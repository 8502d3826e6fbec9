/*
 * Common base for the app's screens. onCreate gets the shared preferences helper, then calls the
 * subclass hooks in a fixed order: initView, bindView, setOnClick. The title-bar views are looked
 * up only after initView, so initView must call setContentView. Any title-bar view the layout
 * lacks stays null, and setTitle checks each one before use.
 */
package com.welvavex.tongyouji.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;

/**
 * Activity基类: initView(setContentView) -> bindView -> setOnClick
 * 标题栏(general_title)的View在布局没有时为null
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context context;
	protected SharedPreferenceUtils pre;
	protected View back, menu;
	protected TextView tv_back, tv_menu;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pre = SharedPreferenceUtils.getInstance();
		context = this;
		// Must come before the findViewById calls below, which search the layout that initView
		// sets.
		initView();
		back = findViewById(R.id.back_ll);
		menu = findViewById(R.id.menu_ll);
		tv_back = (TextView) findViewById(R.id.back_text);
		tv_menu = (TextView) findViewById(R.id.menu_tv);
		tv_title = (TextView) findViewById(R.id.title_tv);
		if (back != null) {
			// 默认返回关闭页面, 子类可重设
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// By this point context, pre and the title-bar fields are all assigned, so the subclass
		// hooks can use them. A back listener set in setOnClick replaces the default one.
		bindView();
		setOnClick();
	}

	/** 设置布局, 查找控件 */
	protected abstract void initView();

	/** 填充数据 */
	protected abstract void bindView();

	/** 设置监听 */
	protected abstract void setOnClick();

	/**
	 * 设置标题和右侧菜单文字, menuText为null时隐藏菜单
	 */
	public void setTitle(String title, String menuText) {
		if (tv_title != null) {
			tv_title.setText(title);
		}
		if (menu != null) {
			menu.setVisibility(menuText == null ? View.GONE : View.VISIBLE);
		}
		if (tv_menu != null && menuText != null) {
			tv_menu.setText(menuText);
		}
	}
}
