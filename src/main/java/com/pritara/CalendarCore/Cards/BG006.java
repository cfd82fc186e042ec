/*
 * Three-image diary layout on background diary_bg_006; cards 0 to 2 map to the three listed
 * photos.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG006 extends BG000{

	public BG006(Context context) {
		super(context);
		filename="BG006.txt";		
		imgResID=new int[]{R.drawable.diary_photo_006_1,R.drawable.diary_photo_006_2,R.drawable.diary_photo_006_3};		
		BgRes=R.drawable.diary_bg_006;
		readConfig();		
		setData();
	}

}
