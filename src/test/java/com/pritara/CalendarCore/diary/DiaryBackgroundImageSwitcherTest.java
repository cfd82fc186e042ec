/*
 * Drives the diary background picker as the shop opens it, with nothing bought, and checks two
 * outcomes. An open background only raises a toast, while a locked one asks to buy and then
 * returns its index and drawable. Each step idles the main looper before clicking, so the
 * gallery's selection is in place.
 */
package com.pritara.CalendarCore.diary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DiaryBackgroundImageSwitcherTest {

	@Test
	public void fourthBackgroundFromShop() {
		SystemSettings.setCurrentWH(480, 800);
		// Clearing the stored purchases before loadDB leaves every background except the open ones
		// locked, whatever earlier tests bought.
		RuntimeEnvironment.getApplication().getSharedPreferences("BuySettings", 0).edit().clear().commit();
		BuySettings.loadDB(RuntimeEnvironment.getApplication());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DiaryBackgroundImageSwitcher.class);
		i.putExtra("fromshop", 1);
		i.putExtra("buyMsg", "Buy?");
		Activity a = Robolectric.buildActivity(DiaryBackgroundImageSwitcher.class, i).setup().get();
		View ok = a.findViewById(R.id.select_ok);
		// Gallery steps by fling, which never settles under the paused looper: select as a fling ends.
		Gallery g = (Gallery) a.findViewById(R.id.gallery);
		shadowOf(Looper.getMainLooper()).idle();
		// The starting selection is an open background, so OK only raises the toast and the screen
		// keeps running.
		ok.performClick();
		assertEquals(a.getString(R.string.screens_bg_opened), ShadowToast.getTextOfLatestToast());
		g.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		ok.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Buy?", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Gallery position 3 comes back as bgIndex 4 with the fourth drawable, so the result index
		// is one more than the position.
		assertEquals(4, shadowOf(a).getResultIntent().getIntExtra("bgIndex", 0));
		assertEquals(R.drawable.diary_bg_004, shadowOf(a).getResultIntent().getIntExtra("bgNum", 0));
	}
}
