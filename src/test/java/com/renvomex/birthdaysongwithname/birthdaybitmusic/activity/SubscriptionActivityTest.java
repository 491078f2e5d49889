/*
 * Opens SubscriptionActivity the way a user does, from the Pro row in SettingActivity. It checks
 * prices, the highlighted plan, and the purchase, rewarded-ad and link flows against PaidStore,
 * whose owned products each test sets. After each test PaidStore.own is called with no products.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.PaidStore;
import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    /**
     * Host.next returns the activity that the settings screen started. Idling the main looper then
     * runs the screen's posted work before any field is read.
     */
    private SubscriptionActivity open() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.laPro.performClick();
        SubscriptionActivity screen = Host.next(settings);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so an identity comparison
     * tells whether the view's background came from that resource.
     */
    private static boolean background(View view, int drawable) {
        return view.getContext().getDrawable(drawable).getConstantState() == view.getBackground().getConstantState();
    }

    @After
    public void unpaid() {
        PaidStore.own();
    }

    @Test
    public void unpaidStoreListsPricesCancelsBuysAndRewardedAdSubscribes() {
        SubscriptionActivity screen = open();
        assertEquals("$0.99 $0.99 $0.99", screen.txt_amount_3_month.getText() + " " + screen.txt_amount_6_month.getText()
                + " " + screen.txt_amount_yearly.getText());
        // With nothing owned, the yearly plan is the one highlighted.
        assertTrue(background(screen.frame_yearly, R.drawable.item_bg_gradient));
        assertFalse(background(screen.frame_3_month, R.drawable.item_bg_gradient));

        // With nothing owned, this purchase ends in the cancelled toast.
        screen.txt_continue_6_month.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.operation_cancelled), ShadowToast.getTextOfLatestToast());

        PowerPreference.getDefaultFile().putString("RewardedAds", "Google");
        // With rewarded ads on, watching one counts as a subscription. The watch row hides and the
        // 3-month button turns into the done label, after which buying again only reports "already
        // subscribed".
        screen.txt_Ads.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.successfully_subscribed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.llWatchAds.getVisibility());
        assertEquals(screen.getString(R.string.continue_buy_done), screen.txt_continue_3_month.getText().toString());
        screen.txt_continue_3_month.performClick();
        assertEquals(screen.getString(R.string.already_subscribed), ShadowToast.getTextOfLatestToast());

        String site = screen.getString(R.string.server_url);
        screen.terms.performClick();
        assertEquals(site + "terms", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.privacy.performClick();
        assertEquals(site + "privacy", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void paidStoreShowsTheOwnedPlanAsBought() {
        // Owning the 6-month product makes the screen show that plan as bought. Its frame is
        // highlighted and the other plans' buy buttons are hidden.
        PaidStore.own("6_month_birthday_bit_music");
        SubscriptionActivity screen = open();
        screen.txt_continue_6_month.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.successfully_subscribed), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.continue_buy_done), screen.txt_continue_6_month.getText().toString());
        assertTrue(background(screen.frame_6_month, R.drawable.item_bg_gradient));
        assertEquals(View.GONE, screen.txt_continue_3_month.getVisibility());
        assertEquals(View.GONE, screen.txt_continue_yearly.getVisibility());
    }
}
