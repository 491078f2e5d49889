package com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap;

/** A subscription as the store lists it: its SKU and its formatted price. */
public class Billing {

    private final String sku;
    private final String price;

    public Billing(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
