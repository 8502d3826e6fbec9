/*
 * Tests PersonalInfoActivity and the screens it opens (ModifyInfoActivity, CityPickerActivity,
 * MultiImageSelectorActivity and ClipPicActivity) against the test server's users, children and
 * objects maps. When the screen starts a sub-activity, the test captures the intent, starts that
 * activity itself and hands its result back with receiveResult. The result never comes back on its
 * own here. The public static helpers user() and rows() are also used by MainActivityTest.
 */
package com.welvavex.tongyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.multi_image_selector.MultiImageSelectorActivity;
import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.db.CityInfoManager;
import com.welvavex.tongyouji.entity.CityEntity;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Personal info: avatar, nickname, signature, sex, birthday, city, children. */
public class PersonalInfoTest extends AppTestBase {

	@Test
	public void avatarPickedCroppedUploadedAndSaved() throws Exception {
		user("20420");
		// A real PNG in the files directory. The MediaStore provider below answers with its path,
		// so the picker's grid lists it.
		File img = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(img);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows(new String[] { img.getPath() }));
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		click(info, R.id.personinfo_avatar_rl);
		Intent pick = waitStarted(MultiImageSelectorActivity.class);
		// Results go back from the innermost screen first: the clip result goes to the picker,
		// then the picker's result goes to the info screen.
		Activity picker = start(MultiImageSelectorActivity.class, pick);
		((GridView) picker.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		Intent crop = waitStarted(ClipPicActivity.class);
		Activity clip = start(ClipPicActivity.class, crop);
		click(clip, R.id.clip_submit);
		shadowOf(picker).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The avatar path is set only once the upload and the profile update have finished.
		waitFor(() -> !pre.getAvatarPath().isEmpty());
		String url = pre.getAvatarPath();
		assertEquals(url, server.users.get("20420").getString("headImg"));
		// The stored object key is the avatar URL with the bucket prefix removed, so the URL must
		// be that prefix plus the key.
		assertTrue(server.objects.containsKey(url.replace("http://bj.bcebos.com/tongyouji/", "")));
	}

	@Test
	public void nicknameSignatureAndSexEdited() {
		JSONObject u = user("20421");
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		// The nickname is typed with spaces around it, and the assertions below expect it saved
		// trimmed.
		modify(info, info.findViewById(R.id.personinfo_nickname_rl), m -> type(m, R.id.nickname_et, " 行者 "));
		modify(info, info.findViewById(R.id.personinfo_sign_rl), m -> type(m, R.id.personal_sign_et, "看世界"));
		modify(info, info.findViewById(R.id.personinfo_sex_rl), m -> click(m, R.id.sex_female_rl));
		assertEquals("行者", u.getString("nickName"));
		assertEquals("看世界", u.getString("signature"));
		// Choosing female stores sex 0. The user record starts with 1.
		assertEquals(0, u.getIntValue("sex"));
		assertEquals("行者", text(info, R.id.personinfo_nickname_tv));
		assertEquals("看世界", text(info, R.id.personinfo_psign_tv));
		assertEquals("女", text(info, R.id.personinfo_sex_tv));
	}

