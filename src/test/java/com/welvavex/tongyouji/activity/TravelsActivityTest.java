/*
 * Tests TravelsActivity, the screen that publishes a note. open() puts the pages into the static
 * TravelsCache and passes the title, dates, step count and cover as extras. Publishing goes
 * through ShareSetActivity to choose tags, then uploads local images to the test server's objects
 * map under the BOS prefix and stores the note in server.notes. The success dialog then leads to
 * LoadingH5Activity. Each test signs in a new user and fetches upload keys first.
 */
package com.welvavex.tongyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.cache.TravelsCache;
import com.welvavex.tongyouji.entity.TravelsItem;
import com.welvavex.tongyouji.https.RequstBosKey;
import com.welvavex.tongyouji.wxapi.WXEntryActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Publishing a note (TravelsActivity) as EditTravelsActivity hands it over. */
public class TravelsActivityTest extends AppTestBase {
	private static final String BOS = "http://bj.bcebos.com/tongyouji/";
	/**
	 * A static counter, so every test in the run gets a new id, starting at 20001.
	 */
	private static int users = 20000;
	private String userId;
	private JSONObject user = new JSONObject();

	@Before
	public void signIn() {
		// TravelsCache is static, so pages left by an earlier test would otherwise be published
		// too.
		TravelsCache.clearAll();
		user.put("userId", userId = "" + ++users);
		user.put("mobilePhone", "1380000" + userId);
		user.put("nickName", "旅人" + userId);
		server.users.put(userId, user);
		pre.setUserId(userId);
		pre.setNickname("旅人" + userId);
		// The upload keys must be present before any publish. The wait ends once the access key is
		// non-empty.
		new RequstBosKey().getBosKey();
		waitFor(() -> pre.getAk() != null && pre.getAk().length() > 0);
	}

