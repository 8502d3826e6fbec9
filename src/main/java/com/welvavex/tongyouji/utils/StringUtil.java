package com.welvavex.tongyouji.utils;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 手机号: 1开头的11位数字 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 上传文件名, 每次调用都不同 */
	public static String getAvatarName() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
