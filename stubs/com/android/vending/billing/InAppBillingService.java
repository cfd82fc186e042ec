package com.android.vending.billing;

/**
 * Stand-in for the store's in-app billing service: every purchase request is answered as not
 * paid (the item is not owned). A test may set paid to true to simulate a completed payment.
 */
public class InAppBillingService {

	public static boolean paid = false;

	/** Asks the store to sell productId; true only when it was paid for. */
	public static boolean purchase(String productId) {
		return paid;
	}
}
