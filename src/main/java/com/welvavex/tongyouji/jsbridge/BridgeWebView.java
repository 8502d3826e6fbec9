package com.welvavex.tongyouji.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.EditTravelsActivity;
import com.welvavex.tongyouji.views.GifView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	// 页面加载完后导入的本地js
	public String toLoadJs = "WebViewJavascriptBridge.js";
	/**
	 * Holds both "JAVA_CB_" ids from doSend and script function names from loadUrl; each entry is
	 * removed once its reply arrives.
	 */
	Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	/**
	 * Filled by registerHandler and read when routing page messages by handler name.
	 */
	Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();

	/**
	 * btnFun looks callbacks up here by handler name and keeps them after use.
	 */
	public Map<String, CallBackFunction> buttonFunMap = new HashMap<String, CallBackFunction>();
	/**
	 * Used when a page message names no handler or a name that was never registered.
	 */
	BridgeHandler defaultHandler = new DefaultHandler();

	/**
	 * Every URL reported by doUpdateVisitedHistory is appended; getAndRemoveGoBackUrl pops from
	 * the end like a stack.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();// 历史跳转记录
	/**
	 * While non-null, queueMessage buffers here; onPageFinished dispatches the contents once and
	 * sets it to null for good.
	 */
	public List<Message> startupMessage = new ArrayList<Message>();
	ArrayList<CallBackFunction> buttonFuns = new ArrayList<CallBackFunction>(); // 点击按钮的回调

	public void setDefaultHandler(BridgeHandler handler) {
		this.defaultHandler = handler;
	}

	Context context;

	private RelativeLayout lin_errorpage;

	private LinearLayout lin_root, lin_loading;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public BridgeWebView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init() {
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		// JavaScript must be on for both the injected bridge script and the javascript: URLs used
		// to talk to the page.
		this.getSettings().setJavaScriptEnabled(true);
		String ua = getSettings().getUserAgentString();
		getSettings().setUserAgentString(ua + ";/safetree 1.0.1/RenrenanBrowser");
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		
		this.setWebViewClient(new BridgeWebViewClient());

		// The overlay layout is attached as children of this WebView itself, so the views below
		// are found through its own findViewById.
		LayoutInflater.from(context).inflate(R.layout.html_errorpage, this,
				true);
		lin_errorpage = (RelativeLayout) findViewById(R.id.lin_errorpage);
		lin_root = (LinearLayout) findViewById(R.id.lin_root);
		lin_loading = (LinearLayout) findViewById(R.id.lin_loading);
		GifView img = (GifView) findViewById(R.id.img_loading);
		GifView img2 = (GifView) findViewById(R.id.img_error);
		img.setMovieResource(R.raw.loading_img);
		img2.setMovieResource(R.raw.loading_error);
		// Both overlays stay hidden until onPageStarted shows them.
		lin_root.setVisibility(View.GONE);
		lin_loading.setVisibility(View.GONE);
		// 点击重新加载
		lin_root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});
	}

	private boolean isShowError = false;

	private boolean isIntercept = true;

	public void isHold(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

	class BridgeWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Log.i("shouldOverrideUrlLoading", "url:" + url);
				if (url.startsWith("safeapp://return/")) { // 如果是返回数据
										handlerReturnData(URLDecoder.decode(url, "utf-8"));

									return isIntercept;
								} else if (url.startsWith("safeapp://")) {
					
							// flushMessageQueue checks the main thread too; calls from other
							// threads are skipped.
							if (Looper.myLooper() == Looper.getMainLooper()) {
								flushMessageQueue();
							}
									return isIntercept;
						} else {
								// Opens the travel editor instead of loading the page; the id is
								// everything after the first "=", so
								// ".../Travel/RedirectEdit?id=42" gives "42" but "?id=42&x=1"
								// gives "42&x=1".
								if (url.indexOf("Travel/RedirectEdit") !=-1) {
									String id = url.subSequence(url.indexOf("=") + 1,
											url.length()) + "";
									Intent intent = new Intent(context,
											EditTravelsActivity.class);
									intent.putExtra("from", 1);
									intent.putExtra("id", id);
									context.startActivity(intent);

									return true;
								}
						// For every other URL, the handler registered under the "config" name is
						// run with empty data before normal loading continues.
						BridgeHandler handler = messageHandlers.get(NameMaching.Config);
								if (handler != null) {
									handler.handler("", new CallBackFunction() {

								@Override
								public void onCallBack(String data) {
											Log.i("shouldOverrideUrlLoading.CallBackFunction",
													"data:" + data);
										}
									});

								}
						return super.shouldOverrideUrlLoading(view, url);

							}
			} catch (UnsupportedEncodingException e) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Log.i("onScaleChanged", "onScaleChanged");
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("onPageStarted", "onPageStarted");
			// Clears the error flag for the new load, so only an error raised during this load
			// shows the error view.
			isShowError = false;

			lin_loading.setVisibility(View.VISIBLE);
			lin_errorpage.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			Log.i("doUpdateVisitedHistory", "isReload:" + isReload + " url:"
					+ url);
			loadHistoryUrls.add(url);
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("onPageFinished", "onPageFinished");
			super.onPageFinished(view, url);
			if (titleclick != null) {
				titleclick.setTitle(view.getTitle());
			}
			// The loading view always hides here; the tap-to-reload root stays visible only if
			// onReceivedError fired since onPageStarted.
			lin_loading.setVisibility(View.GONE);
			if (!isShowError) {
				lin_root.setVisibility(View.GONE);
				lin_errorpage.setVisibility(View.GONE);
			} else {
				lin_root.setVisibility(View.VISIBLE);
				lin_errorpage.setVisibility(View.VISIBLE);
			}

			// The local bridge script is loaded before buffered messages are dispatched; each
			// dispatch command does nothing while safeJSBridge is undefined.
			if (toLoadJs != null) {
				BridgeUtil.webViewLoadLocalJs(view, toLoadJs);
			}
			if (startupMessage != null) {
				for (Message m : startupMessage) {
					dispatchMessage(m);
				}
				startupMessage = null;
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("webviewerror", description);
			// Read by the next onPageFinished to decide whether the error overlay stays up.
			isShowError = true;
		}

	}

	/**
	 * Parses the function name and data from a decoded return URL, runs the matching callback once
	 * and removes it; an unknown name is ignored.
	 */
	public void handlerReturnData(String url) {
		String functionName = BridgeUtil.getFunctionFromReturnUrl(url); // 获取response的函数名
		CallBackFunction f = responseCallbacks.get(functionName);// 根据函数名获取回调函数对象
		String data = BridgeUtil.getDataFromReturnUrl(url);// 解析json数据
		Log.i("BridgeWebView.handlerReturnData.url", url);
		Log.i("data", data);
		if (f != null) {
			f.onCallBack(data); // 执行回调函数
			responseCallbacks.remove(functionName);
			return;
		}
	}

	/**
	 * Returns true when a callback exists for the name; the entry is kept, so it can fire again.
	 */
	public boolean btnFun(String handlerName, String data) {
		if (buttonFunMap.get(handlerName) != null) {
			buttonFunMap.get(handlerName).onCallBack(data);
			Log.i("bridgewebview.btnfun", data);
			return true;
		}
		return false;
	}

	/**
	 * Pops the newest history URL and recurses while it equals the current URL. With history [A,
	 * B, B] and current page B, both B entries are dropped and A is returned; an empty history
	 * returns "".
	 */
	public String getAndRemoveGoBackUrl() {

		Log.i("BridgeWebView.goBack", "loadsize:" + loadHistoryUrls.size());
		String url = "";

		if (loadHistoryUrls.size() > 0) {
			url = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
			loadHistoryUrls.remove(loadHistoryUrls.size() - 1);

			String currenUrl = super.getUrl();
			Log.i("BridgeWebView.goBack", "url:" + url);
			Log.i("BridgeWebView.goBack", "currenUrl:" + currenUrl);
			if (currenUrl.equals(url)) {
				url = getAndRemoveGoBackUrl(); // 递归处理连续goBack相同url情况
			}

		}
		return url;
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	public void send(String data, CallBackFunction responseCallback) {
		doSend(null, data, responseCallback);
	}

	/**
	 * Empty data or handler name leaves that field unset. The callback id combines an incremented
	 * counter with thread time, such as "JAVA_CB_3_1520", and the page echoes it back as
	 * responseId.
	 */
	private void doSend(String handlerName, String data,
			CallBackFunction responseCallback) {
		Message m = new Message();
		if (!TextUtils.isEmpty(data)) {
			m.setData(data);
		}
		if (responseCallback != null) {
			String callbackStr = String.format(
					"JAVA_CB_%s",
					++uniqueId + ("_" + SystemClock
							.currentThreadTimeMillis()));
			responseCallbacks.put(callbackStr, responseCallback);
			m.setCallbackId(callbackStr);
		}
		if (!TextUtils.isEmpty(handlerName)) {
			m.setHandlerName(handlerName);
		}
		queueMessage(m);
	}

	/**
	 * Advances only for messages that carry a callback.
	 */
	long uniqueId = 0;

	/**
	 * Buffers until the first page finishes loading; after that, sends at once.
	 */
	private void queueMessage(Message m) {
		if (startupMessage != null) {
			startupMessage.add(m);
		} else {
			dispatchMessage(m);
		}
	}

	public void dispatchMessage(Message m) {
		String messageJson = m.toJson();
		// escape special characters for json string
		messageJson = messageJson.replaceAll("(\\\\)([^utrn])",
				"\\\\\\\\$1$2");
		messageJson = messageJson.replaceAll( "(?<=[^\\\\])(\")", "\\\\\"");
		messageJson = messageJson.replaceAll("(?<=[^\\\\])(')", "\\\\'");
		String javascriptCommand = String.format(
				"javascript:safeJSBridge&&safeJSBridge._handleMessageFromNative('%s');", messageJson);
		String naString=Thread.currentThread().getName();
		Log.i("走了拍照传h5thread", naString);
		// The command is loaded only on the main thread; a call from any other thread sends
		// nothing.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			this.loadUrl(javascriptCommand);
			Log.i("走了拍照传h5", "走了拍照传h5");
		}
	}

	public void flushMessageQueue() {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			Log.i("BridgeWebView.flushMessageQueue", "flushMessageQueue");
			// The page's queue reply reaches the callback below through a return URL and
			// handlerReturnData.
			loadUrl("javascript:safeJSBridge&&safeJSBridge._fetchQueue();",
					new CallBackFunction() {

						@Override
						public void onCallBack(String data) {
							Log.i("flushMessageQueue.CallBackFunction.onCallBack",
									"data:" + data);
							// deserializeMessage
							List<Message> list = null;
							// A parse failure or an empty list ends processing without touching
							// any callbacks.
							try {
								list = Message.toArrayList(data);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							if (list == null || list.size() == 0) {
								return;
							}
							for (int i = 0; i < list.size(); i++) {
								Message m = list.get(i);
								String responseId = m.getResponseId();
								// A responseId marks a reply to an earlier native message; its
								// callback runs and is removed.
								if (!TextUtils.isEmpty(responseId)) { // 是否是response消息
									CallBackFunction function = responseCallbacks
											.get(responseId);
									String responseData = m.getResponseData();
									function.onCallBack(responseData);
									responseCallbacks.remove(responseId);
								} else { // 消息-》 callbackid
									CallBackFunction responseFunction = null;
									final String callbackId = m
											.getCallbackId();
									// When the page expects an answer, the handler's reply is
									// wrapped as a message with responseId set to this callbackId
									// and queued back; otherwise the reply is discarded.
									if (!TextUtils.isEmpty(callbackId)) {// 是否是回调消息
										responseFunction = new CallBackFunction() {
											@Override
											public void onCallBack(String data) {
												Message responseMsg = new Message();
												responseMsg
														.setResponseId(callbackId);
												responseMsg
														.setResponseData(data);
												queueMessage(responseMsg); // 将响应数据封装成消息发送
											}
										};
									} else {
										responseFunction = new CallBackFunction() {
											@Override
											public void onCallBack(String data) {
												// do nothing
											}
										};
									}
									BridgeHandler handler;
									if (!TextUtils.isEmpty(m.getHandlerName())) {

										handler = messageHandlers.get(m.getHandlerName());
									} else {
										handler = defaultHandler;
									}
									// An unregistered handler name falls back to the default
									// handler.
									if (handler == null) {
										handler = defaultHandler;
									}
									handler.handler(m.getData(),
											responseFunction);
								}
							}
						}

					});
		}
	}

	/**
	 * The callback is keyed by the function name BridgeUtil parses from the script; a second call
	 * with the same name replaces the pending callback.
	 */
	public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
		this.loadUrl(jsUrl);
		Log.i("loadUrl", BridgeUtil.parseFunctionName(jsUrl));
		responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl),
				returnCallback);
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		// Null handlers are ignored; reusing a name replaces the earlier handler.
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	/**
	 * Like send, but sets a handler name so the page routes the message to that handler.
	 */
	public void callHandler(String handlerName, String data,
			CallBackFunction callBack) {
		doSend(handlerName, data, callBack);
	}

	private boolean isSafeFragment = false;

	/**
	 * 是否在安防页
	 * 
	 * @param isSafeFragment
	 */
	public void setIsSafeFragment(boolean isSafeFragment) {
		this.isSafeFragment = isSafeFragment;
	}

	/**
	 * Receives the page title after every onPageFinished.
	 */
	public interface onTitleClick {
		void setTitle(String title);
	}

	private onTitleClick titleclick;

	public void setOnTitleClick(onTitleClick titleLisenter) {
		this.titleclick = titleLisenter;
	}
}
