/*
 * Drives the month calendar screen on an 800x1280 layout. It covers the title and grid placement
 * for today, the drawing of today's cell, and the stored month background. It also covers cell
 * selection by touch, sizing on six screens, the settings and quick memo buttons, and how setDays
 * places a month for each weekday and week start. SystemSettings and CalendarSettings are static,
 * so setUp fixes them before each activity is built and tearDown restores the Sunday start.
 */
package com.pritara.CalendarCore.calendar;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.pritara.CalendarCore.*;
import com.pritara.wanwancalendarHD.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarMainActivityTest {
	Calendar now = Calendar.getInstance();
	CalendarMainActivity activity;
	CalendarControlView view;

	@Before
	public void setUp() {
		SystemSettings.setCurrentWH(800, 1280);
		CalendarSettings.isStartBySunday = false;
		// The current month's background is set to index 3, which the view must show as
		// month_bg_03.
		RuntimeEnvironment.getApplication().getSharedPreferences("Preference", 0).edit()
				.putInt("month_bg_" + (now.get(Calendar.MONTH) + 1), 3).commit();
		activity = Robolectric.buildActivity(CalendarMainActivity.class).setup().get();
		view = (CalendarControlView) activity.findViewById(R.id.calendar_view);
	}

	@After
	public void tearDown() {
		CalendarSettings.isStartBySunday = true;
	}

	// today's month from the real date, Monday first, today marked, the stored background; what 2 rebuilds it
	@Test
	public void showsTodaysMonth() {
		TextView title = (TextView) activity.findViewById(R.id.calendar_month_title);
		String month = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1);
		assertEquals(month, title.getText().toString());
		// Loads a different month into the view and clears the title, so only handler message 2
		// can restore both.
		view.setDays(false, 2, 1, 1, 28, 31);
		title.setText("");
		CalendarMainActivity.myHandler.sendEmptyMessage(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(month, title.getText().toString());

		now.set(Calendar.DAY_OF_MONTH, 1);
		// Monday-first offset of day 1: Monday (DAY_OF_WEEK 2) gives 0, and Sunday (1) gives 6.
		int offset = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		assertEquals(offset, view.getlastMonthIndex());
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		// Today's cell is offset plus day minus 1; offset 3 and the 10th give cell 12.
		int today = offset + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		// Today's cell must be drawn differently from its neighbour, and the last cell, 41, is
		// compared with 40.
		assertNotEquals(pixel(b, today == 41 ? 40 : today + 1), pixel(b, today));
		assertEquals(R.drawable.month_bg_03, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	int pixel(Bitmap b, int cell) {
		// Samples the middle of the cell's column, 5 px above the bottom edge of its row.
		return b.getPixel((cell % 7) * view.w + view.w / 2, (cell / 7 + 1) * view.h - 5);
	}

	@Test
	public void dragSelectsCells() {
		// Drags from column 2, row 1 (cell 9) to column 4, row 3 (cell 25); the indexes read back
		// are one more, 10 and 26.
		touch(ACTION_DOWN, 2, 1);
		touch(ACTION_MOVE, 4, 3);
		touch(ACTION_UP, 4, 3);
		assertEquals(10, view.getStartDayIndex());
		assertEquals(26, view.getEndDayIndex());
		// Message 1 is posted for the selection, and idle lets it run.
		assertTrue(CalendarMainActivity.myHandler.hasMessages(1));
		shadowOf(Looper.getMainLooper()).idle();

		// A 28-day month from Sunday: the hidden sixth row ignores touches.
		CalendarSettings.isStartBySunday = true;
		view.setDays(false, 2, 1, 1, 28, 31);
		// Column 0 of row 5 is cell 35, past the month's 28 cells.
		touch(ACTION_DOWN, 0, 5);
		touch(ACTION_UP, 0, 5);
		// The selection stays at 10 and no message 1 is queued.
		assertEquals(10, view.getStartDayIndex());
		assertFalse(CalendarMainActivity.myHandler.hasMessages(1));
	}

	void touch(int action, int col, int row) {
		// The event lands in the middle of the cell.
		view.dispatchTouchEvent(obtain(0, 0, action, col * view.w + view.w / 2, row * view.h + view.h / 2, 0));
	}

	// each screen the app accepts, sized as Splash stores it: the grid fits and scales, a tap on day 12 selects it
	@Test
	public void gridFitsEachScreen() {
		for (String screen : new String[] { "w480dp-h800dp", "w360dp-h640dp-hdpi", "w600dp-h1024dp",
				"w360dp-h640dp-xhdpi", "w800dp-h1280dp", "w360dp-h640dp-xxhdpi" }) {
			RuntimeEnvironment.setQualifiers(screen);
			DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
			SystemSettings.setCurrentWH(m.widthPixels, m.heightPixels);
			view = (CalendarControlView) Robolectric.buildActivity(CalendarMainActivity.class).setup().get()
					.findViewById(R.id.calendar_view);
			int[] at = new int[2];
			view.getLocationOnScreen(at);
			// The grid is 75% of the screen height above 1024 px and 70% otherwise; an 800 px
			// screen gives 560.
			float gridH = (m.heightPixels > 1024 ? 0.75f : 0.7f) * m.heightPixels;
			assertEquals(screen, m.widthPixels, view.getWidth());
			assertEquals(screen, (int) gridH, view.getHeight());
			assertTrue(screen, at[1] + view.getHeight() <= m.heightPixels);
			// Day 12 sits 11 cells after day 1.
			int cell = view.getlastMonthIndex() + 11;
			// Taps the centre of that cell in screen pixels, using the expected width / 7 and
			// height / 6.
			for (int action : new int[] { ACTION_DOWN, ACTION_UP })
				view.dispatchTouchEvent(obtain(0, 0, action, (cell % 7 + 0.5f) * m.widthPixels / 7, (cell / 7 + 0.5f) * gridH / 6, 0));
			// The selection index is one more than the cell, and getDay gives 12.
			assertEquals(screen, cell + 1, view.getStartDayIndex());
			assertEquals(screen, 12, view.getDay());
		}
	}

	@Test
	public void buttonsOpenSettingsWithTodayAndQuickMemo() {
		// The settings intent carries today as year, 1-based month and day.
		activity.findViewById(R.id.calendar_settings_button).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.pritara.CalendarCore.settings.SettingsActivity", settings.getComponent().getClassName());
		assertEquals(Arrays.asList(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
				settings.getIntegerArrayListExtra("today"));
		activity.findViewById(R.id.calendar_quickmemo_button).performClick();
		assertEquals("com.pritara.CalendarCore.quickmemo.QuickMemoActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// a 31-day month after a 30-day one
	@Test
	public void setDaysPlacesTheMonth() {
		for (int sunday = 0; sunday < 2; sunday++) {
			CalendarSettings.isStartBySunday = sunday == 1;
			for (int first = 1; first <= 7; first++) {
				// first is Calendar's weekday of the 1st, where 1 is Sunday.
				view.setDays(true, 5, 1, first, 31, 30);
				// With a Sunday start, Sunday gives 0; with a Monday start, first 2 gives 0 and
				// first 1 gives 6.
				int offset = sunday == 1 ? first - 1 : (first + 5) % 7;
				assertEquals(offset, view.getlastMonthIndex());
				// Leading cells show the tail of the previous 30-day month, so offset 2 puts 29 in
				// cell 0. notDrawDate[0] is 1 only when offset is 0.
				assertEquals(offset == 0 ? "1" : "" + (31 - offset), view.drawDate[0]);
				assertEquals(offset == 0 ? 1 : 0, view.notDrawDate[0]);
				// The next-month index is offset + 32, so offset 6 gives 38; with that offset the
				// month runs past cell 35, so cell 41 must read 0.
				assertEquals(offset + 32, view.getnextMonthIndex());
				// the sixth row only when the month reaches it
				assertEquals(offset + 31 > 35 ? 0 : -1, view.notDrawDate[41]);
			}
		}
	}
}
