/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which is not served here:
 * only the members google_iap.BillingSubs calls.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }
}
