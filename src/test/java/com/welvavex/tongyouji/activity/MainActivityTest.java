/*
 * Tests MainActivity as it starts. The tests cover tab switching, profile and storage-key fetching
 * into the preferences, a single contacts upload, and step counting. Step counting needs the
 * activity to start StepService, which the test then creates by hand from the captured intent.
 * Accelerometer events sent through the shadow SensorManager go to StepDetector, whose static
 * CURRENT_SETP count is shared across tests and so is reset first. Each pause saves the count into
 * PedometerManager, in both the user record and the day's step record.
 */
package com.welvavex.tongyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;

import com.welvavex.multi_image_selector.MultiImageSelectorActivity;
import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.db.PedometerManager;
import com.welvavex.tongyouji.entity.User;
import com.welvavex.tongyouji.pedometer.StepDetector;
import com.welvavex.tongyouji.pedometer.StepService;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;

/** The main screen on start: tabs, profile, BOS key, contacts, location, steps. */
public class MainActivityTest extends AppTestBase {

	@Test
	public void tabsSwitchPagesAndWriteOpensThePicker() {
		PersonalInfoTest.user("20401");
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		click(main, R.id.main_my_tab);
		// The "my" tab is page 2 and the home tab is page 0. The write tab does not switch pages
		// but starts the image picker instead.
		assertEquals(2, pager.getCurrentItem());
		click(main, R.id.main_home_tab);
		assertEquals(0, pager.getCurrentItem());
		click(main, R.id.main_write_tab);
		waitStarted(MultiImageSelectorActivity.class);
	}

	@Test
	public void startStoresProfileBosKeyAndLocatedCity() {
		PersonalInfoTest.user("20402").put("signature", "在路上");
		start(MainActivity.class);
		// The nickname and the storage key arrive from separate requests, so the wait covers both
		// before the other values are read.
		waitFor(() -> "游客20402".equals(pre.getNickname()) && !pre.getAk().isEmpty());
		assertEquals("在路上", pre.getInfoSign());
		assertEquals("1990-05-06", pre.getBirthday());
		// The local city comes from the server user's cityName. The location city, with its 市
		// suffix, comes from locating.
		assertEquals("北京", pre.getLocalcity());
		assertFalse(pre.getSk().isEmpty() || pre.getSetionToken().isEmpty());
		assertEquals("北京市", pre.getLocationCity());
	}

	@Test
	public void contactsUploadedOnce() {
		PersonalInfoTest.user("20403");
		// The provider answers any contacts query with one name and number row.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
				PersonalInfoTest.rows(new String[] { "张三", "13800000001" }));
		start(MainActivity.class);
		// A saveDirect value of 1 marks the contacts as uploaded.
		waitFor(() -> pre.getSaveDirect() == 1);
		assertTrue(server.contacts.get("20403").contains("13800000001"));
		server.contacts.clear();
		start(MainActivity.class);
		// An upload that never happens gives no condition to wait on, so the test waits a fixed
		// second before checking that none arrived.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(server.contacts.containsKey("20403"));
	}

	@Test
	public void stepsCountedAndSavedOncePerPause() {
		pre.setUserId("20404");
		// The count is static, so a value left by an earlier test would be added in.
		StepDetector.CURRENT_SETP = 0;
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The shadow accelerometer lets the step service find a sensor to listen to.
		shadowOf(sm).addSensor(acc);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StepService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so StepService is built and created from the
		// intent that MainActivity sent.
		Robolectric.buildService(StepService.class, service).create();
		walk(sm, acc, 3);
		// Pause saves and resume goes on counting. The second pause must store the running total,
		// 3 + 2 = 5; adding the total on top of the first save would give 3 + 5 = 8.
		main.pause().resume();
		walk(sm, acc, 2);
		main.pause();
		assertEquals(5, PedometerManager.getInstance().findUserById("20404").getToday_step());
		assertEquals(5, PedometerManager.getInstance().findStepByIdTime("20404", Utils.getDayFormat()).getNumber());
	}

	@Test
	public void stepsStartAgainOnANewDay() {
		pre.setUserId("20405");
		User user = new User(); // 上次记步在 2000-01-01
		user.setUser_id("20405");
		// The user's name field holds the date that steps were last counted on.
		user.setName("2000-01-01");
		user.setToday_step(500);
		PedometerManager.getInstance().saveUser(user);
		StepDetector.CURRENT_SETP = 7;
		// Pausing on a later day replaces the stored date with today and starts today's count from
		// the current 7 steps, not from 500 + 7.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		user = PedometerManager.getInstance().findUserById("20405");
		assertEquals(Utils.getDayFormat(), user.getName());
		assertEquals(7, user.getToday_step());
		assertEquals(7, PedometerManager.getInstance().findStepByIdTime("20405", Utils.getDayFormat()).getNumber());
	}

	/** Steps: the acceleration rises above gravity and falls back; StepDetector takes steps 250 ms apart at least. */
	private static void walk(SensorManager sm, Sensor acc, int steps) {
		for (int i = 0; i < steps; i++) {
			// One step is a single peak on the z axis: resting gravity, a rise to 14, and back
			// again.
			for (float a : new float[] { 9.8f, 14f, 9.8f })
				shadowOf(sm).sendSensorEventToListeners(
						SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 0, 0, a }).build());
			try {
				// 300 ms between steps keeps each peak past the detector's minimum gap, so 3 steps
				// take about 900 ms.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// The checked exception is wrapped so that callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
	}
}
