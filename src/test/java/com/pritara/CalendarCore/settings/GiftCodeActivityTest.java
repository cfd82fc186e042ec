/*
 * Submits codes on the gift code screen against a local GiftCodeServer on port 80 and reads the
 * resulting dialog. The server's asked() count shows whether a request reached it. Purchase
 * preferences are cleared first, so the balance starts at 0.
 */
package com.pritara.CalendarCore.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.wanwancalendarHD.R;

import giftcode.GiftCodeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GiftCodeActivityTest {
	GiftCodeServer server;
	GiftCodeActivity activity;

	@Before
	public void setUp() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("BuySettings", Context.MODE_PRIVATE).edit().clear().commit();
		server = new GiftCodeServer(80);
		activity = Robolectric.buildActivity(GiftCodeActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String submit(String code) {
		((EditText) activity.findViewById(R.id.promote_code_edit)).setText(code);
		activity.findViewById(R.id.promote_code_submit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Resetting after each read makes a submit that shows no dialog fail on null rather than
		// return the previous message.
		ShadowAlertDialog.reset();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void badCodesFailWithoutAskingTheServer() {
		String fail = activity.getString(R.string.more_coin_fail);
		assertEquals(fail, submit(""));
		// A wrong first letter and a code that is too short fail locally, just like an empty one.
		assertEquals(fail, submit("X123456789"));
		assertEquals(fail, submit("C123"));
		assertEquals(0, server.asked());
	}

	@Test
	public void serverRefusesAWellFormedCode() {
		assertEquals(activity.getString(R.string.more_coin_fail), submit("C123456789"));
		// The well-formed code reaches the server exactly once, and the server's refusal adds no
		// coins.
		assertEquals(1, server.asked());
		assertEquals(0, BuySettings.getMyCoins(activity));
	}
}
