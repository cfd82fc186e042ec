package com.pritara.CalendarCore.inappv3;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device id that purchase records are tied to.
 */
public class RandomXorObfuscator {

	private Context mContext;

	public RandomXorObfuscator(Context context) {
		mContext = context;
	}

	/** The device id, or null when the device has none. */
	public String getID() {
		return Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public String reverse(String encoded) {
		// Decoding stored purchase ids is not provided here.
		return null;
	}
}
