/*
 * Lets the user pick a background for each month and keeps the choice in the "Preference" store.
 * MonthAdapter fills the grid, drawing each month's label bar and a downsampled thumbnail from
 * getMonthBgRes, a static method other screens can call too. A tap starts the chooser with the
 * month as request code, or starts the purchase screen with CALL_IN_APP. onActivityResult stores
 * the bgIndex returned for a month and refreshes the grid, and it ignores every other request
 * code.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.wanwancalendarHD.R;

/**
 * Shows the 12 months with their current backgrounds. With the full version or
 * BuySettings.openCalendarBg a month opens BackgroundImageSwitcher, and its choice is stored in
 * "Preference" under "month_bg_<month>" as the 1-based index into BG_RES; otherwise the purchase
 * screen opens.
 */
public class SelectBackgroundActivity extends Activity {
	/**
	 * Stored indexes run from 1 to 15 and map to BG_RES[index - 1].
	 */
	public static final int[] BG_RES = { R.drawable.month_bg_01, R.drawable.month_bg_02, R.drawable.month_bg_03,
			R.drawable.month_bg_04, R.drawable.month_bg_05, R.drawable.month_bg_06, R.drawable.month_bg_07,
			R.drawable.month_bg_08, R.drawable.month_bg_09, R.drawable.month_bg_10, R.drawable.month_bg_11,
			R.drawable.month_bg_12, R.drawable.month_bg_13, R.drawable.month_bg_14, R.drawable.month_bg_15 };
	/**
	 * Lies outside 1..12, so onActivityResult never takes the purchase result for a month.
	 */
	public final int CALL_IN_APP = 13;

	GridView monthGrid;
	MonthAdapter mMonthAdapter;

	/**
	 * The background drawable of a month (1..12); a month never set uses month_bg_01.
	 */
	public static int getMonthBgRes(Context context, int month) {
		int bgIndex = context.getSharedPreferences("Preference", Context.MODE_PRIVATE).getInt("month_bg_" + month, 1);
		// The index is used without a range check, so stored values must stay within 1..15; a
		// stored 3 gives BG_RES[2], which is month_bg_03.
		return BG_RES[bgIndex - 1];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window changes must come before setContentView, because requestWindowFeature cannot
		// be called once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.select_background);

		findViewById(R.id.select_background_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Returns RESULT_OK on back whether or not any background changed.
				setResult(RESULT_OK);
				finish();
			}
		});
		mMonthAdapter = new MonthAdapter();
		monthGrid = (GridView) findViewById(R.id.select_background_grid);
		monthGrid.setAdapter(mMonthAdapter);
		monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Either the full version or the unlocked background flag opens the chooser.
				if (CalendarSettings.getCalendar(SelectBackgroundActivity.this) || BuySettings.openCalendarBg) {
					Intent intent = new Intent();
					intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.BackgroundImageSwitcher");
					// Grid positions 0..11 become months 1..12, so the fourth cell is month 4.
					intent.putExtra("selectMonth", position + 1);
					// The chooser gets the month's current drawable id, not its stored index.
					intent.putExtra("oldBgRes", getMonthBgRes(SelectBackgroundActivity.this, position + 1));
					// The request code carries the month.
					startActivityForResult(intent, position + 1);
				}
				else {
					Intent intent = new Intent();
					intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.inappv3.BuyActivity");
					intent.putExtra("show", 1);
					intent.putExtra("buyItem", BuySettings.CALENDARBG_ITEM);
					// onActivityResult ignores this result, so after a purchase the user taps the
					// month again.
					startActivityForResult(intent, CALL_IN_APP);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only month request codes that come back with an intent are saved, and an intent without
		// a bgIndex extra saves 1.
		if (requestCode >= 1 && requestCode <= 12 && resultCode == RESULT_OK && data != null) {
			int bgIndex = data.getIntExtra("bgIndex", 1);
			// commit writes synchronously, so the refresh below and getMonthBgRes both read the
			// new value.
			getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putInt("month_bg_" + requestCode, bgIndex).commit();
			mMonthAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One cell a month: its month_a_ bar above a thumbnail of its background.
	 */
	class MonthAdapter extends BaseAdapter {
		public int getCount() {
			return 12;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = convertView;
			if (cell == null) {
				cell = LayoutInflater.from(SelectBackgroundActivity.this).inflate(R.layout.select_background_item, parent, false);
			}
			// Relies on month_a_01 through month_a_12 having consecutive resource ids; position 0
			// uses month_a_01 and position 11 uses month_a_12.
			cell.findViewById(R.id.select_background_month).setBackgroundResource(R.drawable.month_a_01 + position);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of each side, which is a sixteenth of the
			// pixels; an 800x1280 picture becomes 200x320.
			opt.inSampleSize = 4;
			((ImageView) cell.findViewById(R.id.select_background_thumb)).setImageBitmap(BitmapFactory.decodeResource(getResources(),
					getMonthBgRes(SelectBackgroundActivity.this, position + 1), opt));
			return cell;
		}
	}
}
