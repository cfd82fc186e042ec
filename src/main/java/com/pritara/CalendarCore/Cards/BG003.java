/*
 * Two-image diary layout on background diary_bg_003; BG003.txt should list no more cards than the
 * two images.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;

import com.pritara.wanwancalendarHD.R;

public class BG003 extends BG000{

	public BG003(Context context) {
		super(context);
		filename="BG003.txt";		
		imgResID=new int[]{R.drawable.diary_photo_003_1,R.drawable.diary_photo_003_2};
		BgRes=R.drawable.diary_bg_003;
		readConfig();		
		setData();
	}

}
