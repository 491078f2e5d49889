package com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap;

/** Outcome of BillingSubs.purchase, on the main thread. onNotLogin: the store can't be reached. */
public interface CallBackBilling {
    void onPurchase();

    void onNotPurchase();

    void onNotLogin();
}
