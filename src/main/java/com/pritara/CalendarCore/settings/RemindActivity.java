package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.remind.MyAlarmService;

import java.util.List;

/**
 * Reminder settings screen; the settings row that opens it is hidden. Holds resetRemindService,
 * which MyAlarmService calls after a reboot.
 */
public class RemindActivity extends Activity {

	/**
	 * Arms one alarm per event whose remind_time (epoch ms) is still ahead. Each alarm broadcasts
	 * MyAlarmService.ALARM_ALERT_ACTION with event_id and repeat_count 0; the event id is the
	 * request code, so arming again replaces the old alarm.
	 */
	public static void resetRemindService(Context context) {
		DatabaseHelper iGameDB = new DatabaseHelper(context, null, null, 1);
		iGameDB.setTable("event");
		iGameDB.createTable();
		List<Object> queryResult = iGameDB.query(new int[] { 0, 3 }, new String[] { String.valueOf(System.currentTimeMillis()) },
				"remind_time > ?", null);
		iGameDB.close();

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < queryResult.size(); i++) {
			String[] splitResult = ((String) queryResult.get(i)).split("pritara_split");
			String event_id = splitResult[0];
			Intent intent = new Intent(MyAlarmService.ALARM_ALERT_ACTION);
			intent.setClass(context, MyAlarmService.class);
			intent.putExtra("event_id", event_id);
			intent.putExtra("repeat_count", 0);
			PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(event_id), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(splitResult[1]), pi);
		}
	}
}
