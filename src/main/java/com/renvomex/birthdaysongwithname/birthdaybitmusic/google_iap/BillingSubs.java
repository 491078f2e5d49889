/*
 * Each object owns one BillingClient that reports purchases back to this object, and each public
 * constructor stores its callback and then connects once. The setup result drives the rest. On
 * success, the query for the set callback runs, or a sku waiting in pendingSku is launched. On
 * failure, notConnected reports to whichever callback is set. The connected flag and pendingSku
 * are the only state shared between purchase and the connection listener.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscriptions through Play Billing. Each constructor connects to the store for the given SKUs:
 * with a CallBackPrice it lists their prices; with a CallBackCheck it tells whether one of them is
 * owned; with a CallBackBilling it waits for purchase(sku), which runs once connected.
 */
public class BillingSubs implements PurchasesUpdatedListener {

    /**
     * Used only by launchBillingFlow, which shows the store's purchase screen over this activity.
     */
    private final Activity activity;
    private final List<String> skus;
    private final BillingClient billingClient;
    private CallBackBilling callBackBilling;
    private CallBackPrice callBackPrice;
    private CallBackCheck callBackCheck;
    /**
     * True only after setup reports OK, and false again when the service disconnects; purchase
     * reads it to choose between launching now and waiting.
     */
    private boolean connected;
    /**
     * Holds at most one sku: a second purchase call before the connection replaces the first.
     */
    private String pendingSku;

    public BillingSubs(Activity activity, List<String> skus, CallBackBilling callBackBilling) {
        this(activity, skus);
        this.callBackBilling = callBackBilling;
        // The callback is stored before connect because the setup listener decides what to do by
        // checking which callback is non-null.
        connect();
    }

    public BillingSubs(Activity activity, List<String> skus, CallBackPrice callBackPrice) {
        this(activity, skus);
        this.callBackPrice = callBackPrice;
        connect();
    }

    public BillingSubs(Activity activity, List<String> skus, CallBackCheck callBackCheck) {
        this(activity, skus);
        this.callBackCheck = callBackCheck;
        connect();
    }

    private BillingSubs(Activity activity, List<String> skus) {
        this.activity = activity;
        this.skus = skus;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    private void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any code other than OK counts as not connected, so each set callback gets its
                // failure call and nothing is queried.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notConnected();
                    return;
                }
                connected = true;
                if (callBackPrice != null) {
                    queryPrices();
                }
                if (callBackCheck != null) {
                    queryOwned();
                }
                if (pendingSku != null) {
                    launch(pendingSku);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag drops. A purchase call after this parks its sku in pendingSku,
                // which only a later successful setup launches.
                connected = false;
            }
        });
    }

    /**
     * Billing and price callbacks get onNotLogin; the check callback gets onNotPurchase because
     * its interface has no login case.
     */
    private void notConnected() {
        if (callBackBilling != null) {
            callBackBilling.onNotLogin();
        }
        if (callBackPrice != null) {
            callBackPrice.onNotLogin();
        }
        if (callBackCheck != null) {
            callBackCheck.onNotPurchase();
        }
    }

    /** Starts buying sku; before the store is connected it waits for the connection. */
    public void purchase(String sku) {
        if (connected) {
            launch(sku);
        } else {
            pendingSku = sku;
        }
    }

    /**
     * The sku's details are looked up first because the billing flow takes a SkuDetails, not a sku
     * string. A failed lookup, or a null or empty list, reports onNotPurchase.
     */
    private void launch(String sku) {
        pendingSku = null;
        List<String> list = new ArrayList<>();
        list.add(sku);
        billingClient.querySkuDetailsAsync(skuParams(list), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.isEmpty()) {
                callBackBilling.onNotPurchase();
                return;
            }
            // Only one sku was asked for, so the first detail is used. The outcome arrives later
            // in onPurchasesUpdated, not here.
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
            billingClient.launchBillingFlow(activity, params);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel, an error, or a successful purchase whose SKUs are all outside this object's
        // list each end in onNotPurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && owns(purchases)) {
            callBackBilling.onPurchase();
        } else {
            callBackBilling.onNotPurchase();
        }
    }

    private void queryPrices() {
        billingClient.querySkuDetailsAsync(skuParams(skus), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callBackPrice.onNotLogin();
                return;
            }
            List<Billing> list = new ArrayList<>();
            // Each returned detail becomes a Billing holding its sku and formatted price, in the
            // order the store returns them.
            for (SkuDetails details : skuDetailsList) {
                list.add(new Billing(details.getSku(), details.getPrice()));
            }
            callBackPrice.onPrice(list);
        });
    }

    private void queryOwned() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && owns(purchases)) {
                callBackCheck.onPurchase();
            } else {
                callBackCheck.onNotPurchase();
            }
        });
    }

    /** True when one of the purchases is for one of this object's SKUs. */
    private boolean owns(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            // A purchase may carry several SKUs, and a match on any one of them counts. Example:
            // with skus [monthly, yearly], a purchase carrying [yearly] returns true.
            for (String sku : purchase.getSkus()) {
                if (skus.contains(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every lookup here is for the subscription type (SUBS), both for prices and for launching a
     * purchase.
     */
    private static SkuDetailsParams skuParams(List<String> list) {
        return SkuDetailsParams.newBuilder().setSkusList(list).setType(BillingClient.SkuType.SUBS).build();
    }
}
