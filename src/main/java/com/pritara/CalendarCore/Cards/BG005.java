/*
 * Two-image diary layout on background diary_bg_005, loaded from BG005.txt and scaled once by
 * setData.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG005 extends BG000{

	public BG005(Context context) {
		super(context);
		filename="BG005.txt";		
		imgResID=new int[]{R.drawable.diary_photo_005_1,R.drawable.diary_photo_005_2};
		BgRes=R.drawable.diary_bg_005;
		readConfig();		
		setData();
	}

}
