// Stand-in for the SponsorPay SDK: no network. The currency server is the SharedPreferences file
// "sponsorpay_currency": "credited" (coins credited so far, a float), "delivered" (coins already handed
// out) and "transaction" (latest transaction id). requestNewCoins hands out credited - delivered.
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.SharedPreferences;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayPublisher {
	public static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("sponsorpay_currency", Context.MODE_PRIVATE);
		float credited = prefs.getFloat("credited", 0);
		float delta = credited - prefs.getFloat("delivered", 0);
		prefs.edit().putFloat("delivered", credited).commit();
		listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(delta,
				prefs.getString("transaction", "NO_TRANSACTION")));
	}
}
