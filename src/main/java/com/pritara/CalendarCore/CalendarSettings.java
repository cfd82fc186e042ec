package com.pritara.CalendarCore;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Calendar display settings and the products registered as bought in this process.
 */
public class CalendarSettings {

	public static boolean isStartBySunday = true;
	public static boolean isLunar = false;
	public static boolean isHoliday = false;

	/** Product id of the full version. */
	public static final String FULL_VERSION_ITEM = "full_version";

	static Set<String> boughtProducts = new HashSet<String>();

	/**
	 * Registers a bought product; null (an id that could not be read) is ignored.
	 */
	public static void setCalendar(String productId) {
		if (productId != null) {
			boughtProducts.add(productId);
		}
	}

	/**
	 * True when the full version is bought, or was given by a gift code.
	 */
	public static boolean getCalendar(Context context) {
		return boughtProducts.contains(FULL_VERSION_ITEM)
				|| FULL_VERSION_ITEM.equals(BuySettings.getMyGiftItem(context));
	}

	/**
	 * Number of bundled sticker pages that are unlocked.
	 */
	public static int getStickerMaxPage() {
		if (boughtProducts.contains(FULL_VERSION_ITEM)) {
			return BuySettings.openStickerBooks.length;
		}
		int count = 0;
		for (boolean open : BuySettings.openStickerBooks) {
			if (open) {
				count++;
			}
		}
		return count;
	}
}
