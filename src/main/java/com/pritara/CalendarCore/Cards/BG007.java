/*
 * Three-image diary layout on background diary_bg_007, with card and text positions read from
 * BG007.txt.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG007 extends BG000{
	public BG007(Context context) {
		super(context);
		filename="BG007.txt";		
		imgResID=new int[]{R.drawable.diary_photo_007_1,R.drawable.diary_photo_007_2,R.drawable.diary_photo_007_3};		
		BgRes=R.drawable.diary_bg_007;
		readConfig();		
		setData();
	}
}
