/*
 * Exercises the home tab's web page with Robolectric, playing the page's side of the bridge by
 * hand: pageLoaded replays the WebViewClient and WebChromeClient callbacks a real load fires,
 * pageSends walks the queue handshake, and toPage unescapes the last javascript: URL the app
 * loaded to read its reply. Each test starts MainActivity through home(), which fills the
 * preferences first, so the order is preferences, start, pageLoaded, then messages. toPage reads
 * only the latest loaded URL, so each reply must be checked before the next step that loads
 * another URL.
 */
package com.welvavex.tongyouji.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.EditTravelsActivity;
import com.welvavex.tongyouji.activity.MainActivity;
import com.welvavex.tongyouji.entity.ActionItem;
import com.welvavex.tongyouji.jsbridge.BridgeWebView;
import com.welvavex.tongyouji.wxapi.WXEntryActivity;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home tab's H5 page, driven from the page's side as its safeJSBridge would (Robolectric runs no JavaScript). */
public class HomeFragmentTest extends AppTestBase {
	/**
	 * The tests compare the last loaded URL with this value to tell a fresh home load from any
	 * other load.
	 */
	private static final String HOME = "http://test.portal.example/Home/index";
	/**
	 * The app loads this URL to ask the page for its queued messages; if it is still the last
	 * load, nothing was sent to the page afterwards.
	 */
	private static final String FETCH = "javascript:safeJSBridge&&safeJSBridge._fetchQueue();";

	@Test
	public void homePageLoadsWithCookiesAndTitleBar() throws Exception {
		MainActivity main = home();
		BridgeWebView wv = (BridgeWebView) main.findViewById(R.id.home_webview);
		assertEquals(HOME, shadowOf(wv).getLastLoadedUrl());
		// The cookies must already be set for the home URL by the time it loads, built from the
		// preferences home() fills.
		assertEquals("TYJUserID=10001; TYJCurrentCity=%E5%8C%97%E4%BA%AC", CookieManager.getInstance().getCookie(HOME));

		// After the first finished load the bridge script is injected as a javascript: URL, and a
		// page titled 首页 hides the home title bar and keeps the bottom tabs.
		pageLoaded(wv, "首页");
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("window.safeJSBridge = {"));
		assertEquals(View.GONE, main.findViewById(R.id.home_tab).getVisibility());
		assertTrue(main.findViewById(R.id.main_tab_rl).isShown());

