/*
 * Exercises the coin shop: opening it, how list rows map to the buy_items arrays, buying through
 * confirmation dialogs, the diary background picker round trip, rewarded videos and the more-coins
 * screen. Static helpers build a fresh activity and read a row by asking the list's adapter for
 * its view. They click through the latest dialog and idle the main looper after each click, so
 * posted work runs. The coin balance is stored in preferences, so within one test a second open()
 * sees what an earlier one spent.
 */
package com.pritara.CalendarCore.inappv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.CalendarCore.diary.DiaryBackgroundImageSwitcher;
import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ShoppingActivityTest {
	Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Pinning the US locale keeps the list in its layout with a row hidden, and keeps the
		// English dialog texts asserted below.
		Locale.setDefault(Locale.US);
		SystemSettings.isHD = false;
		SystemSettings.setCurrentWH(480, 800);
		BuySettings.loadDB(ctx);
	}

	static ShoppingActivity open() {
		return Robolectric.buildActivity(ShoppingActivity.class, new Intent()).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(Activity shop, int pos) {
		ListView list = (ListView) shop.findViewById(R.id.shopping_list_view);
		return list.getAdapter().getView(pos, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String coins(Activity shop) {
		return text(shop.getWindow().getDecorView(), R.id.user_coins);
	}

	static String buy(Activity shop, int pos) {
		row(shop, pos).findViewById(R.id.shop_item_buy).performClick();
		idle();
		// Returns the confirmation text, which starts with the item name and its price, such as
		// "Password lock:3000".
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void firstOpeningGivesCoinsOnceAndListsEveryItem() {
		ShoppingActivity shop = open();
		assertEquals("18000", coins(shop));
		String[] items = shop.getResources().getStringArray(R.array.buy_items);
		int[] prices = shop.getResources().getIntArray(R.array.buy_coin_items);
		ListView list = (ListView) shop.findViewById(R.id.shopping_list_view);
		assertEquals(items.length - 1, list.getAdapter().getCount());
		for (int pos = 0; pos < items.length - 1; pos++) {
			// Rows before 6 match their array index; from row 6 on, each row shows the next item.
			// Index 6 is therefore never listed: row 6 shows item 7, and the last row shows the
			// last item.
			int i = pos < 6 ? pos : pos + 1;
			View r = row(shop, pos);
			// Only the first item carries a progress suffix, (1/10) on a first opening.
			assertEquals(i == 0 ? items[0] + "(1/10)" : items[i], text(r, R.id.shop_item_text));
			assertEquals(prices[i] + shop.getString(R.string.buy_coin), text(r, R.id.shop_item_price));
			assertEquals(View.GONE, r.findViewById(R.id.shop_item_bought).getVisibility());
		}
		// A second opening still shows 18000, so the starting balance is granted once and not
		// again.
		assertEquals("18000", coins(open()));
	}

	@Test
	public void rowsMapToBuyItemsWithAndWithoutTheHiddenRow() {
		buy(open(), 6);
		ok();
		assertTrue(BuySettings.openDataBackUp);
		// Under the Taiwan locale the skipped index is listed as row 6, which gives 14 rows, and
		// later rows line up with their indices. The data backup bought as US row 6 therefore sits
		// at row 7 with its bought mark.
		Locale.setDefault(Locale.TAIWAN);
		ShoppingActivity shop = open();
		assertEquals(14, ((ListView) shop.findViewById(R.id.shopping_list_view)).getAdapter().getCount());
		assertEquals(View.VISIBLE, row(shop, 7).findViewById(R.id.shop_item_bought).getVisibility());
		assertTrue(buy(shop, 6).startsWith("Lunar dates and holidays:3000"));
		ok();
		assertTrue(BuySettings.openDisplayDate);
	}

	@Test
	public void buyPasswordThenSettingsOpensIt() {
		ShoppingActivity shop = open();
		assertTrue(buy(shop, 3).startsWith("Password lock:3000"));
		ok();
		// 18000 less the 3000 price leaves 15000, and the row now shows its bought mark.
		assertEquals("15000", coins(shop));
		assertEquals(View.VISIBLE, row(shop, 3).findViewById(R.id.shop_item_bought).getVisibility());
		Intent today = new Intent().putIntegerArrayListExtra("today", new ArrayList<Integer>(Arrays.asList(2024, 5, 1)));
		Activity settings = Robolectric.buildActivity(com.pritara.CalendarCore.settings.SettingsActivity.class, today).setup().get();
		settings.findViewById(R.id.setting_password_layout).performClick();
		assertEquals("com.pritara.CalendarCore.settings.PasswordActivity",
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// The argument is added to the balance: 15000 plus -14000 leaves 1000. That is too few for
		// row 12, so the buy is refused and the balance stays at 1000.
		BuySettings.setMyCoins(ctx, -14000);
		assertEquals(shop.getString(R.string.buy_nocoin), buy(shop, 12));
		assertEquals(1000, BuySettings.getMyCoins(ctx));
	}

	@Test
	public void diaryBackgroundThroughThePicker() {
		ShoppingActivity shop = open();
		// The first row skips the confirmation and starts the picker instead; its result is fed
		// back to the shop by hand.
		row(shop, 0).findViewById(R.id.shop_item_buy).performClick();
		idle();
		Intent pick = shadowOf(shop).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(DiaryBackgroundImageSwitcher.class, pick).setup().get();
		((Gallery) picker.findViewById(R.id.gallery)).setSelection(3);
		idle();
		picker.findViewById(R.id.select_ok).performClick();
		ok();
		shadowOf(shop).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Picking gallery position 3 costs 1000, sets openDiaryBg[3] and moves the row's suffix
		// from (1/10) to (2/10).
		assertEquals("17000", coins(shop));
		assertTrue(BuySettings.openDiaryBg[3]);
		assertEquals("Diary backgrounds(2/10)", text(row(shop, 0), R.id.shop_item_text));
	}

	@Test
	public void stickerBookOpensItsBook() {
		ShoppingActivity shop = open();
		// Under the US layout row 8 maps to item 9, the third sticker book, so index 2 opens and
		// the maximum page becomes 3.
		assertTrue(buy(shop, 8).startsWith("Sticker book 3:1500"));
		ok();
		assertTrue(BuySettings.openStickerBooks[2]);
		assertEquals(3, CalendarSettings.getStickerMaxPage());
	}

	@Test
	public void rewardedVideoTwiceADayThenTheOfferWall() {
		ShoppingActivity shop = open();
		View video = shop.findViewById(R.id.go_offerwall);
		video.performClick();
		video.performClick();
		// Two videos add 100 in all; the third click that day only raises a toast and adds no
		// coins.
		assertEquals("18100", coins(shop));
		video.performClick();
		assertEquals("No offers available", ShadowToast.getTextOfLatestToast());
		assertEquals(18100, BuySettings.getMyCoins(ctx));
	}

	@Test
	public void moreCoinsOffersTheGiftCodeAndBackShowsTheBalance() {
		ShoppingActivity shop = open();
		shop.findViewById(R.id.go_morecoins).performClick();
		Intent intent = shadowOf(shop).getNextStartedActivity();
		Activity more = Robolectric.buildActivity(MoreCoinsActivity.class, intent).setup().get();
		more.findViewById(R.id.more_coins_giftcode).performClick();
		assertEquals("com.pritara.CalendarCore.settings.GiftCodeActivity",
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		BuySettings.setMyCoins(ctx, 100);
		more.findViewById(R.id.more_coins_back).performClick();
		assertTrue(more.isFinishing());
		// The shop rereads the balance when the more-coins result returns, so the 100 added
		// meanwhile shows as 18100.
		shadowOf(shop).receiveResult(intent, shadowOf(more).getResultCode(), null);
		assertEquals("18100", coins(shop));
	}

	@Test
	public void coinRules() {
		// Both stored values are settled on opening: from 18000 they add 1300 together, giving
		// 19300.
		ctx.getSharedPreferences("sponsorpay_currency", Context.MODE_PRIVATE).edit().putFloat("credited", 300).commit();
		ctx.getSharedPreferences("BuySettings", Context.MODE_PRIVATE).edit().putInt("diary_add_award", 2).commit();
		ShoppingActivity shop = open();
		assertEquals("19300", coins(shop));
		// The second video is marked as clicked twice, but its day is set long past. Reopening
		// grants nothing more, and the next offer click adds 50, for 19350.
		BuySettings.setBuyItem_Click(ctx, BuySettings.VIDEO_ITEM_2, 2);
		BuySettings.setDayString(ctx, "ChartBoostTime", "day", "2000-01-01");
		shop = open();
		assertEquals("19300", coins(shop));
		shop.findViewById(R.id.go_offerwall).performClick();
		assertEquals(19350, BuySettings.getMyCoins(ctx));
	}
}
