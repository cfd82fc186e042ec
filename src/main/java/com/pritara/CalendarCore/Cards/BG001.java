/*
 * Diary layout with one photo card image and background diary_bg_001, read from BG001.txt after
 * the base constructor.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG001 extends BG000 {

	public BG001(Context context) {
		super(context);
		filename = "BG001.txt";
		imgResID = new int[] { R.drawable.diary_photo_001 };
		BgRes = R.drawable.diary_bg_001;
		readConfig();
		setData();
	}
}
