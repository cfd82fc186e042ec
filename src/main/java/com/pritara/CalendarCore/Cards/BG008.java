/*
 * Layout on background diary_bg_008 with no card images, so BG008.txt can only give text and
 * colors safely.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG008 extends BG000{
	
	public BG008(Context context) {
		super(context);
		filename = "BG008.txt";
		imgResID = new int[] {};
		BgRes = R.drawable.diary_bg_008;
		readConfig();
		setData();
	}
}
