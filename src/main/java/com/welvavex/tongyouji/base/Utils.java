/*
 * Static helpers for toasts, switching activities, network state, converting date strings between
 * yyyy-MM-dd and the server's yyyy-MM-dd HH:mm:ss, screen width and version code; none of them
 * keeps state.
 */
package com.welvavex.tongyouji.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class Utils {

	/** 服务器的时间格式 */
	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 显示Toast, 非主线程调用时转到主线程
	 */
	public static void showToast(final Context context, final String msg) {
		// On the main thread the toast shows at once; from other threads it is posted to a
		// main-looper Handler, because a Toast needs a thread with a Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 跳转页面
	 * @param finish 是否关闭当前页面
	 */
	public static void showActivity(Activity activity, Class<?> cls, boolean finish) {
		activity.startActivity(new Intent(activity, cls));
		if (finish) {
			activity.finish();
		}
	}

	/** 是否有网络 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, reported as false.
		return info != null && info.isConnected();
	}

	/** 今天 yyyy-MM-dd */
	public static String getDayFormat() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 服务器时间(yyyy-MM-dd HH:mm:ss) 转为 yyyy-MM-dd, 空或无法解析时返回""
	 */
	public static String transformBirthdayFormat(String date) {
		if (date == null || date.length() == 0) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// parse只读开头的日期部分
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * yyyy-MM-dd 转为服务器时间 yyyy-MM-dd 00:00:00
	 */
	public static String transchildBirthformat(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).format(d);
		} catch (ParseException e) {
			// Unparseable input is returned unchanged rather than converted.
			return date;
		}
	}

	/** 当前时间, 服务器格式 */
	public static String millisecondsFormat() {
		return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 某月的天数
	 * @param date yyyy年MM月
	 */
	public static int getDayByMouth(String date) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// On a parse failure cal keeps the current time, so the result is the day count of the
		// current month; getActualMaximum gives the month's real length, e.g. 29 for February of a
		// leap year.
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 屏幕宽度 px */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** null 转为 "" */
	public static String getstrOutofNull(String str) {
		return str == null ? "" : str;
	}

	/** 版本号 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for a package name the package manager cannot find.
			return 0;
		}
	}
}
