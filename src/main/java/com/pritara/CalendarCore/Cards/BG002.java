/*
 * Diary layout with two photo images for cards 0 and 1, background diary_bg_002, and positions
 * from BG002.txt.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG002 extends BG000 {

	public BG002(Context context) {
		super(context);
		filename = "BG002.txt";
		imgResID = new int[] { R.drawable.diary_photo_002_1,
				R.drawable.diary_photo_002_2 };
		BgRes = R.drawable.diary_bg_002;
		readConfig();
		setData();
	}

}
