package com.welvavex.tongyouji.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * js 与 java 之间传递的消息
 */
public class Message {

	private String callbackId;
	private String responseId;
	private String responseData;
	private String data;
	private String handlerName;

	private final static String CALLBACK_ID_STR = "callbackId";
	private final static String RESPONSE_ID_STR = "responseId";
	private final static String RESPONSE_DATA_STR = "responseData";
	private final static String DATA_STR = "data";
	private final static String HANDLER_NAME_STR = "handlerName";

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(CALLBACK_ID_STR, getCallbackId());
			jsonObject.put(RESPONSE_ID_STR, getResponseId());
			jsonObject.put(RESPONSE_DATA_STR, getResponseData());
			jsonObject.put(DATA_STR, getData());
			jsonObject.put(HANDLER_NAME_STR, getHandlerName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	// js 队列（json 数组）转成消息列表
	public static List<Message> toArrayList(String jsonStr) throws JSONException {
		List<Message> list = new ArrayList<Message>();
		JSONArray jsonArray = new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Message m = new Message();
			m.setHandlerName(jsonObject.optString(HANDLER_NAME_STR, null));
			m.setCallbackId(jsonObject.optString(CALLBACK_ID_STR, null));
			m.setResponseData(jsonObject.optString(RESPONSE_DATA_STR, null));
			m.setResponseId(jsonObject.optString(RESPONSE_ID_STR, null));
			m.setData(jsonObject.optString(DATA_STR, null));
			list.add(m);
		}
		return list;
	}
}
