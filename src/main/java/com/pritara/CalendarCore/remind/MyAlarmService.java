/*
 * A broadcast receiver that sends boot, clock, time-zone and four app-defined alarm broadcasts to
 * their handlers. Most branches start RemindShowActivity through an explicit component with
 * FLAG_ACTIVITY_NEW_TASK and copy the incoming extras over unchanged. Boot also rebuilds reminders
 * through RemindActivity and sets the daily alarm again. A clock change only sets the daily alarm
 * again. The daily alarm posts message 2 to CalendarMainActivity's static handler when that
 * handler is set. The checks are separate ifs, but the action strings are all distinct, so a
 * broadcast matches at most one branch.
 */
package com.pritara.CalendarCore.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritara.CalendarCore.calendar.CalendarMainActivity;
import com.pritara.CalendarCore.settings.RemindActivity;

public class MyAlarmService extends BroadcastReceiver {
	public static final String ALARM_ALERT_ACTION = "com.pritara.MyAlarmService.ALARM_ALERT";
	public static final String CHINESEDAY_ALARM_ALERT_ACTION = "com.pritara.MyAlarmService.CHINESEDAY_ALARM_ALERT";//我的紀念日
	public static final String EVERY_DAY_ALARM_ALERT_ACTION = "com.pritara.MyAlarmService.EVERY_DAY_ALARM_ALERT";
	public static final String VACCINE_ALARM_ALERT_ACTION = "com.pritara.MyAlarmService.VACCINE_ALARM_ALERT";//接種提醒
	
	
    /**
     * Only the first two log calls use this tag; the rest use a literal one.
     */
    private static final String TAG = "AlarmInitReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent i;
        String event_id;
        int repeat_count;
        Log.d(TAG, "鬧鈴被call了1");
        Log.d(TAG, "........................." + action);
        // With no content resolver the broadcast is dropped before any action is checked.
        if (context.getContentResolver() == null) {
            return;
        }
        
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
        	Log.d("MyAlarmService", "重開機 重新設定 reminder.......");
        	i = new Intent();
            i.setAction(Intent.ACTION_BOOT_COMPLETED);
            // The explicit package and class name target RemindShowActivity, and the action set
            // above tells it why it was started.
            i.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.remind.RemindShowActivity");
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        	
        	// After a restart the saved reminders are set up again and the daily alarm is
        	// scheduled again.
        	RemindActivity.resetRemindService(context);
        	RemindShowActivity.setEveryDayAlarm(context);
        }
        
        if (action.equals(Intent.ACTION_TIME_CHANGED)) {
        	Log.d("MyAlarmService", "時間 重新設定 reminder.......");
        	
        	// A clock change starts no activity; it only schedules the daily alarm again.
        	RemindShowActivity.setEveryDayAlarm(context);
        }
        
        if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
        	Log.d("MyAlarmService", "時區 重新設定 reminder.......");
        	i = new Intent();
            i.setAction(Intent.ACTION_TIMEZONE_CHANGED);
            i.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.remind.RemindShowActivity");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        	
        	RemindShowActivity.setEveryDayAlarm(context);
        }
        
       
        
        if (action.equals(ALARM_ALERT_ACTION)) {
        	Log.d("MyAlarmService", "事件提醒到了 reminder.......");
        	// event_id is null when the extra is missing and repeat_count defaults to 0; both are
        	// forwarded as they are.
        	event_id = intent.getStringExtra("event_id");
        	repeat_count = intent.getIntExtra("repeat_count", 0);
        	
        	i = new Intent();
        	i.setAction(ALARM_ALERT_ACTION);
        	i.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.remind.RemindShowActivity");
        	i.putExtra("event_id", event_id);
        	i.putExtra("repeat_count", repeat_count);
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(i);
        }
        
        if (action.equals(CHINESEDAY_ALARM_ALERT_ACTION)) {
        	// The text and date strings pass through unchanged and may be null.
        	String remindText = intent.getStringExtra("remindText");
        	String remindDate = intent.getStringExtra("remindDate");
        	
        	i = new Intent();
        	i.setAction(CHINESEDAY_ALARM_ALERT_ACTION);
        	i.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.remind.RemindShowActivity");
        	i.putExtra("remindText", remindText);
        	i.putExtra("remindDate", remindDate);
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(i);
        }
        
        if (action.equals(EVERY_DAY_ALARM_ALERT_ACTION)) {
        	// The handler is a static field; when it is null, the daily broadcast has no effect.
        	Handler mHandler = CalendarMainActivity.myHandler;
        	if(mHandler != null) {
				Message m = new Message();
				// Message code 2 is the only signal sent; no data goes with it.
				m.what = 2;
				
				mHandler.sendMessage(m);
        	}
        	
        }
        
        if (action.equals(VACCINE_ALARM_ALERT_ACTION)) { //接種提醒
        	int remindBaby;
        	int remindVaccine;
        	String remindText;
        	String remindDate;
        	String remindTime;
        	int remindCount;
        	int remindType;
        	int remindFinish;
        	
        	// Missing extras get defaults: -1 for baby and vaccine, 1 for count and type, 0 for
        	// finish. The activity receives these same values.
        	remindBaby = intent.getIntExtra("remindBaby", -1);
        	remindVaccine = intent.getIntExtra("remindVaccine", -1);
        	remindText = intent.getStringExtra("remindText");
        	remindDate = intent.getStringExtra("remindDate");
        	remindTime = intent.getStringExtra("remindTime");
        	remindCount = intent.getIntExtra("remindCount", 1);
        	remindType = intent.getIntExtra("remindType", 1);
        	remindFinish = intent.getIntExtra("remindFinish", 0);
        	
        	i = new Intent();
        	i.setAction(VACCINE_ALARM_ALERT_ACTION);
        	i.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.remind.RemindShowActivity");
        	i.putExtra("remindBaby", remindBaby);
        	i.putExtra("remindVaccine", remindVaccine);
        	i.putExtra("remindText", remindText);
        	i.putExtra("remindDate", remindDate);
        	i.putExtra("remindTime", remindTime);
        	i.putExtra("remindCount", remindCount);
        	i.putExtra("remindType", remindType);
        	i.putExtra("remindFinish", remindFinish);
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(i);
        }
    }
}
