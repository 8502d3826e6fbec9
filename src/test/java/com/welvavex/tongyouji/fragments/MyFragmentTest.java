/*
 * Checks the My tab of MainActivity. The header text comes from the preferences set before start.
 * Grid cells 0 to 2 open LoadingH5Activity, each with its own web URL, while cells 3 and 4 open
 * the personal info and settings screens. A nickname edited in PersonalInfoActivity shows in the
 * header once its result is handed back. PersonalInfoTest's static helpers do the reading, typing
 * and user setup.
 */
package com.welvavex.tongyouji.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.LoadingH5Activity;
import com.welvavex.tongyouji.activity.MainActivity;
import com.welvavex.tongyouji.activity.PersonalInfoActivity;
import com.welvavex.tongyouji.activity.PersonalInfoTest;
import com.welvavex.tongyouji.activity.SettingsActivity;
import com.welvavex.tongyouji.https.Apis;

import org.junit.Test;

/** The My tab: header, grid, refresh after an edit. */
public class MyFragmentTest extends AppTestBase {

	@Test
	public void headerFromPreferencesAndGridOpensPages() {
		pre.setUserId("20410");
		pre.setNickname("小明");
		pre.setInfoSign("走走看看");
		pre.setAttentions(3);
		pre.setFansNum(4);
		MainActivity main = start(MainActivity.class);
		// The header views are read only after switching to the My tab.
		click(main, R.id.main_my_tab);
		assertEquals("小明", PersonalInfoTest.text(main, R.id.myfragment_nickname_tv));
		assertEquals("走走看看", PersonalInfoTest.text(main, R.id.myfragment_signature_tv));
		// Counts are shown as plain decimal text.
		assertEquals("3", PersonalInfoTest.text(main, R.id.myfragment_concern_tv));
		assertEquals("4", PersonalInfoTest.text(main, R.id.myfragment_fans_tv));
		GridView grid = (GridView) main.findViewById(R.id.myfragment_gv);
		// Each of cells 0 to 2 must start LoadingH5Activity carrying the matching Apis URL in its
		// weburl extra.
		String[] urls = { Apis.web_footpri, Apis.web_collect, Apis.web_follow };
		for (int i = 0; i < urls.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(urls[i], waitStarted(LoadingH5Activity.class).getStringExtra("weburl"));
		}
		grid.performItemClick(null, 3, 3);
		waitStarted(PersonalInfoActivity.class);
		grid.performItemClick(null, 4, 4);
		waitStarted(SettingsActivity.class);
	}

	@Test
	public void headerRefreshedAfterAnEdit() {
		PersonalInfoTest.user("20411");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_my_tab);
		((GridView) main.findViewById(R.id.myfragment_gv)).performItemClick(null, 3, 3);
		// The intent captured from the click is used both to start the info screen and, below, to
		// deliver its result, so the result matches the request that was made.
		Intent it = waitStarted(PersonalInfoActivity.class);
		Activity info = start(PersonalInfoActivity.class, it);
		PersonalInfoTest.modify(info, info.findViewById(R.id.personinfo_nickname_rl),
				m -> type(m, R.id.nickname_et, "新名字"));
		click(info, R.id.back_ll);
		// Robolectric does not pass results between activities by itself, so receiveResult hands
		// the info screen's result to MainActivity.
		shadowOf(main).receiveResult(it, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("新名字", PersonalInfoTest.text(main, R.id.myfragment_nickname_tv));
	}
}
