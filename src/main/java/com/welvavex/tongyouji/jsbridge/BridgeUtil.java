package com.welvavex.tongyouji.jsbridge;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BridgeUtil {

	public final static String SAFE_RETURN_DATA = "safeapp://return/"; // 格式为 safeapp://return/{function}/{data}
	public final static String SPLIT_MARK = "/";
	public final static String JS_FETCH_QUEUE_FROM_JAVA = "javascript:safeJSBridge&&safeJSBridge.";

	// safeapp://return/_fetchQueue/[{...}] -> _fetchQueue
	public static String getFunctionFromReturnUrl(String url) {
		// replace removes every occurrence of the prefix; with no slash left, the whole remainder
		// is the function name.
		String temp = url.replace(SAFE_RETURN_DATA, "");
		int index = temp.indexOf(SPLIT_MARK);
		return index == -1 ? temp : temp.substring(0, index);
	}

	// safeapp://return/_fetchQueue/[{...}] -> [{...}]，数据里的 / 保留
	public static String getDataFromReturnUrl(String url) {
		String temp = url.replace(SAFE_RETURN_DATA, "");
		int index = temp.indexOf(SPLIT_MARK);
		// With no slash the data is ""; any slashes after the first stay in the data.
		return index == -1 ? "" : temp.substring(index + 1);
	}

	// javascript:safeJSBridge&&safeJSBridge._fetchQueue(); -> _fetchQueue
	public static String parseFunctionName(String jsUrl) {
		// The regex is greedy: everything from the first "(" to the end, plus an optional ";", is
		// removed.
		return jsUrl.replace(JS_FETCH_QUEUE_FROM_JAVA, "").replaceAll("\\(.*\\);?$", "");
	}

	/**
	 * 读取assets里的js并注入页面（行拼接成一行，js里不能有//注释）
	 */
	public static void webViewLoadLocalJs(WebView view, String path) {
		StringBuilder sb = new StringBuilder();
		try {
			InputStream in = view.getContext().getAssets().open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and joined without a newline, so a // comment would swallow
				// the code after it.
				sb.append(line.trim());
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error nothing is loaded into the page.
			return;
		}
		view.loadUrl("javascript:" + sb.toString());
	}
}
