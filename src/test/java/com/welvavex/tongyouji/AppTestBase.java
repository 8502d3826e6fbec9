/*
 * Base for the app's Robolectric tests. It starts one stub backend per test class, and before each
 * test it clears the app's static singletons and builds a preferences helper on the fresh
 * application. Helpers start activities up to the resumed state, click and then drain the main
 * looper, and poll the looper until a condition holds. That polling is how tests wait for server
 * answers and for activities the app starts.
 */
package com.welvavex.tongyouji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welvavex.stubserver.StubServer;
import com.welvavex.tongyouji.db.AbstractSQLManager;
import com.welvavex.tongyouji.db.CityInfoManager;
import com.welvavex.tongyouji.db.DatabaseHelper;
import com.welvavex.tongyouji.db.PedometerManager;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the stub backend once and gives each test the app's singletons afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;
	protected SharedPreferenceUtils pre;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(80);
	}

	@Before
	public void resetSingletons() throws Exception {
		// the app's singletons outlive a test; each test has a new application, files and database
		for (Object[] f : new Object[][] { { AbstractSQLManager.class, "databaseHelper" },
				{ AbstractSQLManager.class, "sqliteDatabase" }, { DatabaseHelper.class, "instance" },
				{ PedometerManager.class, "manager" }, { CityInfoManager.class, "instance" },
				{ RequestMethod.class, "instance" } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Built after the reset so that it is bound to this test's application.
		pre = new SharedPreferenceUtils(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// The budget is 15 seconds, with the main looper drained about every 20 ms so that handler
		// messages posted from network threads get run.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// The condition is checked one last time after the deadline, so a result that lands during
		// the final sleep still passes; otherwise the assert fails with "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start and resume, so its views exist and its
		// onCreate work has run.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits for the next activity the app starts (of that type, when given) and returns its intent. */
	protected static Intent waitStarted(Class<?> type) {
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			// getNextStartedActivity consumes the intent, so started activities of another type
			// are taken and dropped while waiting; with a null type, the first started activity is
			// returned.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && (type == null || i.getComponent().getClassName().equals(type.getName())))
				next[0] = i;
			return next[0] != null;
		});
		return next[0];
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Draining after the click lets work the click posts to the main thread run before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		// Returns the text of the most recent toast, or null if none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
