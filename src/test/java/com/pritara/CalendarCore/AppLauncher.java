/*
 * Walks the app's start-up chain under Robolectric. Each screen is built with setup and its
 * visible view tree is printed. The main looper is then idled until that screen starts another
 * activity, which becomes the next screen. At most three screens are followed, and the walk stops
 * early if no start appears within about three seconds.
 */
package com.pritara.CalendarCore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a start: Android's launcher on an 800x1280 screen with storage mounted.
 * It starts the launcher activity, follows each screen it opens, and prints what each shows.
 * Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// Storage is mounted because the splash screen checks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int step = 0; step < 3 && screen != null; step++) {
			show(screen);
			Intent next = null;
			// Polls 30 times at 100 ms, up to about 3 s.
			for (int i = 0; i < 30 && next == null; i++) {
				Thread.sleep(100);
				// Runs the tasks queued on the main looper, such as the splash screen's hand-off.
				shadowOf(android.os.Looper.getMainLooper()).idle();
				next = shadowOf(screen).getNextStartedActivity();
				// The reminder screen is started alongside the next screen, so it is logged,
				// skipped, and polling continues.
				if (next != null && next.getComponent().getClassName().endsWith("RemindShowActivity")) {
					System.out.println("(boot intent to " + next.getComponent().getClassName() + ")");
					next = null;
				}
			}
			if (next == null) break;
			// The same intent is passed on, so its extras reach the new screen.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		// A hidden view and its whole subtree are skipped.
		if (v.getVisibility() != View.VISIBLE) return;
		// Text views with text print that text, and other leaf views print their id's entry name
		// only when they have one.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		else if (!(v instanceof ViewGroup) && v.getId() != View.NO_ID)
			System.out.println(indent + v.getClass().getSimpleName() + " " + v.getResources().getResourceEntryName(v.getId()));
		// Children are printed at the same indent, so the output is a flat list.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
