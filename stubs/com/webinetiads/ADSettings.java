// Stand-in for the webinetiads ad library: the process-wide switch that turns ads off once they are paid away.
package com.webinetiads;

public class ADSettings {
	private static boolean noAd = false;

	public static void setNoAd() {
		noAd = true;
	}

	static boolean isNoAd() {
		return noAd;
	}
}
