package com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap;

/** Whether one of the asked subscriptions is owned. */
public interface CallBackCheck {
    void onPurchase();

    void onNotPurchase();
}
