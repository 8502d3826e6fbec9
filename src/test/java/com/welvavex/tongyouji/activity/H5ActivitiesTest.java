/*
 * Robolectric tests for the two web-page screens. The first test signs a user in, starts
 * MainActivity so its home web view exists and writes a JPEG cover to the cache directory. It then
 * starts LoadingH5Activity twice with extras from published(): with isshare 1 it checks that the
 * home web view is reloaded, that the page loads its weburl and that a WXEntryActivity start
 * follows; with isshare 0 it checks that no activity start follows. The second test starts
 * LoadH5Activity and feeds bridge messages through the web view's client. It then checks the
 * cookie, the title, the menu entries that the bridge config registers, the share grid and the
 * back button.
 */
package com.welvavex.tongyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.fragments.HomeFragmentTest;
import com.welvavex.tongyouji.jsbridge.BridgeWebView;
import com.welvavex.tongyouji.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The H5 screens: LoadingH5Activity (after publishing a note) and LoadH5Activity. */
public class H5ActivitiesTest extends AppTestBase {
	/**
	 * The URL that MainActivity's home web view must end on once a note has been published.
	 */
	private static final String HOME = "http://test.portal.example/Home/index";

	@Test
	public void publishedNoteOpensAndIsSharedOnlyWhenAsked() throws Exception {
		pre.setUserId("10001");
		pre.setLocationCity("北京");
		// MainActivity is started first so that its home web view exists when LoadingH5Activity
		// runs.
		MainActivity main = start(MainActivity.class);
		BridgeWebView home = (BridgeWebView) main.findViewById(R.id.home_webview);
		// The home view first loads a detail page, so finding HOME as its last URL afterwards
		// proves that a reload took place.
		home.loadUrl("http://test.portal.example/Travel/NotesDetail?noteId=1");
		// A real 300x200 JPEG, so the cover path in the extras points to an image that can be
		// decoded.
		File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
		FileOutputStream out = new FileOutputStream(cover);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		// as TravelsActivity sends it: publish and share (isshare 1)
		LoadingH5Activity page = start(LoadingH5Activity.class, published(1, cover.getPath()));
		assertEquals(HOME, shadowOf(home).getLastLoadedUrl());
		BridgeWebView wv = (BridgeWebView) page.findViewById(R.id.home_webview);
		assertEquals("http://share.example/NotesShare/MyFootprint?issue=true", shadowOf(wv).getLastLoadedUrl());
		Intent wx = waitStarted(WXEntryActivity.class);
		// With isshare 1 the page starts WXEntryActivity, and the test expects wx_type 2 in its
		// extras.
		assertEquals(2, wx.getExtras().getInt("wx_type"));
		// After the page reports that it has loaded, the main screen's tab bar must still be
		// shown.
		HomeFragmentTest.pageLoaded(wv, "我的足迹");
		assertTrue(main.findViewById(R.id.main_tab_rl).isShown());
		click(page, R.id.home_close);
		assertTrue(page.isFinishing());

		// publish only (isshare 0): nothing is shared
		start(LoadingH5Activity.class, published(0, cover.getPath()));
		// Idling the main looper runs anything posted, so an absent start can be checked with no
		// race.
		shadowOf(Looper.getMainLooper()).idle();
		// A null next start means that isshare 0 led to no share screen and to no other activity
		// either.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loadH5ShowsThePageItsTitleAndMenu() throws Exception {
		pre.setUserId("10001");
		String url = "http://test.notes-host.example/Travel/NotesDetail?noteId=7";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadH5Activity.class);
		intent.putExtra("weburl", url);
		LoadH5Activity page = start(LoadH5Activity.class, intent);
		BridgeWebView wv = (BridgeWebView) page.findViewById(R.id.loadh5_webview);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		// The page's URL must carry the signed-in user id as a cookie by the time it loads.
		assertEquals("TYJUserID=10001", CookieManager.getInstance().getCookie(url));
		// Opening the menu before any title or bridge config has arrived must not fail. The popup
		// is then dismissed so that it is not left open.
		click(page, R.id.loadh5_menu); // before the page's title arrives
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		HomeFragmentTest.pageLoaded(wv, "游记详情");
		assertEquals("游记详情", ((TextView) page.findViewById(R.id.loadh5_title)).getText().toString());

		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The queue-message URL tells the bridge that the page has messages waiting. The bridge's
		// fetch comes back as the _fetchQueue URL that follows.
		client.shouldOverrideUrlLoading(wv, "safeapp://__QUEUE_MESSAGE__/");
		// org.json reads the relaxed single-quoted form, and toString turns it into standard JSON
		// before it is URL-encoded.
		String queue = new JSONArray("[{handlerName:'config',data:'onmenusharewx,onmenusharewxzone',callbackId:'cb_1'}]").toString();
		client.shouldOverrideUrlLoading(wv, "safeapp://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
		// The bridge answers the config message by loading a URL that names its callback id, here
		// cb_1.
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("cb_1"));
		click(page, R.id.loadh5_menu);
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.title_list);
		// Two entries, one for each comma-separated name in the config data.
		assertEquals(2, menu.getCount());
		// The second menu entry opens a share dialog with two targets. Choosing the second target
		// raises the toast that is checked below.
		menu.performItemClick(null, 1, 1);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals("分享到微信朋友圈", toast());

		click(page, R.id.loadh5_back);
		assertTrue(page.isFinishing());
	}

	/**
	 * Builds the extras as TravelsActivity sends them after a publish. Only isshare (1 to share, 0
	 * not to) and the cover path vary.
	 */
	private static Intent published(int isshare, String cover) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingH5Activity.class);
		intent.putExtra("weburl", "http://share.example/NotesShare/MyFootprint?issue=true");
		intent.putExtra("isshare", isshare);
		intent.putExtra("noteId", "7");
		intent.putExtra("cover", cover);
		intent.putExtra("title", "游记");
		intent.putExtra("refresh", true);
		return intent;
	}
}
