// Stand-in for the Chartboost SDK: no network. A rewarded video is available once the session has started
// and a host activity is alive; showing it plays through at once and reports display, completion
// (with REWARD) and close to the delegate.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class Chartboost {
	private static final String TAG = "Chartboost";
	public static final int REWARD = 50;

	private static boolean started = false;
	private static Activity host;
	private static ChartboostDelegate delegate;
	private static CBLogging.Level logLevel = CBLogging.Level.NONE;

	private static void log(String msg) {
		if (logLevel == CBLogging.Level.ALL) {
			Log.i(TAG, msg);
		}
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		started = true;
		host = activity;
		log("started, app " + appId);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		logLevel = level;
	}

	public static void setDelegate(ChartboostDelegate d) {
		delegate = d;
	}

	public static void onCreate(Activity activity) {
		host = activity;
		log("onCreate " + activity);
	}

	public static void onStart(Activity activity) {
		host = activity;
		log("onStart " + activity);
	}

	public static void onResume(Activity activity) {
		log("onResume " + activity);
	}

	public static void onPause(Activity activity) {
		log("onPause " + activity);
	}

	public static void onStop(Activity activity) {
		log("onStop " + activity);
	}

	public static void onDestroy(Activity activity) {
		if (host == activity) {
			host = null;
		}
		log("onDestroy " + activity);
	}

	/** Ads here play through at once, so none is ever open for back to close. */
	public static boolean onBackPressed() {
		log("onBackPressed: no ad open");
		return false;
	}

	public static boolean hasRewardedVideo(String location) {
		return started && host != null;
	}

	public static void showRewardedVideo(String location) {
		if (delegate == null) {
			log("showRewardedVideo " + location + ": no delegate");
			return;
		}
		if (!started || host == null) {
			delegate.didFailToLoadRewardedVideo(location, started ? CBError.CBImpressionError.NO_HOST_ACTIVITY
					: CBError.CBImpressionError.SESSION_NOT_STARTED);
			return;
		}
		if (!delegate.shouldDisplayRewardedVideo(location)) {
			return;
		}
		delegate.willDisplayVideo(location);
		delegate.didDisplayRewardedVideo(location);
		delegate.didCompleteRewardedVideo(location, REWARD);
		delegate.didCloseRewardedVideo(location);
		delegate.didDismissRewardedVideo(location);
	}
}
