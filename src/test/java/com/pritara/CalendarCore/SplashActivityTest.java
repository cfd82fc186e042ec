package com.pritara.CalendarCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.pritara.wanwancalendarHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class SplashActivityTest {

	@Test
	public void startsTheMonthCalendarWithoutPassword() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();

		TextView version = (TextView) splash.findViewById(R.id.version_num);
		assertTrue(version.getText().toString().startsWith("Lite "));

		Intent remind = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.pritara.CalendarCore.remind.RemindShowActivity", remind.getComponent().getClassName());

		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals("com.pritara.CalendarCore.calendar.CalendarMainActivity", next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
