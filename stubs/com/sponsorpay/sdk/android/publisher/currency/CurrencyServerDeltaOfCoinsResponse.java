// Stand-in for the SponsorPay SDK: coins credited since the last request, and the newest transaction id.
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {
	private final double deltaOfCoins;
	private final String latestTransactionId;

	public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins, String latestTransactionId) {
		super(null);
		this.deltaOfCoins = deltaOfCoins;
		this.latestTransactionId = latestTransactionId;
	}

	public double getDeltaOfCoins() {
		return deltaOfCoins;
	}

	public String getLatestTransactionId() {
		return latestTransactionId;
	}
}
