/*
 * Reuses background diary_bg_001 with no photo images; layout values come from BG012.txt, scaled
 * by setData.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG012 extends BG000{

	public BG012(Context context) {
		super(context);
		filename = "BG012.txt";
		imgResID=new int[]{};
		BgRes=R.drawable.diary_bg_001;
		readConfig();
		setData();
	}
}
