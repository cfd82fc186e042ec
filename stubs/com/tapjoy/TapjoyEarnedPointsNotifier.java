// Stand-in for the Tapjoy SDK: told of points earned outside the app (offer wall).
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
