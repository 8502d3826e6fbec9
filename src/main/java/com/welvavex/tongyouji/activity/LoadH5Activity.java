/*
 * Hosts a web page in a BridgeWebView and lets the page drive the native title and the top-right
 * popup menu over a JavaScript bridge. bindView reads the "weburl" extra, configures caching and
 * JavaScript, plants a user-id cookie for that URL and loads it; setOnClick wires the back button,
 * the menu and three bridge handlers. The page's Config call decides whether a share entry appears
 * and which targets the share dialog offers, its sethead call rebuilds the button entries, and
 * picking an entry reloads, opens the share dialog or sends the entry's code back to the page.
 * actionList, shareList and shareItem record which popup entries came from the page, so each new
 * call removes them first.
 */
package com.welvavex.tongyouji.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.R;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class LoadH5Activity extends BaseActivity {
	
	private BridgeWebView wv;
	private String url;
	private TextView tv_back,tv_title;
	
	private LinearLayout ll_menu;
	/**
	 * Created lazily by initPopWindowMenu and never reset, so the refresh entry is added only once
	 * per activity.
	 */
	private TitlePopup titlePopup;//右上角弹出菜单
	
	/**
	 * Type 1 entries built from the page's sethead data; null when the page has sent none, so the
	 * clearing code checks it before looping.
	 */
	private List<ActionItem> actionList;
	/**
	 * Share targets offered by showShareWind; stays null until a Config call names a share event,
	 * and afterwards is cleared but kept on later calls.
	 */
	private ArrayList<ShareItemEntity> shareList;
		
	/**
	 * One share entry (type 0) for both share targets, so it appears once even when both events
	 * are named.
	 */
	private ActionItem shareItem;//分享菜单
	

	@Override
	protected void initView() {
		setContentView(R.layout.loadh5_layout);
		
		tv_back=(TextView)findViewById(R.id.loadh5_back);
		tv_title=(TextView)findViewById(R.id.loadh5_title);
		
		ll_menu=(LinearLayout)findViewById(R.id.loadh5_menu);
		
	    wv=(BridgeWebView)findViewById(R.id.loadh5_webview);
	}

	@Override
	protected void bindView() {
		url=getIntent().getStringExtra("weburl");
		// With no URL the view is left unconfigured and blank, and the cookie and share steps are
		// skipped too.
		if (TextUtils.isEmpty(url)) {
			return;
		}
	 WebSettings webSettings =  wv.getSettings(); 
	 webSettings.setUseWideViewPort(true); 
	 webSettings.setAllowFileAccess(true); // 允许访问文件 
	 webSettings.setAppCacheEnabled(true); // 设置启用缓存 
	 webSettings.setAppCachePath(ConstantUtil.webCacheString); 
	
	 // The cache mode chosen just after depends on connectivity when the page opens: LOAD_DEFAULT
	 // online, LOAD_CACHE_ELSE_NETWORK offline so earlier visited pages can still show.
	 webSettings.setDomStorageEnabled(true);
	 // 设置缓存模式 
	 if (Utils.isNetWorkConnected(context)) { 
	 // 开启缓存 
	 webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
	 } else { 
	 // 优先使用缓存 
	 webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
	 }
	
	 // 设置数据库 
	 webSettings.setDatabaseEnabled(true);
	 // 关闭缩放 
	 webSettings.setSupportZoom(false); 
	 webSettings.setBuiltInZoomControls(false);
	 webSettings.setUseWideViewPort(true);
	 webSettings.setBlockNetworkLoads(false);
	 webSettings.setBlockNetworkImage(false);
	 webSettings.setLoadWithOverviewMode(true);
	 // 设置支持js 
	 webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
	 // JavaScript must be on for the bridge handlers registered in setOnClick to be reached.
	 webSettings.setJavaScriptEnabled(true); 
	 
	 wv.setOnKeyListener(keyLis);
	 wv.setDefaultHandler(new DefaultHandler());
	 // webClient resets the title and drops the share entry each time a page reports its title.
	 wv.setWebChromeClient(webClient);
	 
	 	// 设置cookie 开始
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing every cookie first means only the current user's id is sent, not one left from
		// an earlier session.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		String st=SharedPreferenceUtils.getInstance().getUserId();
		Calendar c=Calendar.getInstance();
		// Expiry is the current time plus two calendar days.
		c.add(Calendar.DATE, 2);
		
		// The cookie is set for path / under the given domain, so every page on that domain
		// receives the stored user id, not just this URL.
		cookieManager.setCookie(url, String.format("TYJUserID=%s;expires=%s;domain=.notes-host.example;path=/", st,c.getTime().toGMTString()));

		// Flushing before loadUrl lets the first request already carry the cookie.
		CookieSyncManager.getInstance().sync();
	 	 // 设置cookie 结束
	 	 	
	 	wv.loadUrl(url);
	 	// 需要分享时直接分享游记
	 	if (getIntent().getIntExtra("isshare", 0)==1) {
			// Only the title and a link built from noteId go into this share; cover is read but
			// not passed.
			String title=getIntent().getStringExtra("title");
			String cover=getIntent().getStringExtra("cover");
			String noteId=getIntent().getStringExtra("noteId");
			WxshareEntity share=new WxshareEntity();
			share.setTitle(title);
			share.setLink("http://test.notes-host.example/Travel/ShareNotesDetail?noteId="+noteId);
			new WXshare(this).shareWx(2, share);
		}
	}

	@Override
	protected void setOnClick() {
		// The menu and the page's bridge calls may come before the page's title.
		initPopWindowMenu();
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title-bar back button steps back through web history first and closes the
				// screen only on the first page.
				if (wv.canGoBack()) {
					wv.goBack();
				}else {
					finish();
				}
			}
		});
		
		ll_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				titlePopup.show(ll_menu);
			}
		});
		//给按钮设置一个点击事件
		wv.registerHandler(NameMaching.BtnSetting, new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Log.i("BtnSetting", data);
				// Keeps the page's callback under the name it sent, so clickTitle can later answer
				// it through wv.btnFun.
				wv.buttonFunMap.put(data, function);
			}
		});
		//获取一些配置信息
		wv.registerHandler(NameMaching.Config, new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Log.i("Config", data);
				// The reply is always status success, whatever disposeData found in data.
				disposeData(data);
				function.onCallBack(getJsonString());
			}
		});
		//刷新右侧菜单
		wv.registerHandler(NameMaching.sethead, new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				Log.i("\u9996\u9875\u5934\u90e8\u4fe1\u606f", data);
				// Rebuilds the page-defined buttons, then replies with the same success object.
				analyticalHeadData(data);
				function.onCallBack(getJsonString());
			}
		});
		wv.setOnTitleClick(new BridgeWebView.onTitleClick() {
			
			@Override
			public void setTitle(String title) {
				// The page sets the real title through the bridge; onReceivedTitle only shows
				// placeholder text until then.
				tv_title.setText(title);
			}
		});
	}
	/**
	 * 返回键优先在网页内后退
	 */
	private View.OnKeyListener keyLis=new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of a back press with history is consumed; returning false
			// otherwise lets the activity handle back normally.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
					// 返回上一页面
					wv.goBack();
					return true;
				}
			}
			return false;
		}
	};
	private WebChromeClient webClient=new WebChromeClient(){
		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.i("client", title);
			tv_title.setText("\u52a0\u8f7d\u4e2d...");
			// Ensures the popup exists, then removes the share entry, so a new page must announce
			// sharing again through Config; page buttons stay until the next sethead.
			initPopWindowMenu();
			if (shareItem!=null) {
				titlePopup.removerAction(shareItem);
				shareItem=null;
			}
		}
	};
	private void initPopWindowMenu() {
		if (titlePopup==null) {
			titlePopup = new TitlePopup(context, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			titlePopup.setItemOnClickListener(onitemClick);

			// This type 2 entry is the one onItemClick maps to wv.reload().
			titlePopup.addAction(new ActionItem(context, "\u5237\u65b0", R.drawable.add_menu,2));
		}
	}
	
	// 右侧按钮的点击事件
	private TitlePopup.OnItemOnClickListener onitemClick=new TitlePopup.OnItemOnClickListener() {
		@Override
		public void onItemClick(ActionItem item, int position) {
			// Types: 0 is the share entry from creatShareItem, 1 a page button from
			// updatePopMenus, 2 the reload entry from initPopWindowMenu.
			switch (item.getType()) {
			case 0:
				showShareWind();//弹出微信分享或者微信朋友圈的界面
				break;
			case 1:
				// Sends the button's code to the page's stored onHead callback.
				clickTitle(NameMaching.onHead, item.getCodeString());
				break;
			case 2:
				wv.reload();
				break;
			default:
				break;
			}
		}
	};
	private void updatePopMenu(ActionItem action){
		if (titlePopup!=null&&action!=null) {
			// Removing before adding avoids a duplicate and moves the entry to the end; a null
			// popup or action is ignored, as when disposeData finds no share event.
			titlePopup.removerAction(action);
			titlePopup.addAction(action);
		}
	}
	private void updatePopMenus(List<HeadItemEntity> itemlist){
		if (itemlist!=null) {
			for(HeadItemEntity item:itemlist){
				// Each page button becomes a type 1 entry that carries its code.
				ActionItem action=new ActionItem(context, item.getText(), 1, item.getCode(), R.drawable.add_menu);
				if (actionList==null) {
					actionList=new ArrayList<ActionItem>();
				}
				actionList.add(action);
				updatePopMenu(action);
			}
		}
	}
	private void analyticalHeadData(String result){
		// Old page buttons leave the popup before parsing, so sethead replaces rather than
		// appends.
		if (actionList!=null) {
			for(ActionItem item:actionList){
				titlePopup.removerAction(item);
			}
			actionList.clear();
			actionList=null;
		}
		JSONObject jobj=JSONObject.parseObject(result);
		// Expects a JSON object whose "headdata" field is an array of head entries.
		List<HeadDataEntity> headlist=JSONArray.parseArray(jobj.getString("headdata"), HeadDataEntity.class);
		// A missing or empty array leaves the menu with no page buttons.
		if (headlist==null||headlist.size()<=0) {
			return;
		}else {
			for(HeadDataEntity head:headlist){
				String type=head.getType();
				// Only "button" heads add entries; "text" and "tab" heads are skipped.
				if (type.equals("text")) {
					continue;
				}else if(type.equals("tab")){
					continue;
				}else if(type.equals("button")){
					updatePopMenus(head.getItemlist());
				}
			}
		}
	}
	private void disposeData(String data){
		// Every Config call starts from no page buttons, no share targets and no share entry, so
		// data describes the full state.
		if (actionList!=null) {
			for(ActionItem item:actionList){
				titlePopup.removerAction(item);
			}
			actionList.clear();
			actionList=null;
		}
		if (shareList!=null) {
			shareList.clear();
		}
		if (shareItem!=null) {
			titlePopup.removerAction(shareItem);
			shareItem=null;
		}
		// A substring test: the event name anywhere in data counts. Naming both events gives one
		// share entry and shareList with ids 1 and 2.
		if (data.indexOf(NameMaching.OnMenuShareWX)!=-1) {
			creatShareItem();
			ShareItemEntity shareitem=new ShareItemEntity();
			shareitem.setIconId(R.drawable.weixin_icon);
			shareitem.setShareId(1);
			shareitem.setText("\u5fae\u4fe1");
			if (shareList==null) {
				shareList=new ArrayList<ShareItemEntity>();
			}
			shareList.add(shareitem);
		}
		if (data.indexOf(NameMaching.OnMenuShareWXZone)!=-1) {
			creatShareItem();
			ShareItemEntity shareitem=new ShareItemEntity();
			shareitem.setShareId(2);
			shareitem.setIconId(R.drawable.weichatzeo);
			shareitem.setText("\u5fae\u4fe1\u670b\u53cb\u5708");
			if (shareList==null) {
				shareList=new ArrayList<ShareItemEntity>();
			}
			shareList.add(shareitem);
		}
		// If neither event was named shareItem is null and nothing is added.
		updatePopMenu(shareItem);
	}
	private void creatShareItem(){
		if (shareItem==null) {
			shareItem=new ActionItem(context, "\u5206\u4eab", R.drawable.add_menu,0);
		}
	}
	private String getJsonString(){
		JSONObject json=new JSONObject();
		json.put("status", "success");
		// The bridge reply always says success with a null error_msg.
		json.put("error_msg", null);
		return json.toJSONString();
	}
	/**
	 * Set by clickTitle just before getJsonStringss reads it.
	 */
	private String codeString;
	
	/**
	 * Builds {"status":"success","error_msg":"","data":{"code":code}}; returns null if
	 * JSONStringer fails.
	 */
	private String getJsonStringss(){
		org.json.JSONObject jObject=new org.json.JSONObject();
		try {
			jObject.put("code", codeString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String string = null;
		try {
			string = new JSONStringer().object()
			.key("status").value("success")
			.key("error_msg").value("")
			.key("data").value(jObject)
			.endObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}
	/**
	 * 右上角点击事件
	 * @param code 点击事件名词
	 */
	public void clickTitle(String handleString,String code){
		codeString=code;
		String string =getJsonStringss();
		Log.i("getJsonString()", getJsonStringss());
		// The boolean from btnFun is only logged.
		boolean handled=wv.btnFun(handleString, string);
		Log.i("\u53d1\u9001onhead\u8fd4\u56de", handled+"");
	}
	
	private void showShareWind(){
		// Without share targets from Config, choosing the share entry does nothing.
		if (shareList!=null) {
			//弹出微信分享
			final ShareDialog dialog=new ShareDialog(context,shareList);
			dialog.show();
			dialog.setOnChooiseItemClick(new ShareDialog.chooiseItemClick() {
				
				@Override
				public void chooiseItem(int shareId) {
					// Choosing a target only shows a toast, then closes the dialog.
					switch (shareId) {
					case 1:
						Utils.showToast(context, "\u5206\u4eab\u5230\u5fae\u4fe1");
						break;
					case 2:
						Utils.showToast(context, "\u5206\u4eab\u5230\u5fae\u4fe1\u670b\u53cb\u5708");
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			});
		}
	}
}
