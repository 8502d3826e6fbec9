package com.welvavex.tongyouji.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
* 
* @description 拼音工具类
*
 */
public class PinyinUtils {

	/**
	 *判断字符串的首个字母
	 *<p>如果是数字显示 “定位” str = 0  热门str = 1</p>
	 * @param str
	 * @return
	 */
	public static String getFirstLetter(String str) {
		String pin;
		// Null or empty input maps to "定位".
		if (TextUtils.isEmpty(str))
			return "定位";
		// 取首字母
		pin = str.substring(0, 1);
		// 正则表达式
		Pattern p = Pattern.compile("^[A-Za-z]+$");
		// Only the first UTF-16 char is examined. Letters are uppercased, e.g. "beijing" gives
		// "B".
		if (p.matcher(pin).matches()) {
			pin = pin.toUpperCase();
		} else if ("0".equals(pin)) {
			// Every other first char, including Chinese characters and digits other than 0 and 1,
			// also maps to "定位".
			pin = "定位";
		} else if ("1".equals(pin)) {
			pin = "热门";
		} else {
			// 其他符号显示“定位”
			pin= "定位";
		}
		return pin;
	}
}
