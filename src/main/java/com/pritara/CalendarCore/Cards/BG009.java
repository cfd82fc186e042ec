/*
 * Image-free layout on background diary_bg_009; initSetting builds cards only if BG009.txt has no
 * card section.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG009 extends BG000{
	
	public BG009(Context context) {
		super(context);
		filename = "BG009.txt";
		imgResID = new int[] {};
		BgRes = R.drawable.diary_bg_009;
		readConfig();
		setData();
	}
}
