// Stand-in for the Tapjoy SDK: callback for getTapPoints.
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
