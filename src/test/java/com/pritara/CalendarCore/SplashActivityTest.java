/*
 * Starts the splash screen under Robolectric and checks its branches: the timed hand-off to the
 * month calendar, the password box, the screen-size alerts, the storage check, and the lite or
 * full label driven by a purchase stored in BuyDatabase. Static state outlives each test, so setUp
 * and tearDown reset it; this covers isHD, isStartBySunday, InAppBillingService.paid and
 * boughtProducts. start builds a fresh splash, and waitForCalendar and clickNegative read back
 * what it started or showed.
 */
package com.pritara.CalendarCore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.Color;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.android.vending.billing.InAppBillingService;
import com.pritara.CalendarCore.inappv3.BuyActivity;
import com.pritara.CalendarCore.inappv3.BuyDatabase;
import com.pritara.CalendarCore.settings.SettingsActivity;
import com.pritara.wanwancalendarHD.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class SplashActivityTest {
	static final String CALENDAR = "com.pritara.CalendarCore.calendar.CalendarMainActivity";
	/**
	 * The same "Preference" store the app reads, so values put here before start() reach the
	 * splash.
	 */
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Preference", 0);

	@Before
	public void setUp() {
		SystemSettings.isHD = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void startsTheMonthCalendarWithoutPassword() throws Exception {
		// Set before start so the splash copies it into CalendarSettings.isStartBySunday.
		prefs.edit().putBoolean("startbysunday", false).commit();
		long t0 = System.currentTimeMillis();
		SplashActivity splash = start();
		assertFalse(CalendarSettings.isStartBySunday);
		// Restores the static default for later tests.
		CalendarSettings.isStartBySunday = true;
		assertEquals("Lite 1.0", ((TextView) splash.findViewById(R.id.version_num)).getText().toString());
		// The reminder screen is started along with the calendar.
		assertTrue(waitForCalendar(splash).contains("com.pritara.CalendarCore.remind.RemindShowActivity"));
		// The hand-off waits at least 2 s of real time.
		assertTrue(System.currentTimeMillis() - t0 >= 2000);
	}

	@After
	public void tearDown() {
		InAppBillingService.paid = false;
		CalendarSettings.boughtProducts.clear();
	}

	@Test
	public void aPaidFullVersionIsKeptAcrossARestart() {
		// With paid false, the purchase screen ends with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, buyFullVersion());
		// The label still reads lite before any purchase.
		assertEquals("Lite 1.0", ((TextView) start().findViewById(R.id.version_num)).getText().toString());
		InAppBillingService.paid = true;
		assertEquals(Activity.RESULT_OK, buyFullVersion());
		// The paid purchase leaves exactly one row.
		Cursor stored = new BuyDatabase(RuntimeEnvironment.getApplication()).queryAllPurchasedItems();
		assertEquals(1, stored.getCount());
		stored.moveToFirst();
		// The stored value must not contain the product id as plain text.
		assertFalse(stored.getString(0).contains(CalendarSettings.FULL_VERSION_ITEM));
		stored.close();

		// With the in-memory set cleared, the full label can only come from the stored row.
		CalendarSettings.boughtProducts.clear(); // a new process
		assertEquals("1.0", ((TextView) start().findViewById(R.id.version_num)).getText().toString());
		// SettingsActivity needs today's date as year, month and day.
		Intent today = new Intent().putIntegerArrayListExtra("today", new ArrayList<Integer>(Arrays.asList(2024, 5, 1)));
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, today).setup().get();
		// The full version hides the buy row, and these two labels take colour #66615e.
		assertEquals(View.GONE, settings.findViewById(R.id.setting_gobuy_layout).getVisibility());
		for (int id : new int[] { R.id.setting_passwordtext, R.id.setting_lunartext })
			assertEquals(Color.parseColor("#66615e"), ((TextView) settings.findViewById(id)).getCurrentTextColor());
	}

	static int buyFullVersion() {
		// Only create runs, and the purchase screen sets its result during create.
		return shadowOf(Robolectric.buildActivity(BuyActivity.class).create().get()).getResultCode();
	}

	@Test
	public void passwordBox() {
		// A stored password makes the splash show the password box.
		prefs.edit().putString("password", "1234").commit();
		SplashActivity splash = start();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.password_input_layout).getVisibility());
		EditText edit = (EditText) splash.findViewById(R.id.password_edit);
		View ok = splash.findViewById(R.id.password_ok);
		// Empty input asks for the password, a wrong one reports an error, and the right one
		// starts the calendar.
		ok.performClick();
		assertEquals(splash.getString(R.string.password_input), ShadowToast.getTextOfLatestToast());
		edit.setText("12");
		ok.performClick();
		assertEquals(splash.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		edit.setText("1234");
		ok.performClick();
		assertEquals(CALENDAR, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		splash = start();
		// Cancel finishes the splash.
		splash.findViewById(R.id.password_cancel).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void phoneSizeGetsTheMarketAlert() {
		SplashActivity splash = start();
		// On 480x800 the alert names the size, and its negative button opens the market page
		// asserted below.
		assertEquals(splash.getString(R.string.screensize_alert1) + "480x800" + splash.getString(R.string.screensize_alert3), clickNegative());
		assertEquals("market://details?id=com.pritara.wanwancalendar", shadowOf(splash).getNextStartedActivity().getDataString());
	}

	@Test
	@Config(qualifiers = "w600dp-h1024dp")
	public void unsupportedSizeContinuesAndIsNotAskedAgain() throws Exception {
		SplashActivity splash = start();
		// On 600x1024 the negative button continues, stores not_show = 1, and a second start shows
		// no alert.
		assertTrue(clickNegative().endsWith("600x1024" + splash.getString(R.string.screensize_alert4)));
		assertEquals(1, prefs.getInt("not_show", 0));
		ShadowAlertDialog.reset();
		waitForCalendar(start());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void removedStorageClosesTheApp() {
		// Without storage, the splash shows a toast and finishes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = start();
		assertEquals(splash.getString(R.string.sdcard_alert), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	static SplashActivity start() {
		// setup takes the new activity through its usual create, start and resume callbacks.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	static String clickNegative() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work the click posted before the message is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(alert).getMessage().toString();
	}

	// waits until the splash closes (at most 5 s); returns the screens it started
	static List<String> waitForCalendar(SplashActivity splash) throws InterruptedException {
		// Polls up to 100 times at 100 ms.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++)
			Thread.sleep(100);
		List<String> started = new ArrayList<String>();
		// Drains every started intent, in order.
		for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null;)
			started.add(next.getComponent().getClassName());
		assertTrue(started.contains(CALENDAR));
		return started;
	}
}
