/*
 * Checks the purchase gate for a locked setting. The password row in settings starts BuyActivity,
 * which decides and finishes inside onCreate. It cancels while unpaid and returns OK once the
 * billing flag is set.
 */
package com.pritara.CalendarCore.inappv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.SplashActivity;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.CalendarCore.settings.SettingsActivity;
import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class BuyActivityTest {

	/**
	 * Running this both before and after each test makes each test start, and end, with paid and
	 * isHD false, the screen size set and purchases reloaded.
	 */
	@Before
	@After
	public void setUp() {
		InAppBillingService.paid = false;
		SystemSettings.isHD = false;
		SystemSettings.setCurrentWH(480, 800);
		BuySettings.loadDB(RuntimeEnvironment.getApplication());
	}

	/**
	 * Only create() is run, so the assertion proves the activity finishes from onCreate without
	 * ever being shown.
	 */
	private Activity buy(Intent intent) {
		Activity buy = Robolectric.buildActivity(BuyActivity.class, intent).create().get();
		assertTrue(buy.isFinishing());
		return buy;
	}

	@Test
	public void lockedSettingsRowStaysLockedWhenUnpaid() {
		Intent today = new Intent().putIntegerArrayListExtra("today", new ArrayList<Integer>(Arrays.asList(2024, 5, 1)));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, today).setup().get();
		settings.findViewById(R.id.setting_password_layout).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(BuySettings.PASSWORD_ITEM, intent.getStringExtra("buyItem"));
		Activity buy = buy(intent);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
		// Handing the cancel back to settings must leave the password option off and its label
		// gray.
		shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertFalse(BuySettings.openPassword);
		assertEquals(Color.GRAY, ((TextView) settings.findViewById(R.id.setting_passwordtext)).getCurrentTextColor());
		// A splash version label that starts with "Lite " shows the unpaid state outside settings
		// as well.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		assertTrue(((TextView) splash.findViewById(R.id.version_num)).getText().toString().startsWith("Lite "));

		InAppBillingService.paid = true;
		// With the same intent, now paid, the result is RESULT_OK, and BuyActivity turns
		// openPassword on by itself without any result going back to settings.
		assertEquals(Activity.RESULT_OK, shadowOf(buy(intent)).getResultCode());
		assertTrue(BuySettings.openPassword);
	}
}