	@Test
	public void nicknameRules() {
		user("20425");
		user("20426");
		// user() signs in each id it creates, so 20425 is signed in again after 20426 has been
		// made.
		pre.setUserId("20425");
		Activity m = start(ModifyInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ModifyInfoActivity.class).putExtra("tag", 1).putExtra("oldname", "游客20425"));
		// The delete icon shows only while the field holds text. Clearing the field hides it.
		assertEquals(View.VISIBLE, m.findViewById(R.id.nickname_delete).getVisibility());
		click(m, R.id.nickname_delete);
		assertEquals("", text(m, R.id.nickname_et));
		assertEquals(View.GONE, m.findViewById(R.id.nickname_delete).getVisibility());
		// Input made only of spaces counts as empty and is refused with a toast, with no request
		// sent.
		type(m, R.id.nickname_et, "   ");
		click(m, R.id.menu_ll);
		assertEquals("请输入昵称", toast());
		// The server refuses a nickname held by another user. The editor stays open and the server
		// record keeps the old name.
		type(m, R.id.nickname_et, "游客20426"); // 别人的昵称
		click(m, R.id.menu_ll);
		waitFor(() -> "修改昵称失败".equals(toast()));
		assertFalse(m.isFinishing());
		assertEquals("游客20425", server.users.get("20425").getString("nickName"));
	}

	@Test
	public void birthdayPickedInTheDialog() {
		JSONObject u = user("20422");
		pre.setBirthday("1990-05-06");
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		click(info, R.id.personinfo_birthday_rl);
		Dialog d = ShadowDialog.getLatestDialog();
		// Swiping the month column up by one item moves 05 to 06, so OK gives 1990-06-06.
		swipe(d.findViewById(R.id.date_mouth), 1);
		d.findViewById(R.id.date_ok).performClick();
		waitFor(() -> "1990-06-06".equals(text(info, R.id.personinfo_birthday_tv)));
		assertEquals("1990-06-06", pre.getBirthday());
		// The server record keeps the date with a midnight time appended.
		assertEquals("1990-06-06 00:00:00", u.getString("birthday"));
	}

	@Test
	public void cityPickedFromTheServerList() {
		JSONObject u = user("20423");
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		click(info, R.id.personinfo_city_rl);
		Intent it = waitStarted(CityPickerActivity.class);
		Activity picker = start(CityPickerActivity.class, it);
		pick(picker, R.id.listview_all_city, "上海");
		shadowOf(info).receiveResult(it, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> "上海".equals(text(info, R.id.personinfo_city_tv)));
		assertEquals("上海", pre.getLocalcity());
		// 310100 is the cityId that the picked entry carries from the server list.
		assertEquals(310100, u.getIntValue("cityId"));
	}

	@Test
	public void childAddedEditedAndDeleted() {
		user("20424");
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.personal_child_ll);
		click(info, R.id.personal_add_ll);
		// A newly added child is the first row of the list.
		View row = rows.getChildAt(0);
		modify(info, row.findViewById(R.id.child_nickname_rl), m -> type(m, R.id.nickname_et, "豆豆"));
		modify(info, row.findViewById(R.id.child_sex_rl), m -> click(m, R.id.sex_female_rl));
		JSONObject child = server.children.get("20424").getJSONObject(0);
		assertEquals("豆豆", child.getString("name"));
		assertEquals(0, child.getIntValue("sex"));
		assertEquals("豆豆", ((TextView) row.findViewById(R.id.child_nickname_tv)).getText().toString());
		assertEquals("女", ((TextView) row.findViewById(R.id.child_sex_tv)).getText().toString());
		row.findViewById(R.id.child_birthday_rl).performClick();
		// Confirming with no swipe sets January 1 of the current year, as the waits below expect.
		ShadowDialog.getLatestDialog().findViewById(R.id.date_ok).performClick();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The preferences' child info is a stored string that must contain the new date.
		waitFor(() -> pre.getChildInfo().contains(year + "-01-01"));
		assertEquals(year + "-01-01 00:00:00", child.getString("birthday"));
		assertEquals("豆豆", child.getString("name"));
		pre.setChildInfo(""); // 没有存下的, 打开时从服务器取
		// This second screen has no stored child info, so its single row has to come from the
		// server.
		ViewGroup again = (ViewGroup) start(PersonalInfoActivity.class).findViewById(R.id.personal_child_ll);
		waitFor(() -> again.getChildCount() == 1);
		assertEquals("豆豆", ((TextView) again.findViewById(R.id.child_nickname_tv)).getText().toString());
		// The delete is done on the first screen's row, and the empty server list proves that it
		// reached the server.
		row.findViewById(R.id.child_delete_ll).performClick();
		waitFor(() -> rows.getChildCount() == 0);
		assertEquals("删除成功", toast());
		assertTrue(server.children.get("20424").isEmpty());
	}

	@Test
	public void childGivenOnlyABirthdayIsSavedOnceAndDeletedOnTheServer() {
		user("20425");
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.personal_child_ll);
		click(info, R.id.personal_add_ll);
		// Setting the birthday twice on one unsaved child must create it once and then update it.
		// Each pick waits for RequestMethod.getTimes() to read 0 before the next, so the two
		// requests cannot overlap.
		for (int i = 0; i < 2; i++) {
			rows.getChildAt(0).findViewById(R.id.child_birthday_rl).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.date_ok).performClick();
			waitFor(() -> RequestMethod.getInstance().getTimes() == 0);
		}
		// One server entry shows that the second pick updated the child instead of adding another.
		assertEquals(1, server.children.get("20425").size());
		rows.getChildAt(0).findViewById(R.id.child_delete_ll).performClick();
		waitFor(() -> rows.getChildCount() == 0);
		assertTrue(server.children.get("20425").isEmpty());
	}

	/** The city picker's rules: list kept locally, search by name or pinyin, the located city. */
	@Test
	public void citySearchAndLocatedCity() {
		pre.setLocationCity("上海市");
		Activity picker = start(CityPickerActivity.class);
		ListView all = (ListView) picker.findViewById(R.id.listview_all_city);
		// The list fills from the server, so the test waits before counting what was stored
		// locally.
		waitFor(() -> all.getAdapter().getCount() > 1);
		assertEquals(22, CityInfoManager.getInstance().getAllCitys().size());
		assertEquals("上海市", text(picker, R.id.tv_located_city));

		// Search matches pinyin anywhere in a name, so 长沙 is found by "sh" although its name does
		// not begin with it.
		type(picker, R.id.et_search, "sh");
		assertEquals("[长沙, 上海, 深圳, 沈阳]", names(picker, R.id.listview_search_result).toString());
		// Searching with a Chinese character matches names that contain it.
		type(picker, R.id.et_search, "州");
		assertEquals("[福州, 广州, 杭州, 苏州, 郑州]", names(picker, R.id.listview_search_result).toString());
		// With no match, the result list is hidden and the empty view shows. Clearing the text
		// hides the empty view again.
		type(picker, R.id.et_search, "xyz");
		assertEquals(View.GONE, picker.findViewById(R.id.listview_search_result).getVisibility());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
		type(picker, R.id.et_search, "");
		assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());

		// 定位结果 "上海市" 去掉 "市" 后找到城市
		click(picker, R.id.layout_locate);
		// The picker returns its choice as a city name and cityId in the result intent.
		assertEquals("上海", shadowOf(picker).getResultIntent().getStringExtra("city"));
		assertEquals(310100, shadowOf(picker).getResultIntent().getIntExtra("cityId", 0));
	}

	/** Clicks the city of that name in the list (waiting for the list to fill). */
	private static void pick(Activity picker, int list, String name) {
		// The name can be found only once the list has been filled.
		waitFor(() -> names(picker, list).contains(name));
		ListView lv = (ListView) picker.findViewById(list);
		// The ListView's adapter also reports header items, which names() skips, so the header
		// count is added back to get the clicked position.
		int i = names(picker, list).indexOf(name) + lv.getHeaderViewsCount();
		lv.performItemClick(null, i, i);
	}

	private static List<String> names(Activity picker, int list) {
		// Only items that are CityEntity count as names. Header and other items are left out, so
		// the result can be empty while the list is not.
		ListAdapter adapter = ((ListView) picker.findViewById(list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof CityEntity)
				names.add(((CityEntity) adapter.getItem(i)).getCityName());
		return names;
	}

	/** A server user with this id, signed in. */
	public static JSONObject user(String id) {
		// Each field below is what other tests read back, for example the 游客 prefix in nickName
		// and the cityName 北京.
		JSONObject u = new JSONObject();
		u.put("userId", id);
		// The id without its first character completes the phone number: 20420 gives 1390000 +
		// 0420 = 13900000420.
		u.put("mobilePhone", "1390000" + id.substring(1));
		u.put("password", "123456");
		u.put("nickName", "游客" + id);
		u.put("headImg", "");
		u.put("sex", 1);
		u.put("birthday", "1990-05-06 00:00:00");
		u.put("cityName", "北京");
		// Stores the record in the test server's users map and signs the id in. Any earlier record
		// under the same id is replaced.
		server.users.put(id, u);
		SharedPreferenceUtils.getInstance().setUserId(id);
		return u;
	}

	/** Opens ModifyInfoActivity from the row, fills it, saves with the menu and hands its result back. */
	public static void modify(Activity info, View row, Consumer<Activity> fill) {
		// Clicking the row must start ModifyInfoActivity. The captured intent is started by hand.
		row.performClick();
		Intent it = waitStarted(ModifyInfoActivity.class);
		Activity m = start(ModifyInfoActivity.class, it);
		fill.accept(m);
		click(m, R.id.menu_ll);
		// The editor finishes only after its save succeeds, so its result is ready when the wait
		// ends.
		waitFor(m::isFinishing);
		// The result is handed back by hand so that the info screen can update its row.
		shadowOf(info).receiveResult(it, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
	}

	/** Drags a PickerView up by the given number of items (down when negative) and lets go. */
	public static void swipe(View picker, int items) {
		// A fifth of the view's height counts as one item. On a 500 px view, items = 1 drags from
		// y 250 to 150.
		float y = picker.getHeight() / 2f, step = picker.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		// Down, move and up all share one timestamp and x = 10. Only y changes, so the motion is a
		// pure vertical drag.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - items * step, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - items * step, 0));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A content provider answering every query with these rows under the asked columns. */
	public static ContentProvider rows(final String[]... rows) {
		// Each query returns a MatrixCursor built with the columns that were asked for. Every row
		// must hold exactly that many values, or addRow throws IllegalArgumentException. Insert,
		// delete and update change nothing.
		return new ContentProvider() {
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(columns);
				for (String[] r : rows)
					c.addRow(r);
				return c;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		};
	}
}
