/*
 * Layout on background diary_bg_001 with no photo images, configured by BG015.txt or its HD_
 * variant.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG015 extends BG000 {
	public BG015(Context context) {
		super(context);
		filename = "BG015.txt";
		imgResID = new int[] { };
		BgRes = R.drawable.diary_bg_001;
		readConfig();
		setData();
	}
}
