package com.android.billingclient.api;

/** Test-only: sets the billing stand-in to paid for the given subscriptions, or back to unpaid. */
public final class PaidStore {

    private PaidStore() {
    }

    public static void own(String... skus) {
        BillingClient.owned.clear();
        java.util.Collections.addAll(BillingClient.owned, skus);
    }
}
