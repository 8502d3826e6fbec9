package com.welvavex.tongyouji.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one string, verifyJsApiList, and converts it to and from JSON under the same key with
 * org.json. toJson returns null if building the JSON fails. toObject returns a Config even for
 * invalid input, with the field left null.
 */
public class Config {

	private String verifyJsApiList;
	
	public  String getVerifyJsApiList() {
		return verifyJsApiList;
	}

	public void setVerifyJsApiList(String strings) {
		this.verifyJsApiList = strings;
	}
	// Creates JSON string from object
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		String returnStr = null;
		try {
			jsonObject.put(VERIFYJSAPILIST_STR, getVerifyJsApiList());
			returnStr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnStr;
	}

	private static final String VERIFYJSAPILIST_STR = "verifyJsApiList";

	

	// 由JSON字符串创建配置对象
	public static Config toObject(String jsonStr) {
		Config c = new Config();
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			
			// A missing key leaves the value null instead of throwing.
			c.setVerifyJsApiList( jsonObject.has(VERIFYJSAPILIST_STR) ? jsonObject.getString(VERIFYJSAPILIST_STR) : null);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return c;
	}
}
