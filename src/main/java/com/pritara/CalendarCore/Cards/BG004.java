/*
 * Single-image diary layout on background diary_bg_004, with rectangles and colors taken from
 * BG004.txt and then scaled.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG004 extends BG000 {

	public BG004(Context context) {
		super(context);
		filename = "BG004.txt";
		imgResID = new int[] { R.drawable.diary_photo_004 };
		BgRes = R.drawable.diary_bg_004;
		readConfig();
		setData();
	}
}