		// Any other title shows the title bar with that text and a back button, and hides the
		// tabs.
		pageLoaded(wv, "游记详情");
		assertEquals("游记详情", ((TextView) main.findViewById(R.id.home_title)).getText().toString());
		assertTrue(main.findViewById(R.id.home_back).isShown());
		assertFalse(main.findViewById(R.id.main_tab_rl).isShown());
		// The shadow WebView has no history by default, so it is given history for the back button
		// to go back through.
		shadowOf(wv).setCanGoBack(true);
		click(main, R.id.home_back);
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		// Close loads the home URL again, and once that load finishes the history is cleared and
		// the tabs come back.
		click(main, R.id.home_close);
		assertEquals(HOME, shadowOf(wv).getLastLoadedUrl());
		pageLoaded(wv, "首页");
		assertTrue(shadowOf(wv).wasClearHistoryCalled());
		assertTrue(main.findViewById(R.id.main_tab_rl).isShown());
	}

	@Test
	public void menuAndShareToWeChatAnswerThePage() throws Exception {
		MainActivity main = home();
		BridgeWebView wv = (BridgeWebView) main.findViewById(R.id.home_webview);
		pageLoaded(wv, "游记详情");
		// Four messages arrive in one queue: two btnsetting entries tie cb_1 to sharing and cb_2
		// to the head button, config lists the allowed APIs, and sethead adds a 收藏 button.
		pageSends(wv, "[{handlerName:'btnsetting',data:'onmenusharewx',callbackId:'cb_1'},"
				+ "{handlerName:'btnsetting',data:'onhead',callbackId:'cb_2'},"
				+ "{handlerName:'config',data:'{\"verifyJsApiList\":\"onmenusharewx,onmenushareqq\"}',callbackId:'cb_3'},"
				+ "{handlerName:'sethead',data:'{\"headdata\":[{\"type\":\"button\",\"itemlist\":[{\"text\":\"收藏\",\"code\":\"collect\"}]}]}',callbackId:'cb_4'}]");
		// The sethead reply (cb_4) was loaded last, so the earlier replies have already been
		// replaced and can't be read here.
		assertEquals("cb_4", toPage(wv).getString("responseId"));
		assertEquals("success", new JSONObject(toPage(wv).getString("responseData")).getString("status"));

		ListView menu = menu(main);
		// The menu holds refresh, share and the item sethead added, in that order.
		assertEquals(3, menu.getCount());
		assertEquals("刷新", ((ActionItem) menu.getItemAtPosition(0)).getTitle());
		assertEquals("分享", ((ActionItem) menu.getItemAtPosition(1)).getTitle());
		assertEquals("收藏", ((ActionItem) menu.getItemAtPosition(2)).getTitle());
		// Clicking the page's own item answers the head-button callback cb_2 with that item's
		// code.
		menu.performItemClick(null, 2, 2);
		assertEquals("cb_2", toPage(wv).getString("responseId"));
		assertEquals("collect", new JSONObject(toPage(wv).getString("responseData")).getJSONObject("data").getString("code"));
		// Each menu() call opens the menu again and takes the list of the newest popup.
		menu(main).performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(wv).getReloadInvocations());

		menu(main).performItemClick(null, 1, 1);
		// Share opens a dialog whose grid has two targets; picking the first closes it and answers
		// cb_1.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("cb_1", toPage(wv).getString("responseId"));

		// the page answers the menu with the share; the link's '/' stay in the returned data
		pageSends(wv, "[{handlerName:'sharewx',callbackId:'cb_5',data:'{\"title\":\"游记\",\"desc\":\"d\","
				+ "\"link\":\"http://share.example/NotesShare/x?id=1\",\"img_url\":\"http://bj.bcebos.com/tongyouji/wxhead.png\"}'}]");
		// The share starts WXEntryActivity; starting it with that same intent gives the success
		// toast and the cb_5 answer.
		Intent wx = waitStarted(WXEntryActivity.class);
		start(WXEntryActivity.class, wx);
		assertEquals("微信分享成功", toast());
		assertEquals("cb_5", toPage(wv).getString("responseId"));
	}

	@Test
	public void shareToQQAnswersThePage() throws Exception {
		MainActivity main = home();
		BridgeWebView wv = (BridgeWebView) main.findViewById(R.id.home_webview);
		pageLoaded(wv, "游记详情");
		pageSends(wv, "[{handlerName:'shareqq',callbackId:'cb_1',data:'{\"title\":\"游记\",\"desc\":\"d\","
				+ "\"link\":\"http://share.example/NotesShare/x?id=1\",\"img_url\":\"http://bj.bcebos.com/tongyouji/wxhead.png\"}'}]");
		// The toast does not show at once, so waitFor polls for it before the reply is read.
		waitFor(() -> "分享成功".equals(toast()));
		assertEquals("cb_1", toPage(wv).getString("responseId"));
	}

	@Test
	public void bridgeRulesAndOverlay() throws Exception {
		MainActivity main = home();
		BridgeWebView wv = (BridgeWebView) main.findViewById(R.id.home_webview);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// loading overlay while the page loads, error overlay when it failed (a tap reloads), none when done
		client.onPageStarted(wv, HOME, null);
		assertTrue(wv.findViewById(R.id.lin_loading).isShown());
		// The error arrives between start and finish, so the finished load leaves the error view
		// showing instead of the page.
		client.onReceivedError(wv, -2, "net::ERR_NAME_NOT_RESOLVED", HOME);
		client.onPageFinished(wv, HOME);
		assertFalse(wv.findViewById(R.id.lin_loading).isShown());
		assertTrue(wv.findViewById(R.id.lin_root).isShown());
		wv.findViewById(R.id.lin_root).performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		// A clean load afterwards hides the error view again.
		pageLoaded(wv, "首页");
		assertFalse(wv.findViewById(R.id.lin_errorpage).isShown());

		// a message without callbackId gets no answer; one without a known handler goes to the default handler
		pageSends(wv, "[{handlerName:'updateData',data:'{\"updateItem\":\"updateInfo\"}'}]");
		// updateData raises the preferences' getUpdataUserinfo value to 1; with no callbackId
		// nothing goes back to the page, so the fetch URL is still the last load.
		assertEquals(1, pre.getUpdataUserinfo());
		assertEquals(FETCH, shadowOf(wv).getLastLoadedUrl());
		pageSends(wv, "[{data:'x',callbackId:'cb_9'}]");
		assertEquals("cb_9", toPage(wv).getString("responseId"));
		assertEquals("DefaultHandler response data", toPage(wv).getString("responseData"));

		// the edit link of a note opens the editor
		assertTrue(client.shouldOverrideUrlLoading(wv, "http://test.notes-host.example/Travel/RedirectEdit?noteId=42"));
		Intent edit = waitStarted(EditTravelsActivity.class);
		assertEquals(1, edit.getIntExtra("from", 0));
		assertEquals("42", edit.getStringExtra("id"));
	}

	@Test
	public void pageOfItsOwnKeepsUrlAndCloseWhenRecreated() {
		pre.setLocationCity("北京");
		String url = "http://share.example/NotesShare/MyFootprint";
		// The fragment gets its own URL and the true flag inside a plain FragmentActivity; after
		// recreate, the rebuilt fragment must reload the same URL, and close must finish the host.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new HomeFragment(url, true)).commitNow();
		host.recreate();
		assertEquals(url, shadowOf((BridgeWebView) host.get().findViewById(R.id.home_webview)).getLastLoadedUrl());
		click(host.get(), R.id.home_close);
		assertTrue(host.get().isFinishing());
	}

	/**
	 * MainActivity reads these preferences when it starts, so they must be set before start.
	 */
	private MainActivity home() {
		pre.setUserId("10001");
		pre.setLocationCity("北京");
		return start(MainActivity.class);
	}

	/** The page has loaded with this title (Robolectric's WebView gives its URL as the title). */
	public static void pageLoaded(BridgeWebView wv, String title) {
		// Replays a load of the last URL in the order a real one runs: started, title received,
		// finished.
		String url = shadowOf(wv).getLastLoadedUrl();
		shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, title);
		// The field is written by reflection before onPageFinished runs, so anything the finish
		// step reads from the shadow already holds the title.
		ReflectionHelpers.setField(shadowOf(wv), "originalUrl", title);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
	}

	/** The page's safeJSBridge tells the app of its queue, the app fetches it, the page returns it. */
	private static void pageSends(BridgeWebView wv, String queue) throws Exception {
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The queue notice is a safeapp URL that the client must consume (it returns true) and
		// answer by loading FETCH.
		assertTrue(client.shouldOverrideUrlLoading(wv, "safeapp://__QUEUE_MESSAGE__/"));
		assertEquals(FETCH, shadowOf(wv).getLastLoadedUrl());
		// Going through JSONArray turns the loose literal into strict JSON; for example
		// {handlerName:'x'} becomes {"handlerName":"x"}.
		String json = new org.json.JSONArray(queue).toString();
		// The queue is URL-encoded into the return URL's path, the way the page's bridge hands it
		// back.
		assertTrue(client.shouldOverrideUrlLoading(wv, "safeapp://return/_fetchQueue/" + URLEncoder.encode(json, "UTF-8")));
	}

	/** The message the app last handed to the page, read as the page's JavaScript string literal reads it. */
	private static JSONObject toPage(BridgeWebView wv) throws Exception {
		String js = shadowOf(wv).getLastLoadedUrl();
		String head = "javascript:safeJSBridge&&safeJSBridge._handleMessageFromNative('";
		// The reply must be wrapped as a single-quoted JS string inside
		// _handleMessageFromNative(...); on failure the message shows js.
		assertTrue(js, js.startsWith(head) && js.endsWith("');"));
		StringBuilder s = new StringBuilder();
		// Undoes JS string escaping: a backslash is dropped and the next character kept, so \"
		// becomes " and \\ becomes \. The loop stops three characters early to skip the closing
		// ');.
		for (int i = head.length(); i < js.length() - 3; i++)
			s.append(js.charAt(i) == '\\' ? js.charAt(++i) : js.charAt(i));
		return new JSONObject(s.toString());
	}

	/** Opens the title bar's menu and gives its list. */
	private static ListView menu(Activity main) {
		// Opening the menu is a click on the title bar's menu button; the list is then read from
		// the latest popup window.
		click(main, R.id.home_menu);
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
	}
}
