/*
 * Hosts a bridged WebView that loads a portal page and lets the page's JavaScript drive native
 * chrome: a title bar with back and close, a popup menu, and share actions to WeChat and QQ.
 * onActivityCreated reads url and tag, then initView finds the views, bindView configures the
 * WebView, writes user and city cookies and loads the page, and setOnClick wires the buttons and
 * registers bridge handlers. Handlers keep the page's callbacks in the WebView's buttonFunMap, and
 * later native events answer them through btnFun with a status JSON. actionList, shareList and
 * shareItem feed the TitlePopup, shareTag remembers the last WeChat share for refushToH5, and
 * isclose makes the next title change clear history.
 */
package com.welvavex.tongyouji.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.MainActivity;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.dialog.ShareDialog;
import com.welvavex.tongyouji.dialog.TitlePopup;
import com.welvavex.tongyouji.entity.ActionItem;
import com.welvavex.tongyouji.entity.HeadDataEntity;
import com.welvavex.tongyouji.entity.HeadItemEntity;
import com.welvavex.tongyouji.entity.ShareItemEntity;
import com.welvavex.tongyouji.entity.WxshareEntity;
import com.welvavex.tongyouji.jsbridge.BridgeHandler;
import com.welvavex.tongyouji.jsbridge.BridgeWebView;
import com.welvavex.tongyouji.jsbridge.CallBackFunction;
import com.welvavex.tongyouji.jsbridge.DefaultHandler;
import com.welvavex.tongyouji.jsbridge.NameMaching;
import com.welvavex.tongyouji.utils.ConstantUtil;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;
import com.welvavex.tongyouji.wxapi.WXshare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * @TODO 首页Fragment
 */
public class HomeFragment extends Fragment {

	/**
	 * Set in onActivityCreated and cleared in onDestroy only while it still points at this
	 * fragment, so a newer fragment's registration survives an older one's destruction.
	 */
	private static HomeFragment instance = null;
	private BridgeWebView wv_home;
	/**
	 * When true, close and refushTohome finish the activity and the bottom tab stays visible on
	 * inner pages; when false, close reloads the start page and the bottom tab hides away from the
	 * home page.
	 */
	private boolean tag = false;
	private ActionItem shareItem;// 分享按钮
	private ArrayList<ShareItemEntity> shareList;
	private List<ActionItem> actionList;
	private String url = "http://test.portal.example/Home/index";
	private TitlePopup titlePopup; // 菜单
	private TextView tv_back, tv_title;
	private TextView tv_close;
	private LinearLayout ll_menu;
	private RelativeLayout rl_tab;
	private String codeString;
	/**
	 * Stays 0 until a WeChat share starts, then 1 for chat or 2 for moments; refushToH5 reads it
	 * and nothing resets it.
	 */
	private int shareTag = 0; // 分享标识
	private IUiListener qquilistener;
	private Activity ac;
	/**
	 * Set just before reloading the start page so the next title callback clears history once,
	 * leaving no way back to pages seen before the close.
	 */
	private boolean isclose = false;

	public HomeFragment() {
	}

	/**
	 * The fields set here are overwritten in onActivityCreated from the arguments, so the bundle
	 * is the copy that decides url and tag.
	 */
	public HomeFragment(String url, boolean tag) {
		super();
		this.url = url;
		this.tag = tag;
		// 重建时只有arguments会保留
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putBoolean("tag", tag);
		setArguments(args);
	}

	public static HomeFragment getInstance() {
		return instance;
	}

