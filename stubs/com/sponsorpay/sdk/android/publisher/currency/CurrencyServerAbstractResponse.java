// Stand-in for the SponsorPay SDK: a currency server answer; errorType is null when the request worked.
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse {
	private final String errorType;

	protected CurrencyServerAbstractResponse(String errorType) {
		this.errorType = errorType;
	}

	public String getErrorType() {
		return errorType;
	}
}
