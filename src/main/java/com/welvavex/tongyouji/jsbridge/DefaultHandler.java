package com.welvavex.tongyouji.jsbridge;

/**
 * 没有注册 handler 的消息由它处理
 */
public class DefaultHandler implements BridgeHandler {

	@Override
	public void handler(String data, CallBackFunction function) {
		if (function != null) {
			function.onCallBack("DefaultHandler response data");
		}
	}
}
