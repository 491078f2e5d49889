package com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap;

import java.util.List;

/** The store's prices for the asked SKUs. onNotLogin: the store can't be reached. */
public interface CallBackPrice {
    void onPrice(List<Billing> list);

    void onNotLogin();
}
