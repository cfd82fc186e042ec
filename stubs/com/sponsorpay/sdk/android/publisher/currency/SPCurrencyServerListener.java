// Stand-in for the SponsorPay SDK: answer to SponsorPayPublisher.requestNewCoins.
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {
	void onSPCurrencyServerError(CurrencyServerAbstractResponse response);

	void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);
}