	@Test
	public void headerShowsExtrasAndLocatedCity() {
		TravelsActivity a = open("我的旅行", "2024-05-01", "2024-05-03", BOS + "x.jpg", text("一"));
		assertEquals("我的旅行", text(a, R.id.travels_title));
		assertEquals("2024-05-01", text(a, R.id.travels_start));
		assertEquals("2024-05-03", text(a, R.id.travels_end));
		// The step count is the "1234" extra that open() passes.
		assertEquals("1234", text(a, R.id.travles_steps));
		assertEquals("旅人" + userId, text(a, R.id.nikeName));
		assertEquals("北京市", text(a, R.id.dingweitv));
		a.findViewById(R.id.line_dingwei).performClick();
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CityPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The city picker is started with request code 256. Its result below replaces the located
		// city.
		assertEquals(256, picker.requestCode);
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("city", "上海").putExtra("cityId", 310100));
		assertEquals("上海", text(a, R.id.dingweitv));
	}

	@Test
	public void templateChosenFromCategory() {
		TravelsActivity a = open("模板", "2024-05-01", "2024-05-01", BOS + "x.jpg", text("一"));
		click(a, R.id.changemould);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView sorts = (GridView) pop.getContentView().findViewById(R.id.pop_grid);
		// The popup offers three categories.
		assertEquals(3, sorts.getAdapter().getCount());
		// categories: the chosen one grey on its shape, the others white on transparent
		sorts.getAdapter().getView(2, null, sorts).findViewById(R.id.item_shareset_line).performClick();
		View chosen = sorts.getAdapter().getView(2, null, sorts), other = sorts.getAdapter().getView(0, null, sorts);
		assertEquals("美食", ((TextView) chosen.findViewById(R.id.item_shareset_tv)).getText().toString());
		assertEquals(a.getResources().getColor(R.color.my_gray),
				((TextView) chosen.findViewById(R.id.item_shareset_tv)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) other.findViewById(R.id.item_shareset_tv)).getCurrentTextColor());
		assertEquals(Color.TRANSPARENT,
				((ColorDrawable) other.findViewById(R.id.item_shareset_line).getBackground()).getColor());
		// the category's sortId (3), not its place in the grid (2), fetches the templates
		int before = server.notes.size();
		ViewGroup strip = (ViewGroup) pop.getContentView().findViewById(R.id.id_gallery);
		// The click is made inside the condition, so it happens each time the condition is
		// checked, until the strip holds a template and the private templateId reads 301.
		waitFor(() -> {
			strip.getChildAt(0).performClick();
			return a.findViewById(R.id.mouldimg).getVisibility() == View.VISIBLE && templateOf(a).equals("301");
		});
		JSONObject note = publish(a, R.id.submit, before);
		assertEquals("301", note.getString("templateId"));
	}

	@Test
	public void publishUploadsImagesAndStoresNote() throws Exception {
		int objects = server.objects.size(), before = server.notes.size();
		// Pages in order: local image a (64 wide), a text page, a page already at an http URL, and
		// local image b (48 wide).
		TravelsActivity a = open("西湖三日", "2024-05-01", "2024-05-03", image("cover", 64), local("a", "湖边"),
				text("第二天下雨"), new TravelsItem(BOS + "old.jpg", "旧图", "20", "#FC0003", "true", "2"),
				local("b", "断桥"));
		a.findViewById(R.id.line_dingwei).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("city", "杭州").putExtra("cityId", 330100));
		// Tags 0 and 4 in ShareSetActivity's grid give the two tags checked below.
		JSONObject note = publish(a, R.id.submit, before, 0, 4);
		assertEquals("西湖三日", note.getString("title"));
		assertEquals("2024-05-01 00:00:00", note.getString("travelBeginTime"));
		assertEquals("2024-05-03 00:00:00", note.getString("travelEndTime"));
		assertEquals("1234", note.getString("stepNum"));
		assertEquals("杭州", note.getString("cityName"));
		assertEquals("[\"摄影\",\"美食\"]", note.getJSONArray("tags").toJSONString());
		// With no template chosen, an empty templateId is sent.
		assertEquals("", note.getString("templateId"));
		assertEquals(64, assertUploaded(note.getString("coverImg")).getWidth());
		// the pages keep their order, though text and http pages are done before the uploads
		JSONArray items = note.getJSONArray("item");
		assertEquals(4, items.size());
		String imgA = items.getJSONObject(0).getString("imgUrl"), imgB = items.getJSONObject(3).getString("imgUrl");
		assertPage(items.getJSONObject(0), imgA, "湖边", "26", "#2E2E2E", "false", "1");
		assertPage(items.getJSONObject(1), "", "第二天下雨", "26", "#2E2E2E", "false", "1");
		assertPage(items.getJSONObject(2), BOS + "old.jpg", "旧图", "20", "#FC0003", "true", "2");
		assertPage(items.getJSONObject(3), imgB, "断桥", "26", "#2E2E2E", "false", "1");
		// each text with its own image: a is 64 wide, b 48
		assertEquals(64, assertUploaded(imgA).getWidth());
		assertEquals(48, assertUploaded(imgB).getWidth());
		// Three uploads: the cover, a and b. The text page and the http page need none.
		assertEquals(objects + 3, server.objects.size());
		// the result page only shows the note: nothing goes to WeChat
		Intent result = successPage(a, note);
		// Plain submit gives isshare 0.
		assertEquals(0, result.getIntExtra("isshare", -1));
		start(LoadingH5Activity.class, result);
		waitFor(() -> true);
		// Drains every recorded start and checks that none of them is WXEntryActivity.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			assertNotEquals(WXEntryActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void sameNamedPhotosUploadTheirOwnImages() throws Exception {
		int before = server.notes.size();
		// The second image is DCIM/b.jpg, with the same file name as the first page's b.jpg. Its
		// width of 64, against 48, shows that each page got its own upload.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM").mkdir();
		TravelsActivity a = open("同名", "2024-05-01", "2024-05-01", BOS + "x.jpg", local("b", "一"),
				new TravelsItem(image("DCIM/b", 64), "二", "26", "#2E2E2E", "false", "1"));
		JSONArray items = publish(a, R.id.submit, before).getJSONArray("item");
		assertEquals(48, assertUploaded(items.getJSONObject(0).getString("imgUrl")).getWidth());
		assertEquals(64, assertUploaded(items.getJSONObject(1).getString("imgUrl")).getWidth());
	}

	@Test
	public void publishAndShareSendsToMoments() throws Exception {
		int before = server.notes.size();
		TravelsActivity a = open("分享", "2024-06-01", "2024-06-01", image("cover", 64), local("c", "山顶"));
		JSONObject note = publish(a, R.id.sharebt, before);
		Intent result = successPage(a, note);
		assertEquals(1, result.getIntExtra("isshare", -1));
		start(LoadingH5Activity.class, result);
		Intent wx = waitStarted(WXEntryActivity.class);
		assertEquals(2, wx.getIntExtra("wx_type", 0));
	}

	@Test
	public void textOnlyPagesAndNoDatesNeedNoUpload() {
		int objects = server.objects.size(), before = server.notes.size();
		// Empty extras: the title becomes 我的足迹 and the dates become today. The http cover is kept
		// as it is.
		TravelsActivity a = open("", "", "", BOS + "x.jpg", text("只有字"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(a, R.id.travels_start));
		JSONObject note = publish(a, R.id.submit, before);
		assertEquals("我的足迹", note.getString("title"));
		assertEquals(today + " 00:00:00", note.getString("travelBeginTime"));
		assertEquals(BOS + "x.jpg", note.getString("coverImg"));
		assertEquals("[]", note.getJSONArray("tags").toJSONString());
		assertPage(note.getJSONArray("item").getJSONObject(0), "", "只有字", "26", "#2E2E2E", "false", "1");
		// With no local image anywhere, nothing is uploaded.
		assertEquals(objects, server.objects.size());
	}

	@Test
	public void pageWithoutTextShowsNoText() {
		TravelsActivity a = open("无字", "2024-05-01", "2024-05-01", BOS + "x.jpg",
				new TravelsItem(BOS + "y.jpg", null, "26", "#2E2E2E", "false", "1"));
		ListView list = (ListView) a.findViewById(R.id.travels_lvcnmb);
		// A page whose text is null shows its image with the text view hidden.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.travelstv).getVisibility());
	}

	@Test
	public void failedPublishSaysSoAndRetrySendsThePagesOnce() throws Exception {
		int objects = server.objects.size(), before = server.notes.size();
		TravelsActivity a = open("重试", "2024-05-01", "2024-05-01", image("cover", 64), local("d", "一"), text("二"));
		// With the user removed from the server, the note is refused, but the uploads that ran
		// first remain stored.
		server.users.remove(userId);
		share(a, R.id.submit);
		waitFor(() -> message().equals("发布失败，请重新发布."));
		assertEquals(before, server.notes.size());
		// Two objects were uploaded before the failure: the cover and d.
		assertEquals(objects + 2, server.objects.size());
		server.users.put(userId, user);
		JSONObject note = publish(a, R.id.submit, before);
		assertEquals(2, note.getJSONArray("item").size());
		// The retry stores the note with its two pages, and the object count shows that the images
		// were not uploaded again.
		assertEquals(objects + 2, server.objects.size());
	}

	private TravelsActivity open(String title, String start, String end, String cover, TravelsItem... pages) {
		// The pages go into TravelsCache before the activity starts, which is when the screen is
		// expected to read them.
		for (TravelsItem page : pages)
			TravelsCache.addTrave(page);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TravelsActivity.class).putExtra("title", title)
				.putExtra("start", start).putExtra("end", end).putExtra("steps", "1234").putExtra("coverImg", cover);
		TravelsActivity a = start(TravelsActivity.class, i);
		waitFor(() -> true);
		return a;
	}

	/** Presses the button, chooses the tags at the given places in ShareSetActivity and waits for the stored note. */
	private JSONObject publish(TravelsActivity a, int button, int before, int... tags) {
		share(a, button, tags);
		// The wait needs both a new note and the success dialog, so later checks run only after
		// the publish has ended.
		waitFor(() -> server.notes.size() > before && message().equals("发布成功!"));
		assertEquals(before + 1, server.notes.size());
		JSONObject note = null;
		// The new note is the one with the highest noteId. Exactly one note must have been added.
		for (JSONObject n : server.notes.values())
			if (note == null || n.getIntValue("noteId") > note.getIntValue("noteId"))
				note = n;
		assertEquals(userId, note.getString("userId"));
		return note;
	}

	private void share(TravelsActivity a, int button, int... tags) {
		click(a, button);
		IntentForResult set = shadowOf(a).getNextStartedActivityForResult();
		// ShareSetActivity is started with request code 272. Tags are picked by clicking each
		// item's line view, and menu_tv confirms the choice.
		assertEquals(272, set.requestCode);
		ShareSetActivity s = start(ShareSetActivity.class, set.intent);
		GridView grid = (GridView) s.findViewById(R.id.sharesetgv);
		for (int t : tags)
			grid.getAdapter().getView(t, null, grid).findViewById(R.id.item_shareset_line).performClick();
		click(s, R.id.menu_tv);
		shadowOf(a).receiveResult(set.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	private Intent successPage(TravelsActivity a, JSONObject note) {
		// The positive button on the success dialog opens the note's page. The screen then
		// finishes with result code 100.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Intent page = waitStarted(LoadingH5Activity.class);
		assertEquals(note.getString("noteId"), page.getStringExtra("noteId"));
		assertEquals(100, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		return page;
	}

	private static String templateOf(TravelsActivity a) {
		try {
			// templateId is a private field, so it is read through reflection.
			java.lang.reflect.Field f = TravelsActivity.class.getDeclaredField("templateId");
			f.setAccessible(true);
			return (String) f.get(a);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" when there is no dialog or no message view, so callers can compare it with
		// equals.
		TextView msg = d == null ? null : (TextView) d.findViewById(R.id.txt_msg);
		return msg == null ? "" : msg.getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static TravelsItem text(String mark) {
		// A text-only page with no image URL and the default style: size 26, color #2E2E2E, not
		// bold, align 1.
		return new TravelsItem("", mark, "26", "#2E2E2E", "false", "1");
	}

	private static TravelsItem local(String name, String mark) throws Exception {
		// Image b is 48 wide and every other image 64, so the tests can tell uploads apart by
		// width.
		return new TravelsItem(image(name, name.equals("b") ? 48 : 64), mark, "26", "#2E2E2E", "false", "1");
	}

	private static String image(String name, int width) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
		// The height is 112 minus the width, so 64 gives 48 and 48 gives 64. A name such as
		// "DCIM/b" writes into that subdirectory.
		ImageIO.write(new BufferedImage(width, 112 - width, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	private static void assertPage(JSONObject page, String url, String text, String size, String color, String bold,
			String align) {
		assertEquals(url, page.getString("imgUrl"));
		assertEquals(text, page.getString("text"));
		assertEquals(size, page.getString("textSize"));
		assertEquals(color, page.getString("textColor"));
		assertEquals(bold, page.getString("textBold"));
		assertEquals(align, page.getString("align"));
	}

	private static BufferedImage assertUploaded(String url) throws Exception {
		// An uploaded URL must begin with BOS. The rest of it is the key into server.objects,
		// whose bytes are decoded back into an image.
		assertTrue(url, url.startsWith(BOS));
		return ImageIO.read(new ByteArrayInputStream(server.objects.get(url.substring(BOS.length()))));
	}
}
