/*
 * Sends broadcasts to the app and checks what MyAlarmService schedules and which reminder screen
 * starts. Events are written straight into the event table. Scheduled alarms are read from the
 * AlarmManager shadow and picked by the action of their intent. Reminder screens are built from
 * the started intent and dismissed with OK, and the message they showed is returned.
 */
package com.pritara.CalendarCore.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.widget.TextView;

import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.calendar.CalendarMainActivity;
import com.pritara.wanwancalendarHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	/**
	 * One hour after the test instance is made; events at this time are future reminders, while
	 * hourAhead - 7200000 lies one hour in the past.
	 */
	long hourAhead = System.currentTimeMillis() + 3600000;

	// sent as Android does, to the manifest's receiver; returns the screen it starts
	Intent broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the broadcast started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	long addEvent(String title, long remindTime) {
		// Creating the table first lets this run on an empty database; the returned row id is what
		// the alarm intent carries as event_id.
		DatabaseHelper db = new DatabaseHelper(app, null, null, 1);
		db.setTable("event");
		db.createTable();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("remind_time", remindTime);
		long id = db.insert(values);
		db.close();
		return id;
	}

	// the scheduled alarm with this action; the list is in trigger order
	ScheduledAlarm alarm(List<ScheduledAlarm> scheduled, String action) {
		for (ScheduledAlarm alarm : scheduled)
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				return alarm;
		throw new AssertionError("no alarm " + action);
	}

	void assertDailyAlarm(List<ScheduledAlarm> scheduled) {
		// Next local midnight: tomorrow's date with hour, minute, second and millisecond set to
		// zero.
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		for (int field : new int[] { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND })
			midnight.set(field, 0);
		ScheduledAlarm alarm = alarm(scheduled, MyAlarmService.EVERY_DAY_ALARM_ALERT_ACTION);
		// The daily alarm uses RTC rather than RTC_WAKEUP like reminders, and it repeats once a
		// day.
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(midnight.getTimeInMillis(), alarm.getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
	}

	@Test
	public void bootShowsTheScreenAndRearmsRemindersAndTheDailyAlarm() {
		long id = addEvent("Dentist", hourAhead);
		addEvent("Past", hourAhead - 7200000);
		Intent started = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(Robolectric.buildActivity(RemindShowActivity.class, started).setup().get().isFinishing());

		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Two alarms, not three: the past event is not rearmed.
		assertEquals(2, scheduled.size());
		ScheduledAlarm reminder = alarm(scheduled, MyAlarmService.ALARM_ALERT_ACTION);
		assertEquals(AlarmManager.RTC_WAKEUP, reminder.getType());
		assertEquals(hourAhead, reminder.getTriggerAtMs());
		Intent alert = shadowOf(reminder.operation).getSavedIntent();
		// The id travels as a string, hence the comparison with "" + id.
		assertEquals("" + id, alert.getStringExtra("event_id"));
		assertDailyAlarm(scheduled);
	}

	@Test
	public void timeAndTimeZoneChangesRearmTheDailyAlarm() {
		addEvent("Dentist", hourAhead);
		// A time change starts no screen and leaves only the daily alarm, without the pending
		// reminder.
		assertNull(broadcast(new Intent(Intent.ACTION_TIME_CHANGED)));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertDailyAlarm(alarms.getScheduledAlarms());

		Intent started = broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		assertEquals(RemindShowActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	// the reminder's message; OK closes its screen
	String shown(Intent alarm) {
		Activity screen = Robolectric.buildActivity(RemindShowActivity.class, broadcast(alarm)).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void alertsShowTheirReminder() {
		long id = addEvent("Dentist", hourAhead);
		assertEquals("Dentist", shown(new Intent(MyAlarmService.ALARM_ALERT_ACTION).putExtra("event_id", "" + id).putExtra("repeat_count", 2)));
		// Chinese day and vaccine alerts join the text and the date with a newline; vaccine alerts
		// also add the time after a space.
		assertEquals("Wedding\n5/1", shown(new Intent(MyAlarmService.CHINESEDAY_ALARM_ALERT_ACTION)
				.putExtra("remindText", "Wedding").putExtra("remindDate", "5/1")));
		assertEquals("Polio\n6/1 9:30", shown(new Intent(MyAlarmService.VACCINE_ALARM_ALERT_ACTION)
				.putExtra("remindText", "Polio").putExtra("remindDate", "6/1").putExtra("remindTime", "9:30")));
	}

	@Test
	public void dailyAlarmMovesTodayOnlyWhileTheCalendarIsOpen() throws Exception {
		ActivityController<CalendarMainActivity> calendar = Robolectric.buildActivity(CalendarMainActivity.class).setup();
		TextView title = (TextView) calendar.get().findViewById(R.id.calendar_month_title);
		String month = title.getText().toString();
		title.setText("");
		// While the calendar is open, the daily alarm refreshes its month title and so restores
		// the cleared text.
		fireDailyAlarm();
		assertEquals(month, title.getText().toString());

		calendar.pause().stop().destroy();
		title.setText("");
		fireDailyAlarm();
		// After destroy the cleared title stays empty, so the alarm no longer reaches the closed
		// calendar.
		assertEquals("", title.getText().toString());
	}

	void fireDailyAlarm() throws Exception {
		RemindShowActivity.setEveryDayAlarm(app);
		// Sends the scheduled PendingIntent at once instead of waiting for its trigger time.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
