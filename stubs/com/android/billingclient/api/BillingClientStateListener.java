/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here:
 * only the members google_iap.BillingSubs calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
