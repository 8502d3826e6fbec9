/*
 * Tests the app's start as a device runs it. The launcher activity is resolved through the package
 * manager, started, and the activity it starts next is started too. The visible texts on that
 * screen are printed, and the screen is returned for the checks. With no stored user the next
 * screen is LoginActivity, and with a user it is MainActivity. A noteId extra on the launch intent
 * leads to LoadingH5Activity showing that note's detail page.
 */
package com.welvavex.tongyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start, as the README's start command runs it: the manifest's launcher, then the screen it leads to. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherShowsLoginWithNoUserStored() throws Exception {
		Activity screen = launch(null);
		assertEquals(LoginActivity.class, screen.getClass());
		assertTrue(screen.findViewById(R.id.login_submita_btn).isShown());
	}

	@Test
	public void launcherShowsMainWithAUserStored() throws Exception {
		pre.setUserId("10001");
		Activity screen = launch(null);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(screen.findViewById(R.id.main_tab_rl).isShown());
	}

	@Test
	public void noteIdLeftBySplashOpensItsDetailPage() throws Exception {
		pre.setUserId("10001");
		launch("55");
		Intent detail = waitStarted(LoadingH5Activity.class);
		assertEquals("http://app.example/Travel/NotesDetail?noteId=55", detail.getStringExtra("weburl"));
	}

	/** Starts the manifest's launcher activity and the screen it goes on to, and prints what that shows. */
	private static Activity launch(String noteId) throws Exception {
		// The launch intent comes from the manifest's launcher entry, not from a named class.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Places the noteId extra on the launch intent, as a notification or link would.
		if (noteId != null)
			launcher.putExtra("noteId", noteId);
		Class<?> type = Class.forName(launcher.getComponent().getClassName());
		start(type.asSubclass(Activity.class), launcher);
		// Passing null takes whichever activity the launcher starts next, whatever its class.
		Intent next = waitStarted(null);
		Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		StringBuilder shown = new StringBuilder();
		print(screen.getWindow().getDecorView(), shown);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + shown);
		return screen;
	}

	private static void print(View view, StringBuilder out) {
		// Hidden views and their whole subtrees are skipped. Each non-empty TextView adds one
		// line, in depth-first order.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), out);
	}
}
