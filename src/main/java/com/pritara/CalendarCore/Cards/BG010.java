/*
 * Layout on background diary_bg_010 without photo images, with text rectangles and colors read
 * from BG010.txt.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG010 extends BG000{

	public BG010(Context context) {
		super(context);
		filename = "BG010.txt";
		imgResID = new int[] {};
		BgRes = R.drawable.diary_bg_010;
		readConfig();
		setData();
	}
}
