/*
 * Drives DateCheckDialog's wheels with PersonalInfoTest.swipe and reads the date the listener gets
 * when OK is pressed. With no default date it starts at January 1 of the current year. After
 * setDefultDate("2023-01-31"), moving to February resets the day to 01 because the 31st no longer
 * exists, and the last day is then 28. Moving the year to 2024 makes 29 the last day.
 */
package com.welvavex.tongyouji.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.PersonalInfoTest;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The date picker's rules: starts at this year, days follow the month, a missing day falls back to 01. */
public class DateCheckDialogTest extends AppTestBase {

	@Test
	public void daysFollowTheMonth() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener store the date.
		final String[] picked = new String[1];
		DateCheckDialog d = new DateCheckDialog(a);
		d.setOnDateCheckedListener(new DateCheckDialog.OnDateCheckedListener() {
			@Override
			public void onChecked(String date) {
				picked[0] = date;
			}
		});
		d.show();
		// The main looper is idled so that anything the dialog posted on show has run before OK is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		d.findViewById(R.id.date_ok).performClick();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-01-01", picked[0]);

		d.setDefultDate("2023-01-31");
		PersonalInfoTest.swipe(d.findViewById(R.id.date_mouth), 1); // 2023-02: 28天, 31日没有了
		d.findViewById(R.id.date_ok).performClick();
		assertEquals("2023-02-01", picked[0]);
		PersonalInfoTest.swipe(d.findViewById(R.id.date_day), 28); // 拉到头
		d.findViewById(R.id.date_ok).performClick();
		assertEquals("2023-02-28", picked[0]);
		PersonalInfoTest.swipe(d.findViewById(R.id.date_year), 1); // 2024-02: 29天
		PersonalInfoTest.swipe(d.findViewById(R.id.date_day), 28);
		d.findViewById(R.id.date_ok).performClick();
		assertEquals("2024-02-29", picked[0]);
	}
}
