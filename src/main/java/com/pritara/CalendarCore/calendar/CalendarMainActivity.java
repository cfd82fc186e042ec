package com.pritara.CalendarCore.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pritara.CalendarCore.SystemSettings;
import com.pritara.CalendarCore.settings.SelectBackgroundActivity;
import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The month calendar: today's month in CalendarControlView on the month's chosen background.
 */
public class CalendarMainActivity extends Activity {

	/**
	 * Set while this screen lives; MyAlarmService sends what 2 here once a day to move today.
	 * The view reports finished selections here as what 1.
	 */
	public static Handler myHandler;

	private Handler mHandler;
	CalendarControlView calendarView;
	TextView monthTitle;
	int year;
	int month; // 1-based
	int day;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_main);

		calendarView = (CalendarControlView) findViewById(R.id.calendar_view);
		monthTitle = (TextView) findViewById(R.id.calendar_month_title);
		findViewById(R.id.calendar_settings_button).setOnClickListener(mOnClickListener);
		findViewById(R.id.calendar_quickmemo_button).setOnClickListener(mOnClickListener);

		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					showMonth();
				}
			}
		};
		myHandler = mHandler;
		// The grid on the base SystemSettings uses (480x560 of 480x800, 800x960 of 800x1280 above
		// 1024 px), scaled by zoom; setLayout goes before setHandler, which derives checkW from it.
		boolean large = SystemSettings.getH() > 1024;
		float gridW = (large ? 800 : 480) * SystemSettings.getZoomXSize();
		float gridH = (large ? 960 : 560) * SystemSettings.getZoomYSize();
		calendarView.getLayoutParams().width = (int) gridW;
		calendarView.getLayoutParams().height = (int) gridH;
		calendarView.setLayout(gridW, gridH);
		calendarView.setHandler(mHandler);
	}

	/**
	 * Settings may have changed the week start or a background, so the month is rebuilt here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showMonth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myHandler == mHandler) {
			myHandler = null;
		}
	}

	/**
	 * Fills the grid with the current month from the real date, marks today and sets the
	 * month's chosen background.
	 */
	void showMonth() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		int daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		int firstDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		c.add(Calendar.MONTH, -1);
		int daysOfLastMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		calendarView.setDays(true, month, day, firstDayOfWeek, daysOfMonth, daysOfLastMonth);
		calendarView.setTodayMonth(true);

		calendarView.setBackgroundResource(SelectBackgroundActivity.getMonthBgRes(this, month));
		monthTitle.setText(year + "/" + month);
		calendarView.invalidate();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v.getId() == R.id.calendar_settings_button) {
				intent.setClassName("com.pritara.wanwancalendarHD",
						"com.pritara.CalendarCore.settings.SettingsActivity");
				ArrayList<Integer> today = new ArrayList<Integer>();
				today.add(year);
				today.add(month);
				today.add(day);
				intent.putIntegerArrayListExtra("today", today);
			} else {
				intent.setClassName("com.pritara.wanwancalendarHD",
						"com.pritara.CalendarCore.quickmemo.QuickMemoActivity");
			}
			startActivity(intent);
		}
	};
}
