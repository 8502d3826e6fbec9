/*
 * Thin static wrapper over one shared AsyncHttpClient. Every call resolves its address through
 * getAbsoluteUrl and sends either a GET with query parameters or a POST with a JSON body. The
 * third form also turns a map into the query string.
 */
package com.welvavex.tongyouji.https;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 网络请求, 地址相对于 Apis.API_HOST
 */
public class Requestor {

	private static final String JSON_TYPE = "application/json; charset=UTF-8";
	private static AsyncHttpClient client = new AsyncHttpClient();

	private static String getAbsoluteUrl(String url) {
		// Any address beginning with "http" (https included) is used as is; otherwise it is
		// appended to Apis.API_HOST, as with "user/findPwd".
		return url.startsWith("http") ? url : Apis.API_HOST + url;
	}

	/** GET, 参数拼在地址后 */
	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(context, getAbsoluteUrl(url), params, handler);
	}

	/** POST, JSON请求体 */
	public static void post(Context context, String url, StringEntity entity,
			AsyncHttpResponseHandler handler) {
		client.post(context, getAbsoluteUrl(url), entity, JSON_TYPE, handler);
	}

	/** POST, urlchar拼在地址后作参数, entity为JSON请求体(可为null) */
	public static void post(Context context, String url, Map<String, String> urlchar,
			StringEntity entity, AsyncHttpResponseHandler handler) {
		// The map's pairs become the query string of the full address, while entity, if given,
		// stays the body.
		String fullUrl = AsyncHttpClient.getUrlWithQueryString(false,
				getAbsoluteUrl(url), new RequestParams(urlchar));
		client.post(context, fullUrl, entity, JSON_TYPE, handler);
	}
}