	private View rootView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// One inflated view is reused; a cached view still attached to an old container is
		// detached first, since a view with a parent can't be added to another.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.home_fragment, null);
		}

		return rootView;
	}

	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments the field defaults stand: url keeps the start address and tag stays
		// false.
		if (getArguments() != null) {
			url = getArguments().getString("url");
			tag = getArguments().getBoolean("tag");
		}
		instance = this;
		ac = getActivity();
		// initView must run first, because bindView and setOnClick dereference the views it finds.
		initView();
		bindView();
		setOnClick();
	}

	private void initView() {
		// Views are found through the activity rather than rootView, so each ID must resolve in
		// the activity's hierarchy at this point.
		rl_tab = (RelativeLayout) ac.findViewById(R.id.home_tab);
		tv_back = (TextView) ac.findViewById(R.id.home_back);
		tv_close = (TextView) ac.findViewById(R.id.home_close);
		tv_title = (TextView) ac.findViewById(R.id.home_title);
		ll_menu = (LinearLayout) ac.findViewById(R.id.home_menu);
		wv_home = (BridgeWebView) ac.findViewById(R.id.home_webview);
	}


	@SuppressWarnings("deprecation")
	private void bindView() {
		WebSettings settings = wv_home.getSettings();
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(ConstantUtil.webCacheString);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false); // 设置隐藏缩放控件
		settings.setUseWideViewPort(true);
		settings.setBlockNetworkLoads(false);
		settings.setBlockNetworkImage(false); // 同步图片
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		// Online, pages load normally; offline, cached copies are used even when stale and the
		// network is tried only for missing ones.
		if (Utils.isNetWorkConnected(ac)) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		wv_home.setOnKeyListener(keyLis);
		wv_home.setDefaultHandler(new DefaultHandler());
		wv_home.setWebChromeClient(webClient);

		// 同步cookie
		CookieSyncManager.createInstance(ac);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		// Every existing cookie is dropped, so after this bind the cookie store holds only the two
		// cookies written below.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		String st = SharedPreferenceUtils.getInstance().getUserId(); // 用户ID
		Calendar c = Calendar.getInstance();
		// Expiry is two days ahead: run on the 10th at noon, both cookies expire on the 12th at
		// noon, formatted in GMT for the expires attribute.
		c.add(Calendar.DAY_OF_MONTH, 2);
		cookieManager
				.setCookie(
						url,
						String.format(
								"TYJUserID=%s;expires=%s;domain=.portal.example;path=/",
								st, c.getTime().toGMTString()));
		String city = SharedPreferenceUtils.getInstance().getLocationCity();
		Log.i("locationCity in home", city);
		try {
			// The city is URL-encoded as UTF-8 so non-ASCII names fit in a cookie value; the user
			// ID is written as stored.
			cookieManager.setCookie(url,
					String.format(
							"TYJCurrentCity=%s;expires=%s;domain=.portal.example;path=/",
							URLEncoder.encode(city, "utf-8"), c.getTime()
									.toGMTString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Flushing before loadUrl lets the first page request carry both cookies.
		CookieSyncManager.getInstance().sync();

		wv_home.loadUrl(url);

	}
private View.OnKeyListener keyLis=new View.OnKeyListener() {
	
	@Override
	public boolean onKey(View arg0, int keyCoder, KeyEvent event) {
		boolean isDown = false;
		// Only the back key's down event is consumed, and only when WebView history remains;
		// otherwise false lets the activity handle back itself.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCoder == KeyEvent.KEYCODE_BACK) {
				if (wv_home.canGoBack()) {
					wv_home.goBack();
					isDown = true;
				}
			}
		}

		return isDown;
	}
};
	private void setOnClick() {

		// Steps back in page history, or finishes the activity once no history remains.
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wv_home.canGoBack()) {
					wv_home.goBack();
				} else {
					ac.finish();
				}
			}
		});
		// With tag the activity ends; otherwise the start page reloads and isclose makes its title
		// callback wipe the older history.
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tag) {
					ac.finish();
				} else {
					isclose = true;
					wv_home.loadUrl(url);
				}

			}
		});
		ll_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// titlePopup is only built in initPopWindowMenu, reached from onReceivedTitle, so
				// the menu depends on a page title having arrived.
				titlePopup.show(ll_menu);

			}
		});
		// The page passes a name as data and its callback is stored under that name, so a later
		// btnFun with that name, as clickTitle does, answers it.
		wv_home.registerHandler(NameMaching.BtnSetting,
				new BridgeHandler() {
					@Override
					public void handler(String data,
							CallBackFunction function) {
						Log.i("BtnSetting", data);
						wv_home.buttonFunMap.put(data, function);
					}

				});

		// The page lists the share targets it supports; disposeData rebuilds the share menu and
		// the page gets a success status at once.
		wv_home.registerHandler(NameMaching.Config,
				new BridgeHandler() {

					@Override
					public void handler(String data,
							CallBackFunction function) {
						Log.i("Config", data);
						disposeData(data);
						function.onCallBack(getJsonString());
					}

				});

		// Parses the page's header description, adds its button items to the popup, then confirms
		// with a success status.
		wv_home.registerHandler(NameMaching.sethead,
				new BridgeHandler() {

					@Override
					public void handler(String data,
							CallBackFunction function) {
						Log.i("首页头部信息", data);
						analyticalHeadData(data);
						function.onCallBack(getJsonString());
					}
				});

		// The callback is kept so refushToH5 can report the result later; empty data starts no
		// share and leaves shareTag unchanged.
		wv_home.registerHandler(NameMaching.ShareWX,
				new BridgeHandler() {

					@Override
					public void handler(String data,
							CallBackFunction function) {
						Log.i("ShareWX", data);
						wv_home.buttonFunMap.put(
								NameMaching.ShareWX, function);
						if (!TextUtils.isEmpty(data)) {
							WxshareEntity wxshare = JSONObject
									.parseObject(
											data,
											WxshareEntity.class);
							new WXshare(ac).shareWx(
									1,
									wxshare);
							shareTag = 1;
						}
					}

				});

		// Same flow as the chat share, but passes 2 to shareWx and sets shareTag to 2.
		wv_home.registerHandler(NameMaching.ShareWXZone,
				new BridgeHandler() {

					@Override
					public void handler(String data,
							CallBackFunction function) {
						Log.i("ShareWXZone", data);
						wv_home.buttonFunMap.put(
								NameMaching.ShareWXZone, function);
						if (!TextUtils.isEmpty(data)) {
							WxshareEntity wxshare = JSONObject
									.parseObject(
											data,
											WxshareEntity.class);
							new WXshare(ac).shareWx(
									2,
									wxshare);
							shareTag = 2;
						}
					}
				});

		// The QQ result comes back through the listener built in shearQQ, whose onComplete answers
		// this stored callback.
		wv_home.registerHandler(NameMaching.ShareQQ,
				new BridgeHandler() {

					@Override
					public void handler(String data,
							CallBackFunction function) {
						Log.i("ShareQQ", data);
						wv_home.buttonFunMap.put(NameMaching.ShareQQ,
								function);
						if (!TextUtils.isEmpty(data)) {
							WxshareEntity wxshare = JSONObject
									.parseObject(
											data,
											WxshareEntity.class);
							shearQQ(wxshare);
						}
					}
				});

		// Only stores the callback; no share is started here.
		wv_home.registerHandler(NameMaching.ShareQQZone,
				new BridgeHandler() {

					@Override
					public void handler(String data,
							CallBackFunction function) {
						Log.i("ShareQQZone", data);
						wv_home.buttonFunMap.put(
								NameMaching.ShareQQZone, function);
					}
				});

		// Only an updateItem of "updateInfo" sets the preference flag; other values are ignored
		// and the page gets no reply.
		wv_home.registerHandler(NameMaching.updateUserinfo,
				new BridgeHandler() {

					@Override
					public void handler(String data,
							CallBackFunction function) {
						Log.i("updateUserinfo", data);
						JSONObject json = JSONObject
								.parseObject(data);
						String str = json
								.getString("updateItem");
						if (!TextUtils.isEmpty(str)) {
							if (str.equals("updateInfo")) {
								SharedPreferenceUtils
										.getInstance()
										.setUpdataUserinfo(1);
							}
						}
					}
				});

		wv_home.setOnTitleClick(new BridgeWebView.onTitleClick() {

			@Override
			public void setTitle(String title) {
				tv_title.setText(title);
				widgetControl(title);
				// The callback after a close or refushTohome reload clears history, so the newly
				// loaded start page is the only entry.
				if (isclose) {
					isclose = false;
					wv_home.clearHistory();

				}

			}
		});

	}

	/**
	 * @TODO 控制控件的显示
	 * @return void
	 * @param title
	 */
	private void widgetControl(String title) {

		// The start-page title hides the top bar, back and close and shows the bottom tab; any
		// other title shows them, with the bottom tab following tag.
		if (title.equals("首页")) {
			rl_tab.setVisibility(View.GONE);
			tv_back.setVisibility(View.GONE);
			tv_close.setVisibility(View.GONE);
			MainActivity.setbottomTabVisibility(View.VISIBLE);
		} else {
			if (tag) {
				MainActivity.setbottomTabVisibility(View.VISIBLE);
			} else {
				MainActivity.setbottomTabVisibility(View.GONE);
			}
			rl_tab.setVisibility(View.VISIBLE);
			tv_back.setVisibility(View.VISIBLE);
			tv_close.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 初始化TitlePopWindow
	 */
	private void initPopWindowMenu() {
		// Built once, so the refresh entry of type 2 is added a single time.
		if (titlePopup == null) {
			titlePopup = new TitlePopup(ac,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			titlePopup
					.setItemOnClickListener(onitemClick);
			titlePopup
					.addAction(new ActionItem(ac, "刷新",
							2));

		}
	}

	private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {

		@Override
		public void onItemClick(ActionItem item,
				int position) {
			Log.i("onitemClick", item.getType() + "");
			// Types match their creators: 2 from initPopWindowMenu refreshes, 1 from
			// updatePopMenus sends the item's code to the page's onHead callback, 0 from
			// creatShareItem opens the share dialog.
			switch (item.getType()) {
			case 2: // 刷新页面

				wv_home.reload();

				break;
			case 1:
				clickTitle(NameMaching.onHead,
						item.getCodeString());

				break;
			case 0:
				showShareWind();
				break;
			}
		}
	};

	/**
	 * 更新TitlePopWindow
	 */
	private void updatePopMenu(
			final ActionItem actionItem) {
		// A null item or a popup not yet built makes this a no-op; disposeData passes a null
		// shareItem when no share target was configured.
		if (titlePopup != null && actionItem != null) {
			titlePopup.removerAction(actionItem);
			titlePopup.addAction(actionItem);
		}
	}

	private WebChromeClient webClient = new WebChromeClient() {

		public void onReceivedTitle(WebView view,
				String title) {
			Log.i("client", title);
			if (TextUtils.isEmpty(title)) {

			}
			// Every received title resets the bar to a loading text; the shown title is replaced
			// through the bridge's setTitle callback.
			tv_title.setText("加载中...");
			// 初始化popwindow
			initPopWindowMenu();
		}

	};

	/**
	 * 更新titlePopWindow各种操作
	 * 
	 * @param itemlist
	 */
	private void updatePopMenus(
			List<HeadItemEntity> itemlist) {
		// Each header item becomes a type 1 action carrying its code, and is kept in actionList so
		// the next Config or sethead can remove it.
		if (null != itemlist) {
			ActionItem action;
			for (HeadItemEntity item : itemlist) {
				action = new ActionItem(ac,
						item.getText(),
						1,
						item.getCode());
				if (null == actionList) {
					actionList = new ArrayList<ActionItem>();
				}
				actionList.add(action);
				updatePopMenu(action);
			}
		}
	}

	/**
	 * 处理JS传过来的配置数据，生成分享菜单
	 * 
	 * @param data
	 */
	private void disposeData(String data) {
		// 清除原有的action对象
		if (null != actionList) {
			// Header buttons and the old share entry are removed first, so repeated Config calls
			// rebuild the menu instead of piling items up.
			for (ActionItem item : actionList) {
				titlePopup.removerAction(item);
			}
			actionList.clear();
			actionList = null;
		}
		if (null != shareList) {
			shareList.clear();
		}
		if (null != shareItem) {
			titlePopup.removerAction(shareItem);
			shareItem = null;
		}

		// Plain substring search: each target name found anywhere in data adds one entry, e.g.
		// data naming the WX and QQ entries yields two share items, ids 1 and 3, under a single
		// share action.
		if (data.indexOf(NameMaching.OnMenuShareWX) != -1) {
			creatShareItem("微信",
					1,
					R.drawable.weixin_icon);
		}
		if (data.indexOf(NameMaching.OnMenuShareWXZone) != -1) {
			creatShareItem("微信朋友圈",
					2,
					R.drawable.weichatzeo);
		}
		if (data.indexOf(NameMaching.OnMenuShareQQ) != -1) {
			creatShareItem("QQ",
					3,
					R.drawable.qq_icon);

		}

		updatePopMenu(shareItem);
	}

	/**
	 * @description 解析JS传过来的头部信息
	 */
	private void analyticalHeadData(String result) {
		// 清除原有的action对象
		if (null != actionList) {
			for (ActionItem item : actionList) {
				titlePopup.removerAction(item);
			}
			actionList.clear();
			actionList = null;
		}
		// headdata holds a JSON array string parsed into HeadDataEntity; only "button" entries
		// change anything, while text and tab entries are ignored.
		JSONObject json = JSONObject.parseObject(result);
		String str = json.getString("headdata");
		List<HeadDataEntity> headlist = JSONArray
				.parseArray(str, HeadDataEntity.class);

		if (headlist != null && headlist.size() > 0) {
			String type;
			for (HeadDataEntity head : headlist) {
				type = head.getType();
				if (type.equals("text")) {
					// 文本 title
				} else if (type.equals("tab")) {
					// 切换文本

				} else if (type.equals("button")) {
					updatePopMenus(head.getItemlist());
				}
			}
		}
	}

	/**
	 * @description 创建分享bean对象
	 */
	private void creatShareItem(String name, int Type,
			int iconId) {
		// One type 0 share action serves all targets; each call appends a ShareItemEntity whose id
		// showShareWind maps back to a bridge name.
		if (null == shareItem) {
			shareItem = new ActionItem(ac, "分享",
					0);
		}
		ShareItemEntity shareitem = new ShareItemEntity();
		shareitem.setIconId(iconId);
		shareitem.setShareId(Type);
		shareitem.setText(name);
		if (null == shareList) {
			shareList = new ArrayList<ShareItemEntity>();
		}
		shareList.add(shareitem);
	}

	/**
	 * @TODO 传给JS的数据，只是一个状态
	 * @return String
	 */
	private String getJsonString() {
		// Reply sent back for bridge calls that only need an acknowledgement.
		JSONObject json = new JSONObject();
		json.put("status", "success");
		json.put("error_msg", null);
		return json.toJSONString();
	}

	/**
	 * @TODO 传给JS的数据，只是一个状态,带有参数
	 * @return String
	 */
	private String getJsonStringss() {
		org.json.JSONObject jObject = new org.json.JSONObject();
		try {
			// org.json drops a key put with a null value, so with no code set the reply carries
			// data as an empty object.
			jObject.put("code", codeString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = null;
		try {
			jsonString = new JSONStringer().object()
					.key("status").value("success")
					.key("error_msg").value("")
					.key("data").value(jObject)
					.endObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when building the reply fails.
		return jsonString;
	}

	public void clickTitle(String handleString, String code) {
		// The code must be stored before getJsonStringss runs, since that method reads it from the
		// field to build data.code.
		codeString = code;
		String string = getJsonStringss();
		Log.i("getJsonString()", getJsonStringss());
		boolean handled = wv_home.btnFun(handleString, string);
		Log.i("发送onhead返回", handled + "");
	}

	/**
	 * 弹出分享窗
	 * 
	 */
	private void showShareWind() {
		// Shown only if Config named some share target; each choice answers the page's callback
		// stored under the matching menu name, such as one registered through BtnSetting, then
		// closes the dialog.
		if (null != shareList) {
			final ShareDialog dialog = new ShareDialog(ac,
					shareList);
			dialog.show();
			dialog.setOnChooiseItemClick(new ShareDialog.chooiseItemClick() {

				@Override
				public void chooiseItem(int shareId) {
					switch (shareId) {
					case 1:
						if (wv_home
								.btnFun(
										NameMaching.OnMenuShareWX,
										getJsonString())) {
							Log.i("OnMenuShareWX",
									"点击分享微信");
						}

						break;
					case 2:
						wv_home
								.btnFun(
										NameMaching.OnMenuShareWXZone,
										getJsonString());

						break;

					case 3:
						wv_home.btnFun(
								NameMaching.OnMenuShareQQ,
								getJsonString());
						break;

					default:
						break;
					}
					dialog.dismiss();
				}
			});
		}

	}

	private void shearQQ(WxshareEntity wxshare) {
		// Builds the QQ share request from the page's share data: link, title, image, summary and
		// the app's name.
		Tencent mtencent = Tencent.createInstance(
				ConstantUtil.QQ_AppId, ac);
		Bundle bundle = new Bundle();
		bundle.putString(
				"targetUrl",
				wxshare.getLink());
		bundle.putString("title",
				wxshare.getTitle());
		bundle.putString(
				"imageUrl",
				wxshare.getImg_url());
		bundle.putString("summary",
				wxshare.getDesc());

		bundle.putInt("req_type",
				1);
		bundle.putString("appName",
				this.getResources().getString(
						R.string.app_name));

		// Kept in a field so onActivityResult can hand it to the SDK; each new share replaces it,
		// and onComplete replies with the code from the last clickTitle.
		qquilistener = new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				String str = arg0.errorMessage;
				Utils.showToast(ac, str);
			}

			@Override
			public void onComplete(Object arg0) {
				Utils.showToast(ac, "分享成功");
				wv_home
						.btnFun(
								NameMaching.ShareQQ,
								getJsonStringss());
			}

			@Override
			public void onCancel() {
				Utils.showToast(ac, "分享已取消");
			}
		};
		mtencent.shareToQQ(ac, bundle, qquilistener);
	}

	/**
	 * @TODO 将微信分享结果通知H5
	 * @return void
	 */
	public void refushToH5() {
		Log.i("share refush", "提交了微信分享到H5");
		// Answers the stored chat or moments callback depending on shareTag; with 0 nothing is
		// sent, and since shareTag is never reset a repeated call reports again.
		switch (shareTag) {
		case 1:
			wv_home.btnFun(NameMaching.ShareWX,
					getJsonStringss());
			break;
		case 2:
			wv_home.btnFun(NameMaching.ShareWXZone,
					getJsonStringss());
			break;
		}
	}

	/**
	 * @TODO 清除缓存并重新加载
	 * @return void
	 */
	public void reloadView() {
		// Drops cached files and history and hides the top bar before reloading the current page.
		wv_home.clearCache(true);
		wv_home.clearHistory();
		rl_tab.setVisibility(View.GONE);
		wv_home.reload();
	}
	/**
	 * @TODO 返回首页
	 * @return void
	 */
	public void refushTohome() {
		// Mirrors the close button, but reloads the fixed start address instead of url.
		if (tag) {
			ac.finish();
		} else {
			isclose = true;
			wv_home.loadUrl("http://test.portal.example/Home/index");
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode,
				resultCode, data);
		// Forwards activity results to the QQ SDK with the listener from the last shearQQ, so its
		// completion, error or cancel callback fires.
		Tencent.onActivityResultData(requestCode,
				resultCode, data, qquilistener);
	}

}
