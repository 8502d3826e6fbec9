package com.welvavex.tongyouji.jsbridge;

/**
 * Contract for sending data to the page, with an optional reply callback.
 */
public interface WebViewJavascriptBridge {
	
	/**
	 * 
	 * 发送消息到webview
	 * 
	 */
	public void send(String data);

	public void send(String data,CallBackFunction responseCallback);
}
