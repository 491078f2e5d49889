package com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingSubsTest {

    @Test
    public void nothingOwnedCallsOnNotPurchase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-slot array that the anonymous callback writes into; it stays null if neither method
        // runs before the assert.
        String[] result = new String[1];
        new BillingSubs(activity, Collections.singletonList("3_month_birthday_bit_music"), new CallBackCheck() {
            public void onPurchase() { result[0] = "purchase"; }
            public void onNotPurchase() { result[0] = "not purchase"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not purchase", result[0]);
    }
}
