/*
 * Tests the travel-note editor: building a note from picked images through its title, date, cover
 * and text screens, loading an existing note from the stub server, rearranging and deleting pages,
 * and the date-range calendar. Each sub-screen is opened from the intent the editor started for a
 * result, driven, and its result handed back with answer. Pages are checked through what the next
 * button puts in TravelsCache, alongside the adapter's style lists, whose sizes and first entries
 * must agree with the pages.
 */
package com.welvavex.tongyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.multi_image_selector.MultiImageSelectorActivity;
import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.adapter.EditTravelsAdapter;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.cache.TravelsCache;
import com.welvavex.tongyouji.db.PedometerManager;
import com.welvavex.tongyouji.entity.Step;
import com.welvavex.tongyouji.entity.TravelsItem;
import com.welvavex.tongyouji.pedometer.StepDetector;
import com.welvavex.tongyouji.views.RichEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Writing a note in EditTravelsActivity and its edit screens, then on to TravelsActivity. */
public class EditTravelsTest extends AppTestBase {

	@Test
	public void writeNoteThroughTheEditScreens() {
		// today's steps: saved ones and those counted since
		pre.setUserId("10001");
		// A step record of 1200 for today; the steps extra expected later is 1200 plus
		// StepDetector.CURRENT_SETP, the count not yet saved.
		Step saved = new Step();
		saved.setUserId("10001");
		saved.setNumber(1200);
		saved.setDate(Utils.getDayFormat());
		PedometerManager.getInstance().saveStep(saved);
		// Starts with two image pages, a and b, and a as the cover.
		EditTravelsActivity editor = editor("/p/a.jpg", "/p/b.jpg");

		// title
		row(editor, -1).findViewById(R.id.edittravelstv).performClick();
		EditTitleActivity title = open(editor, EditTitleActivity.class);
		type(title, R.id.travel_title, "海边三日");
		// The title screen's menu button confirms and finishes with the new title.
		click(title, R.id.menu_ll);
		answer(editor, title);
		assertEquals("海边三日", text(row(editor, -1), R.id.edittravelstv));

		// dates: two days tapped on the calendar
		row(editor, -1).findViewById(R.id.riqi_start).performClick();
		ChoiceCalendarActivity calendar = open(editor, ChoiceCalendarActivity.class);
		// Taps days 3 and 5 of the shown month; a later tap does not go before an earlier one, so
		// these become start and end.
		String first = day(calendar, 3), last = day(calendar, 5);
		click(calendar, R.id.menu_finish);
		answer(editor, calendar);
		assertEquals(first, text(row(editor, -1), R.id.riqi_start));
		assertEquals(last, text(row(editor, -1), R.id.riqi_end));

		// cover: chosen among the pages' images
		row(editor, -1).findViewById(R.id.edittravelscover).performClick();
		ChangeCoverActivity cover = open(editor, ChangeCoverActivity.class);
		// The cover screen is offered every page's image, in page order.
		assertEquals(Arrays.asList("/p/a.jpg", "/p/b.jpg"), cover.getIntent().getStringArrayListExtra("default_list"));
		GridView covers = (GridView) cover.findViewById(R.id.covergv);
		// Cell 1 is b.jpg, which is why coverImg is /p/b.jpg further down.
		covers.getAdapter().getView(1, null, covers).findViewById(R.id.cover_img).performClick();
		click(cover, R.id.back_text);
		answer(editor, cover);

		// a text page from the head, its text typed in the rich editor, bigger, red, bold, centred
		row(editor, -1).findViewById(R.id.add).performClick();
		EditTravelsTextActivity text = open(editor, EditTravelsTextActivity.class);
		RichEditor rich = (RichEditor) text.findViewById(R.id.editor);
		// Feeds text to the rich editor through its web view callback, as if it had been typed.
		shadowOf(rich).getWebViewClient().shouldOverrideUrlLoading(rich, "re-callback://%E6%B5%B7%E9%B8%A5");
		for (int id : new int[] { R.id.txtl, R.id.color3, R.id.action_font, R.id.duiqizhong, R.id.menu_tv })
			click(text, id);
		answer(editor, text);

		// the text of page 2 (image b) restyled from the bar its text box shows
		row(editor, 2).findViewById(R.id.item_edittravels_tv)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(editor.findViewById(R.id.editTextBodyLl).isShown());
		click(editor, R.id.editTextBodyLl);
		text = open(editor, EditTravelsTextActivity.class);
		assertEquals(2, text.getIntent().getIntExtra("position", -1));
		// txtm sets the size that page 2 later reports, 30, while the untouched page 1 keeps the
		// default 26.
		click(text, R.id.txtm);
		click(text, R.id.menu_tv);
		answer(editor, text);

		// next: TravelsActivity gets the pages and the head
		click(editor, R.id.menu_ll);
		IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(TravelsActivity.class.getName(), next.intent.getComponent().getClassName());
		// A new note has no NoteId; only a note loaded from the server carries one.
		assertNull(next.intent.getStringExtra("NoteId"));
		assertEquals("海边三日", next.intent.getStringExtra("title"));
		assertEquals(first, next.intent.getStringExtra("start"));
		assertEquals(last, next.intent.getStringExtra("end"));
		// 1200 saved steps plus the live count, passed on as a string.
		assertEquals(1200 + StepDetector.CURRENT_SETP + "", next.intent.getStringExtra("steps"));
		assertEquals("/p/b.jpg", next.intent.getStringExtra("coverImg"));
		List<TravelsItem> pages = TravelsCache.getTraveList();
		assertEquals(3, pages.size());
		assertPage(pages.get(0), "", "海鸥", "34", "#FC0003", "true", "3");
		// Page a was never styled, so it has the defaults: size 26, #2E2E2E, not bold, align 1.
		assertPage(pages.get(1), "/p/a.jpg", "", "26", "#2E2E2E", "false", "1");
		assertPage(pages.get(2), "/p/b.jpg", "", "30", "#2E2E2E", "false", "1");

		// published: TravelsActivity answers 100 and the editor closes
		shadowOf(editor).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertFalse(editor.isFinishing());
		// Only result code 100 closes the editor; the cancelled answer just above left it open.
		shadowOf(editor).receiveResult(next.intent, 100, null);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void editAnExistingNote() {
		// as TravelsActivity's addOrUpdateNote stored it
		server.notes.put("321", JSONObject.parseObject(("{'noteId':'321','title':'老街','coverImg':'http://bj.bcebos.com/"
				+ "tongyouji/c.jpg','travelBeginTime':'2024-05-01 00:00:00','travelEndTime':'2024-05-03 00:00:00',"
				+ "'item':[{'imgUrl':'http://bj.bcebos.com/tongyouji/1.jpg','text':'桥','align':'2','textBold':'true',"
				+ "'textSize':'30','textColor':'#1562F9'},{'imgUrl':'','text':'雨','align':'1','textBold':'false',"
				+ "'textSize':'26','textColor':'#2E2E2E'},{'imgUrl':'http://bj.bcebos.com/tongyouji/2.jpg'}]}").replace('\'', '"')));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTravelsActivity.class);
		EditTravelsActivity editor = start(EditTravelsActivity.class, intent.putExtra("from", 1).putExtra("id", "321"));
		// The note loads asynchronously, so the test polls until all three pages reach the
		// adapter.
		waitFor(() -> adapter(editor).getCount() == 3);
		assertEquals("老街", text(row(editor, -1), R.id.edittravelstv));
		// The time part is cut off, so "2024-05-01 00:00:00" is shown as 2024-05-01.
		assertEquals("2024-05-01", text(row(editor, -1), R.id.riqi_start));
		assertEquals("桥", text(row(editor, 0), R.id.item_edittravels_tv));
		// A page stored without text shows an empty text field.
		assertEquals("", text(row(editor, 2), R.id.item_edittravels_tv));

		click(editor, R.id.menu_ll);
		Intent next = shadowOf(editor).getNextStartedActivity();
		// An edited note passes its id on, so the next screen updates that note rather than making
		// a new one.
		assertEquals("321", next.getStringExtra("NoteId"));
		assertEquals("2024-05-03", next.getStringExtra("end"));
		assertEquals("http://bj.bcebos.com/tongyouji/c.jpg", next.getStringExtra("coverImg"));
		// Page 0's stored style goes through unchanged: size 30, blue, bold, align 2.
		assertPage(TravelsCache.getTraveList().get(0), "http://bj.bcebos.com/tongyouji/1.jpg", "桥", "30", "#1562F9",
				"true", "2");
	}

