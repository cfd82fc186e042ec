/*
 * Layout on background diary_bg_001 with an empty imgResID, loading positions and colors from
 * BG018.txt.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG018 extends BG000 {
	public BG018(Context context) {
		super(context);
		filename = "BG018.txt";
		imgResID = new int[] {};
		BgRes = R.drawable.diary_bg_001;
		readConfig();
		setData();
	}
}
