package com.pritara.CalendarCore.inappv3;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;

import java.util.Arrays;

/**
 * Store purchase. Extras: "show" 1 buys the item named by "buyItem"; other values buy the full
 * version. Returns RESULT_OK when paid, RESULT_CANCELED otherwise (nothing is unlocked).
 */
public class BuyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String productId = CalendarSettings.FULL_VERSION_ITEM;
		Bundle extras = getIntent().getExtras();
		// Both checks are needed: if "buyItem" is missing, the purchase falls back to the full
		// version.
		if (extras != null && extras.getInt("show", 0) == 1 && extras.getString("buyItem") != null) {
			productId = extras.getString("buyItem");
		}
		if (InAppBillingService.purchase(productId)) {
			BuyDatabase purchaseDatabase = new BuyDatabase(this);
			purchaseDatabase.insertPurchasedItem(new RandomXorObfuscator(this).obfuscate(productId));
			purchaseDatabase.close();
			// indexOf gives -1 for anything that is not a sticker book; for example, "sticker_03"
			// gives 2, which opens openStickerBooks[2].
			int book = Arrays.asList(BuySettings.stickerItems).indexOf(productId);
			if (productId.equals(CalendarSettings.FULL_VERSION_ITEM)) {
				// The full version is registered only in CalendarSettings' in-memory set; it is
				// not added to BuySettings.
				CalendarSettings.setCalendar(productId);
			} else if (book >= 0) {
				BuySettings.setStickerItemOpen(this, book);
			} else {
				BuySettings.setItemOpen(this, productId);
			}
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		// The activity finishes on both paths, so the caller gets its result at once.
		finish();
	}
}
