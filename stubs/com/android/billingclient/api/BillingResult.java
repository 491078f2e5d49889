/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here:
 * only the members google_iap.BillingSubs calls.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
