/* safeJSBridge: H5 页面与 app 通信（协议 safeapp://，由 BridgeWebView 注入；行会拼接，只用块注释、分号结尾） */
(function () {
	if (window.safeJSBridge) {
		return;
	}
	var CUSTOM_PROTOCOL_SCHEME = 'safeapp';
	var QUEUE_HAS_MESSAGE = '__QUEUE_MESSAGE__/';
	var messagingIframe = document.createElement('iframe');
	messagingIframe.style.display = 'none';
	document.documentElement.appendChild(messagingIframe);
	var sendMessageQueue = [];
	var messageHandlers = {};
	var responseCallbacks = {};
	var uniqueId = 1;
	var defaultHandler = null;

	function init(handler) {
		defaultHandler = handler;
	}

	function registerHandler(handlerName, handler) {
		messageHandlers[handlerName] = handler;
	}

	function callHandler(handlerName, data, responseCallback) {
		_doSend({ handlerName: handlerName, data: data }, responseCallback);
	}

	function send(data, responseCallback) {
		_doSend({ data: data }, responseCallback);
	}

	/* 消息进队列，再通知 app 来取 */
	function _doSend(message, responseCallback) {
		if (responseCallback) {
			var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
			responseCallbacks[callbackId] = responseCallback;
			message.callbackId = callbackId;
		}
		sendMessageQueue.push(message);
		messagingIframe.src = CUSTOM_PROTOCOL_SCHEME + '://' + QUEUE_HAS_MESSAGE;
	}

	/* app 调用：把队列交回 safeapp://return/_fetchQueue/{json} */
	function _fetchQueue() {
		var messageQueueString = JSON.stringify(sendMessageQueue);
		sendMessageQueue = [];
		messagingIframe.src = CUSTOM_PROTOCOL_SCHEME + '://return/_fetchQueue/' + encodeURIComponent(messageQueueString);
	}

	/* app 发来的消息：回应或调用 js handler */
	function _handleMessageFromNative(messageJSON) {
		var message = JSON.parse(messageJSON);
		var responseCallback;
		if (message.responseId) {
			responseCallback = responseCallbacks[message.responseId];
			if (responseCallback) {
				responseCallback(message.responseData);
				delete responseCallbacks[message.responseId];
			}
			return;
		}
		if (message.callbackId) {
			var callbackResponseId = message.callbackId;
			responseCallback = function (responseData) {
				_doSend({ responseId: callbackResponseId, responseData: responseData });
			};
		}
		var handler = message.handlerName ? messageHandlers[message.handlerName] : null;
		handler = handler || defaultHandler;
		if (handler) {
			handler(message.data, responseCallback);
		}
	}

	window.safeJSBridge = {
		init: init,
		send: send,
		registerHandler: registerHandler,
		callHandler: callHandler,
		_fetchQueue: _fetchQueue,
		_handleMessageFromNative: _handleMessageFromNative
	};

	var readyEvent = document.createEvent('Events');
	readyEvent.initEvent('safeJSBridgeReady');
	readyEvent.bridge = window.safeJSBridge;
	document.dispatchEvent(readyEvent);
})();
