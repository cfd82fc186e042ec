// Stand-in for the Tapjoy SDK: no network; the point balance is kept on the device in SharedPreferences
// and every request answers its notifier at once. The offer wall has no offers, so nothing is earned.
package com.tapjoy;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	private static final String CURRENCY = "Coins";
	private static TapjoyConnect instance;

	private final Context context;
	private final SharedPreferences prefs;
	private TapjoyEarnedPointsNotifier earnedNotifier;

	private TapjoyConnect(Context context, String appId) {
		this.context = context;
		prefs = context.getSharedPreferences("tapjoy_" + appId, Context.MODE_PRIVATE);
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags) {
		instance = new TapjoyConnect(context.getApplicationContext(), appId);
		TapjoyLog.i(TAG, "connected, app " + appId + ", flags " + flags);
	}

	/** Null until requestTapjoyConnect has run. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedNotifier = notifier;
	}

	private int points() {
		return prefs.getInt("points", 0);
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points());
	}

	public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
		int total = points() + amount;
		prefs.edit().putInt("points", total).commit();
		notifier.getAwardPointsResponse(CURRENCY, total);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		int total = points();
		if (amount > total) {
			notifier.getSpendPointsResponseFailed("Balance too low");
			return;
		}
		total -= amount;
		prefs.edit().putInt("points", total).commit();
		notifier.getSpendPointsResponse(CURRENCY, total);
	}

	/** The wall is empty offline: it says so, and earnedNotifier hears of nothing. */
	public void showOffers() {
		TapjoyLog.i(TAG, "offer wall: no offers, earned-points notifier " + earnedNotifier);
		Toast.makeText(context, "No offers available", Toast.LENGTH_SHORT).show();
	}

	public void showFeaturedAppFullScreenAd() {
		TapjoyLog.i(TAG, "featured app ad: none to show");
		Toast.makeText(context, "No featured app available", Toast.LENGTH_SHORT).show();
	}

	public void enableBannerAdAutoRefresh(boolean enable) {
		TapjoyLog.i(TAG, "banner auto refresh " + enable + " (no banner offline)");
	}

	public void sendShutDownEvent() {
		TapjoyLog.i(TAG, "shutdown, balance " + points());
	}
}