	@Test
	public void noteTheServerLacksClosesTheEditor() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTravelsActivity.class);
		// The id is not in the server's notes, so the load fails and the editor closes with a
		// toast.
		EditTravelsActivity editor = start(EditTravelsActivity.class, intent.putExtra("from", 1).putExtra("id", "none"));
		waitFor(editor::isFinishing);
		assertEquals("游记获取失败", toast());
	}

	@Test
	public void pageChangesKeepPagesAndStylesInStep() {
		EditTravelsActivity editor = editor("/p/a.jpg", "/p/b.jpg");
		assertEquals("a b", pages(editor));
		// image pages: 277 replaces the row's image, 279 inserts one after the row
		row(editor, 0).findViewById(R.id.item_edittravels_iv).performClick();
		picked(editor, 277, "/p/c.jpg", 0);
		row(editor, 0).findViewById(R.id.img_add).performClick();
		// editimg, shown after img_add, opens the picker with 279, and the answer is inserted
		// after row 0: c d b.
		row(editor, 0).findViewById(R.id.editimg).performClick();
		picked(editor, 279, "/p/d.jpg", 0);
		assertEquals("c d b", pages(editor));
		// a text page after the row
		row(editor, 1).findViewById(R.id.edittext).performClick();
		assertEquals("c d text b", pages(editor));
		// moves; the first row cannot go up nor the last down
		assertEquals(View.GONE, row(editor, 0).findViewById(R.id.item_up).getVisibility());
		assertEquals(View.GONE, row(editor, 3).findViewById(R.id.item_down).getVisibility());
		// Row 0 down gives d c text b; row 3 up then swaps b with the text page, giving d c b
		// text.
		row(editor, 0).findViewById(R.id.item_down).performClick();
		row(editor, 3).findViewById(R.id.item_up).performClick();
		assertEquals("d c b text", pages(editor));
		// delete asks first; the last page deleted closes the editor
		row(editor, 1).findViewById(R.id.item_guanbi).performClick();
		// The negative button cancels the delete and leaves all four pages.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		assertEquals("d c b text", pages(editor));
		// Deletes from the front four times; only the last deletion, which leaves no pages,
		// finishes the editor.
		for (int n = 4; n > 0; n--) {
			row(editor, 0).findViewById(R.id.item_guanbi).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
			assertEquals(n == 1, editor.isFinishing());
		}
	}

	@Test
	public void calendarGivesAnOrderedRange() {
		ChoiceCalendarActivity calendar = start(ChoiceCalendarActivity.class);
		// nothing chosen: refused
		click(calendar, R.id.menu_finish);
		assertEquals("请选择日期", toast());
		assertFalse(calendar.isFinishing());
		// a later day then an earlier one: the range still runs forward
		String late = day(calendar, 20), early = day(calendar, 4);
		click(calendar, R.id.menu_finish);
		// 0x110 is the result code the calendar answers with when a range is set.
		assertEquals(0x110, shadowOf(calendar).getResultCode());
		assertEquals(early, shadowOf(calendar).getResultIntent().getStringExtra("start"));
		assertEquals(late, shadowOf(calendar).getResultIntent().getStringExtra("end"));
		// a third tap starts again; a single day is both ends
		calendar = start(ChoiceCalendarActivity.class);
		// The third tap, day 15, starts a new selection, so the single day 15 is both start and
		// end.
		day(calendar, 2);
		day(calendar, 9);
		String one = day(calendar, 15);
		click(calendar, R.id.menu_finish);
		assertEquals(one, shadowOf(calendar).getResultIntent().getStringExtra("start"));
		assertEquals(one, shadowOf(calendar).getResultIntent().getStringExtra("end"));
		// cancel gives no dates
		calendar = start(ChoiceCalendarActivity.class);
		day(calendar, 2);
		// Backing out finishes with RESULT_CANCELED and no dates, even with a day tapped.
		click(calendar, R.id.menu_back);
		assertTrue(calendar.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(calendar).getResultCode());
	}

	private static EditTravelsActivity editor(String... paths) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTravelsActivity.class);
		intent.putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(paths)));
		// The cover defaults to the first page's image.
		intent.putExtra("cover", paths[0]);
		return start(EditTravelsActivity.class, intent);
	}

	private static EditTravelsAdapter adapter(EditTravelsActivity editor) {
		ListView list = (ListView) editor.findViewById(R.id.travelslv);
		// The list has a header view, so its adapter is a HeaderViewListAdapter that wraps the
		// editor's own adapter.
		return (EditTravelsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row of a page (-1: the head) as the list shows it. */
	private static View row(EditTravelsActivity editor, int page) {
		ListView list = (ListView) editor.findViewById(R.id.travelslv);
		// List position 0 is the header row, so page n is at position n + 1 and page -1 gives the
		// header.
		return list.getAdapter().getView(page + 1, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Starts the screen the activity asked for a result from. */
	private static <T extends Activity> T open(Activity caller, Class<T> type) {
		// Peeking leaves the request in the queue, so answer can later take the same intent with
		// getNextStartedActivityForResult.
		Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished screen's result back to the activity that asked for it. */
	private static void answer(Activity caller, Activity done) {
		// The finished screen must already be finishing before its result is handed over.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The single-pick picker a row opened answers with an image for that row. */
	private static void picked(EditTravelsActivity editor, int request, String path, int position) {
		// Checks that the request was a single-pick picker for this row, carrying the row's
		// position.
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(request, pick.requestCode);
		assertEquals(0, pick.intent.getIntExtra("select_count_mode", -1));
		assertEquals(position, pick.intent.getIntExtra("position", -1));
		// Answers with the same cover and position extras that the single-pick picker returns.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("cover", path).putExtra("position", position));
	}

	/** Taps a day of the shown month; returns its date. */
	private static String day(ChoiceCalendarActivity calendar, int dayOfMonth) {
		GridView grid = (GridView) calendar.findViewById(R.id.flipper);
		// Cells hold date strings; the first one ending in "-%02d" is used, so day 3 matches a
		// date ending in -03.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String date = (String) grid.getAdapter().getItem(i);
			if (date.endsWith(String.format("-%02d", dayOfMonth))) {
				// No view is needed; the item-click listener gets the position and an id equal to
				// it.
				grid.performItemClick(null, i, i);
				return date;
			}
		}
		throw new AssertionError("no day " + dayOfMonth);
	}

	/** The pages as "next" hands them on (a.jpg as "a", a text page as "text"), each its own style entry. */
	private static String pages(EditTravelsActivity editor) {
		// Each call presses next, which fills TravelsCache and starts TravelsActivity again; those
		// started intents are left unconsumed.
		click(editor, R.id.menu_ll);
		List<TravelsItem> pages = TravelsCache.getTraveList();
		ArrayList<ArrayList<TravelsItem>> styles = adapter(editor).getAllMark();
		assertEquals(pages.size(), adapter(editor).getCount());
		assertEquals(pages.size(), styles.size());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			// Each page's style list must begin with the very same page object, not a copy.
			assertSame(pages.get(i), styles.get(i).get(0));
			String url = pages.get(i).getUrl();
			// For "/p/a.jpg", the character at index 3 is "a"; an empty URL marks a text page.
			s.append(s.length() > 0 ? " " : "").append(url.equals("") ? "text" : url.substring(3, 4));
		}
		return s.toString();
	}

	private static void assertPage(TravelsItem page, String... fields) {
		// The order is URL, mark, size, colour, bold, align.
		assertEquals(Arrays.asList(fields), Arrays.asList(page.getUrl(), page.getMark(), page.getTextSize(),
				page.getTextColor(), page.getTextBold(), page.getTextAlign()));
	}
}
