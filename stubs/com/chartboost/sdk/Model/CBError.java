// Stand-in for the Chartboost SDK: error kinds handed to ChartboostDelegate.
package com.chartboost.sdk.Model;

public class CBError {
	public enum CBImpressionError {
		SESSION_NOT_STARTED, NO_HOST_ACTIVITY
	}

	/** The stand-in records no clicks, so it never reports one of these. */
	public enum CBClickError {
		URI_INVALID
	}
}
