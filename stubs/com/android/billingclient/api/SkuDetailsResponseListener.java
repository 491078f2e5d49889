/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here:
 * only the members google_iap.BillingSubs calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
