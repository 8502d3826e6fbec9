package com.welvavex.tongyouji.utils;

import com.welvavex.tongyouji.R;

/**
 * 文字颜色值转颜色资源id (与编辑文字界面的色板一致)
 */
public class ColorChangeUtil {

	public static int ChangeColor(String color) {
		if ("#686D71".equals(color)) {
			return R.color.caonima2;
		} else if ("#FC0003".equals(color)) {
			return R.color.caonima3;
		} else if ("#FD8A00".equals(color)) {
			return R.color.caonima4;
		} else if ("#3BB343".equals(color)) {
			return R.color.caonima5;
		} else if ("#1562F9".equals(color)) {
			return R.color.caonima6;
		} else if ("#B24DBC".equals(color)) {
			return R.color.caonima7;
		}
		return R.color.caonima1; // #2E2E2E, 默认
	}
}
