package com.pritara.CalendarCore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Coin-priced unlocks and the coin balance, kept in the "BuySettings" preferences: each bought
 * item or one-time flag is a boolean under its item name, counters are ints.
 */
public class BuySettings {

	public static final String DIARYBG_ITEM = "diary_bg";
	public static final String STICKER_ITEM = "sticker";
	public static final String DIARYADD_ITEM = "diary_add";
	public static final String CALENDARBG_ITEM = "calendar_bg";
	public static final String DISPLAYDATE_ITEM = "display_date";
	public static final String EVENTCATEGORY_ITEM = "event_category";
	public static final String DIARYCATEGORY_ITEM = "diary_category";
	public static final String PASSWORD_ITEM = "password";
	public static final String DIYSTICKER_ITEM = "diy_sticker";
	public static final String DATABACKUP_ITEM = "data_backup";
	public static final String REMOVEADS_ITEM = "remove_ads";
	public static final String HIDE_STICKER_ITEM = "hide_sticker";

	public static final String SEND_FREE_COIN_1 = "send_free_coin_1";
	public static final String VIDEO_ITEM_2 = "video_item_2";

	/**
	 * One entry per row of R.array.buy_items / buy_coin_items, in the same order. The display-date
	 * item sits at ShoppingActivity.notDisplayIndex (6), and each paid sticker book (books from
	 * freeStickerPage 2 on) has its own STICKER_ITEM row.
	 */
	public static final String[] buyItems = { DIARYBG_ITEM, DIARYADD_ITEM, CALENDARBG_ITEM,
			PASSWORD_ITEM, DIARYCATEGORY_ITEM, EVENTCATEGORY_ITEM, DISPLAYDATE_ITEM,
			DATABACKUP_ITEM, DIYSTICKER_ITEM, STICKER_ITEM, STICKER_ITEM, STICKER_ITEM,
			STICKER_ITEM, REMOVEADS_ITEM };

	/** Item names of the bundled sticker books; the first FREE_STICKER_BOOKS are free. */
	public static final String[] stickerItems = { "sticker_01", "sticker_02", "sticker_03",
			"sticker_04", "sticker_05", "sticker_06" };
	static final int FREE_STICKER_BOOKS = 2;
	/** Diary backgrounds (diary_bg_001..010); the first FREE_DIARY_BG are free. */
	static final int FREE_DIARY_BG = 1;

	public static boolean openDiaryAdd = false;
	public static boolean openCalendarBg = false;
	public static boolean openDisplayDate = false;
	public static boolean openEventCategory = false;
	public static boolean openDiaryCategory = false;
	public static boolean openPassword = false;
	public static boolean openDiySticker = false;
	public static boolean openDataBackUp = false;
	public static boolean removeAds = false;
	public static boolean[] openStickerBooks = { true, true, false, false, false, false };
	public static boolean[] openDiaryBg = { true, false, false, false, false, false, false,
			false, false, false };
	public static int openDiaryCount = FREE_DIARY_BG;

	static final String PREFS = "BuySettings";
	static final String COINS = "my_coins";
	static final String DIARY_ADD_AWARD = "diary_add_award";
	static final String GIFT_ITEM = "my_gift_item";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Reloads every unlock flag from storage.
	 */
	public static void loadDB(Context context) {
		SharedPreferences p = prefs(context);
		openDiaryAdd = p.getBoolean(DIARYADD_ITEM, false);
		openCalendarBg = p.getBoolean(CALENDARBG_ITEM, false);
		openDisplayDate = p.getBoolean(DISPLAYDATE_ITEM, false);
		openEventCategory = p.getBoolean(EVENTCATEGORY_ITEM, false);
		openDiaryCategory = p.getBoolean(DIARYCATEGORY_ITEM, false);
		openPassword = p.getBoolean(PASSWORD_ITEM, false);
		openDiySticker = p.getBoolean(DIYSTICKER_ITEM, false);
		openDataBackUp = p.getBoolean(DATABACKUP_ITEM, false);
		removeAds = p.getBoolean(REMOVEADS_ITEM, false);
		for (int i = 0; i < openStickerBooks.length; i++) {
			openStickerBooks[i] = i < FREE_STICKER_BOOKS || p.getBoolean(stickerItems[i], false);
		}
		openDiaryCount = 0;
		for (int i = 0; i < openDiaryBg.length; i++) {
			openDiaryBg[i] = i < FREE_DIARY_BG || p.getBoolean(DIARYBG_ITEM + "_" + i, false);
			if (openDiaryBg[i]) {
				openDiaryCount++;
			}
		}
	}

	public static boolean getBuyItem(Context context, String item) {
		return prefs(context).getBoolean(item, false);
	}

	public static void setBuyItem(Context context, String item) {
		prefs(context).edit().putBoolean(item, true).commit();
	}

	/** Unlocks one of the buyItems (not a sticker book or diary background). */
	public static void setItemOpen(Context context, String item) {
		setBuyItem(context, item);
		loadDB(context);
	}

	/** Unlocks sticker book index (0-based, as in openStickerBooks). */
	public static void setStickerItemOpen(Context context, int index) {
		setBuyItem(context, stickerItems[index]);
		loadDB(context);
	}

	/** Unlocks diary background index (0-based, as in openDiaryBg). */
	public static void setDiaryItemOpen(Context context, int index) {
		setBuyItem(context, DIARYBG_ITEM + "_" + index);
		loadDB(context);
	}

	public static int getBuyItem_Click(Context context, String item) {
		return prefs(context).getInt(item + "_click", 0);
	}

	public static void setBuyItem_Click(Context context, String item, int count) {
		prefs(context).edit().putInt(item + "_click", count).commit();
	}

	public static String getDayString(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setDayString(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}

	public static int getMyCoins(Context context) {
		return prefs(context).getInt(COINS, 0);
	}

	/**
	 * Adds a signed amount to the balance: positive earns, negative spends.
	 */
	public static void setMyCoins(Context context, int amount) {
		SharedPreferences p = prefs(context);
		p.edit().putInt(COINS, p.getInt(COINS, 0) + amount).commit();
	}

	/**
	 * Returns the diary-add awards not yet paid out and clears them, so each is paid once.
	 */
	public static int getDiaryAddAward(Context context) {
		SharedPreferences p = prefs(context);
		int count = p.getInt(DIARY_ADD_AWARD, 0);
		if (count != 0) {
			p.edit().putInt(DIARY_ADD_AWARD, 0).commit();
		}
		return count;
	}

	/** Stores the full version as a gift (a gift code of type U). */
	public static void setGiftItem(Context context) {
		prefs(context).edit().putString(GIFT_ITEM, CalendarSettings.FULL_VERSION_ITEM).commit();
	}

	/** The gifted product id, or null when none was given. */
	public static String getMyGiftItem(Context context) {
		return prefs(context).getString(GIFT_ITEM, null);
	}
}
