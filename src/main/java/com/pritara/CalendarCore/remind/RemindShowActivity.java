package com.pritara.CalendarCore.remind;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.wanwancalendarHD.R;

import java.util.Calendar;
import java.util.List;

/**
 * Shows the reminder that MyAlarmService forwards, then closes. Boot and time-zone starts have
 * nothing to show: they arm the daily alarm and close at once.
 */
public class RemindShowActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();
		String message = null;

		if (MyAlarmService.ALARM_ALERT_ACTION.equals(action)) {
			message = loadEventTitle(intent.getStringExtra("event_id"));
		} else if (MyAlarmService.CHINESEDAY_ALARM_ALERT_ACTION.equals(action)) {
			message = intent.getStringExtra("remindText") + "\n"
					+ intent.getStringExtra("remindDate");
		} else if (MyAlarmService.VACCINE_ALARM_ALERT_ACTION.equals(action)) {
			message = intent.getStringExtra("remindText") + "\n"
					+ intent.getStringExtra("remindDate") + " "
					+ intent.getStringExtra("remindTime");
		} else {
			// BOOT_COMPLETED (also sent by SplashActivity at start) or TIMEZONE_CHANGED.
			setEveryDayAlarm(this);
		}

		if (message == null) {
			finish();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * Title of the event row with this _ID, or null when there is none.
	 */
	private String loadEventTitle(String eventId) {
		if (eventId == null) {
			return null;
		}
		DatabaseHelper iGameDB = new DatabaseHelper(this, null, null, 1);
		iGameDB.setTable("event");
		iGameDB.createTable();
		List<Object> result = iGameDB.query(new int[] { 1 }, new String[] { eventId }, "_ID=?", null);
		iGameDB.close();
		if (result.isEmpty()) {
			return null;
		}
		return ((String) result.get(0)).split("pritara_split")[0];
	}

	/**
	 * Arms a daily alarm from the next midnight that broadcasts EVERY_DAY_ALARM_ALERT_ACTION to
	 * MyAlarmService. Calling it again replaces the earlier alarm.
	 */
	public static void setEveryDayAlarm(Context context) {
		Intent intent = new Intent(MyAlarmService.EVERY_DAY_ALARM_ALERT_ACTION);
		intent.setComponent(new ComponentName(context, MyAlarmService.class));
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, midnight.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pi);
	}
}
