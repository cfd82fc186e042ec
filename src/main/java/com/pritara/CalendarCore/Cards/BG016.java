/*
 * Shares background diary_bg_001 with no card images; BG016.txt supplies the text block and three
 * colors.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG016 extends BG000 {
	public BG016(Context context) {
		super(context);
		filename = "BG016.txt";
		imgResID = new int[] { };
		BgRes = R.drawable.diary_bg_001;
		readConfig();
		setData();
	}
}
