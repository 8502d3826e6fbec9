/*
 * Collects request data in two ways: put fills a JSONObject that getEntity sends as the body, and
 * putMap fills a map meant for the query string. The two never mix.
 */
package com.welvavex.tongyouji.https;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数: put 组成JSON请求体, putMap 组成地址参数
 */
public class StringEntityParams {

	private JSONObject json = new JSONObject();
	private Map<String, String> map = new HashMap<String, String>();

	/** 值可为 String, int, boolean, JSONArray */
	public void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// A rejected key or value is printed and left out; the call does not throw.
			e.printStackTrace();
		}
	}

	public void putMap(String key, String value) {
		map.put(key, value);
	}

	public Map<String, String> getMap() {
		// Returns the live map, so later putMap calls change what the caller holds.
		return map;
	}

	/** JSON请求体, UTF-8 */
	public StringEntity getEntity() {
		// Built from the current JSON on each call, so later puts show up in the next entity.
		return new StringEntity(json.toString(), ContentType.APPLICATION_JSON);
	}
}
