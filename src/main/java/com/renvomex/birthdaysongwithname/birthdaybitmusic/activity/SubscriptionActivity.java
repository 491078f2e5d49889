/*
 * Shows three subscription plans with their store prices, starts a purchase for the plan the user
 * picks, and offers a rewarded ad as another way to turn ads off. onCreate binds the views and
 * calls initBuy to request prices for the three SKUs. It then wires the plan buttons, the terms
 * and privacy links and the ad row, and finally calls checkBuyOrNot. A finished purchase and a
 * completed rewarded ad write the same preference keys, then call checkBuyOrNot: it rereads
 * SUBSCRIBED and SUBSCRIBED_NAME through PrefManager and restyles the cards. The click handlers
 * use the isSubscription and subscriptionName fields to choose between starting a purchase and
 * showing a notice.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.PrefManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.core.Core;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap.Billing;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap.BillingSubs;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap.CallBackBilling;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap.CallBackPrice;
import com.preference.PowerPreference;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends BaseActivity {

    public FrameLayout frame_3_month, frame_6_month, frame_yearly;
    public TextView txt_planname_3_month, txt_planname_6_month, txt_planname_yearly, txt_amount_3_month, txt_amount_6_month, txt_amount_yearly, txt_continue_3_month, txt_continue_6_month, txt_continue_yearly;
    /**
     * SKU list handed to BillingSubs: initBuy sets it to all three plan SKUs, and each plan click
     * replaces it with a list holding only that plan's SKU.
     */
    public List<String> listSkuStoreSubs;
    /**
     * Filled by the onPrice callback in initBuy and read later by the runnables that callback
     * posts to the UI thread.
     */
    public List<Billing> listBillingSubscription;
    /**
     * Replaced on every plan click, so it always holds the instance built for the most recent
     * purchase attempt.
     */
    public BillingSubs billingSubs;
    public LinearLayout llWatchAds;

    /**
     * Compared case-insensitively against "TRUE"; starts as "FALSE", so a click before
     * checkBuyOrNot has run takes the purchase path.
     */
    public String isSubscription="FALSE";
    /**
     * checkBuyOrNot updates this only when SUBSCRIBED is TRUE; otherwise it keeps its earlier
     * value.
     */
    public String subscriptionName="";

    public TextView txt_Ads,txt_Try;
    public ImageView imageClose;
    public LinearLayout subscription;
    public TextView terms,privacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // An empty builder produces a VM policy with no detections, so this replaces any VM policy
        // set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        frame_3_month = findViewById(R.id.frame_3_month);
        frame_6_month = findViewById(R.id.frame_6_month);
        frame_yearly = findViewById(R.id.frame_yearly);
        txt_planname_3_month = findViewById(R.id.txt_planname_3_month);
        txt_planname_6_month = findViewById(R.id.txt_planname_6_month);
        txt_planname_yearly = findViewById(R.id.txt_planname_yearly);
        txt_amount_3_month = findViewById(R.id.txt_amount_3_month);
        txt_amount_6_month = findViewById(R.id.txt_amount_6_month);
        txt_amount_yearly = findViewById(R.id.txt_amount_yearly);
        txt_continue_3_month = findViewById(R.id.txt_continue_3_month);
        txt_continue_6_month = findViewById(R.id.txt_continue_6_month);
        txt_continue_yearly = findViewById(R.id.txt_continue_yearly);
        llWatchAds = findViewById(R.id.llWatchAds);
        txt_Ads = findViewById(R.id.txt_Ads);
        txt_Try = findViewById(R.id.txt_Try);
        imageClose = findViewById(R.id.imageClose);
        subscription = findViewById(R.id.subscription);

        privacy = findViewById(R.id.privacy);
        terms = findViewById(R.id.terms);

        // Requests prices for all three SKUs; the amounts arrive later through the CallBackPrice
        // callback, independently of the listeners set up below.
        initBuy();

        // When already subscribed, this button only shows a notice if the active plan is this one;
        // a subscription to a different plan makes the click do nothing, and no purchase is
        // started.
        txt_continue_3_month.setOnClickListener(v -> {
            if(isSubscription.equalsIgnoreCase("TRUE")){
                if(subscriptionName.equalsIgnoreCase("3_month_birthday_bit_music")) {
                    Toast.makeText(this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
                }
            }else {
                // Each attempt builds a new single-SKU list and a new BillingSubs with its own
                // callbacks, which replaces the previous billingSubs.
                listSkuStoreSubs = new ArrayList<>();
                listSkuStoreSubs.add("3_month_birthday_bit_music");
                billingSubs = new BillingSubs(this, listSkuStoreSubs, new CallBackBilling() {
                    @Override
                    public void onPurchase() {
                        // On success every ad type key is set to None, and SUBSCRIBED and
                        // SUBSCRIBED_NAME record the plan, before the screen is refreshed.
                        PowerPreference.getDefaultFile().putString("SplashAds", "None");
                        PowerPreference.getDefaultFile().putString("BannerAds", "None");
                        PowerPreference.getDefaultFile().putString("InterstitialAds", "None");
                        PowerPreference.getDefaultFile().putString("NativeAds", "None");
                        PowerPreference.getDefaultFile().putString("RewardedAds", "None");
                        PowerPreference.getDefaultFile().putString("AppOpenAds", "None");
                        PowerPreference.getDefaultFile().putString("ExitAds", "None");
                        PowerPreference.getDefaultFile().putString("SUBSCRIBED", "TRUE");
                        PowerPreference.getDefaultFile().putString("SUBSCRIBED_NAME", "3_month_birthday_bit_music");
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.successfully_subscribed), Toast.LENGTH_LONG).show();
                        // Rereads the stored flags so this card becomes highlighted and the other
                        // two continue buttons are hidden.
                        checkBuyOrNot();
                    }

                    @Override
                    public void onNotPurchase() {
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNotLogin() {

                    }
                });
                // Starts the purchase flow for the same SKU that was placed in listSkuStoreSubs;
                // the outcome comes back through the callback above.
                billingSubs.purchase("3_month_birthday_bit_music");
            }
        });

        // Same flow as the 3-month button, but keyed on the 6_month SKU in the check, the request
        // and the stored SUBSCRIBED_NAME.
        txt_continue_6_month.setOnClickListener(v -> {
            if(isSubscription.equalsIgnoreCase("TRUE")){
                if(subscriptionName.equalsIgnoreCase("6_month_birthday_bit_music")) {
                    Toast.makeText(this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
                }
            }else {
                listSkuStoreSubs = new ArrayList<>();
                listSkuStoreSubs.add("6_month_birthday_bit_music");
                billingSubs = new BillingSubs(this, listSkuStoreSubs, new CallBackBilling() {
                    @Override
                    public void onPurchase() {
                        PowerPreference.getDefaultFile().putString("SplashAds", "None");
                        PowerPreference.getDefaultFile().putString("BannerAds", "None");
                        PowerPreference.getDefaultFile().putString("InterstitialAds", "None");
                        PowerPreference.getDefaultFile().putString("NativeAds", "None");
                        PowerPreference.getDefaultFile().putString("RewardedAds", "None");
                        PowerPreference.getDefaultFile().putString("AppOpenAds", "None");
                        PowerPreference.getDefaultFile().putString("ExitAds", "None");
                        PowerPreference.getDefaultFile().putString("SUBSCRIBED", "TRUE");
                        PowerPreference.getDefaultFile().putString("SUBSCRIBED_NAME", "6_month_birthday_bit_music");
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.successfully_subscribed), Toast.LENGTH_LONG).show();
                        checkBuyOrNot();
                    }

                    @Override
                    public void onNotPurchase() {
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNotLogin() {

                    }
                });
                billingSubs.purchase("6_month_birthday_bit_music");
            }
        });

        // The yearly card maps to the 12_month SKU, and that SKU is also the name checkBuyOrNot
        // looks for.
        txt_continue_yearly.setOnClickListener(v -> {
            if(isSubscription.equalsIgnoreCase("TRUE")){
                if(subscriptionName.equalsIgnoreCase("12_month_birthday_bit_music")) {
                    Toast.makeText(this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
                }
            }else {
                listSkuStoreSubs = new ArrayList<>();
                listSkuStoreSubs.add("12_month_birthday_bit_music");
                billingSubs = new BillingSubs(this, listSkuStoreSubs, new CallBackBilling() {
                    @Override
                    public void onPurchase() {
                        PowerPreference.getDefaultFile().putString("SplashAds", "None");
                        PowerPreference.getDefaultFile().putString("BannerAds", "None");
                        PowerPreference.getDefaultFile().putString("InterstitialAds", "None");
                        PowerPreference.getDefaultFile().putString("NativeAds", "None");
                        PowerPreference.getDefaultFile().putString("RewardedAds", "None");
                        PowerPreference.getDefaultFile().putString("AppOpenAds", "None");
                        PowerPreference.getDefaultFile().putString("ExitAds", "None");
                        PowerPreference.getDefaultFile().putString("SUBSCRIBED", "TRUE");
                        PowerPreference.getDefaultFile().putString("SUBSCRIBED_NAME", "12_month_birthday_bit_music");
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.successfully_subscribed), Toast.LENGTH_LONG).show();
                        checkBuyOrNot();
                    }

                    @Override
                    public void onNotPurchase() {
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNotLogin() {

                    }
                });
                billingSubs.purchase("12_month_birthday_bit_music");
            }
        });


        imageClose.setOnClickListener(v -> {
            // The close icon leaves through onBackPressed instead of calling finish directly.
            onBackPressed();
        });


        // Terms and privacy URLs are stored Base64-encoded
        terms.setOnClickListener(v -> {
            // Core.ts is decoded with Base64.DEFAULT, its bytes are read as UTF-8, and the result
            // is opened through goToUrl.
            String codedUrl = Core.ts;
            byte[] decodedBytes = Base64.decode(codedUrl, Base64.DEFAULT);
            String decodedUrl = new String(decodedBytes, StandardCharsets.UTF_8);
            goToUrl(decodedUrl);
        });


        privacy.setOnClickListener(v -> {
            // Same decoding as the terms link, applied to Core.pp.
            String codedUrl = Core.pp;
            byte[] decodedBytes = Base64.decode(codedUrl, Base64.DEFAULT);
            String decodedUrl = new String(decodedBytes, StandardCharsets.UTF_8);
            goToUrl(decodedUrl);
        });




        txt_Ads.setOnClickListener(v -> {
            // reward stays 1 unless the rewarded ad was watched, which sets it to 2
            AdMobLoadAds.reward = 1;
            // The callback fires when the ad flow ends; it then reads the static
            // AdMobLoadAds.reward, and any value other than 1 or 2 leaves everything unchanged.
            AdMobLoadAds.getInstance().loadRewardVideoAd(SubscriptionActivity.this, new AdMobLoadAds.MyCallback() {
                @Override
                public void callbackCall() {
                    if(AdMobLoadAds.reward==1){
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                    }else if(AdMobLoadAds.reward==2) {
                        llWatchAds.setVisibility(View.GONE);
                        PowerPreference.getDefaultFile().putString("SplashAds", "None");
                        PowerPreference.getDefaultFile().putString("BannerAds", "None");
                        PowerPreference.getDefaultFile().putString("InterstitialAds", "None");
                        PowerPreference.getDefaultFile().putString("NativeAds", "None");
                        PowerPreference.getDefaultFile().putString("RewardedAds", "None");
                        PowerPreference.getDefaultFile().putString("AppOpenAds", "None");
                        PowerPreference.getDefaultFile().putString("ExitAds", "None");
                        PowerPreference.getDefaultFile().putString("SUBSCRIBED", "TRUE");
                        PowerPreference.getDefaultFile().putString("SUBSCRIBED_NAME", "3_month_birthday_bit_music");
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.successfully_subscribed), Toast.LENGTH_LONG).show();
                        checkBuyOrNot();
                    }
                }
            });
        });

        // AndroidPlugin.isReward hides the ad row up front; checkBuyOrNot, called just below, can
        // also hide it when a subscription is stored.
        if(AndroidPlugin.isReward){
            llWatchAds.setVisibility(View.GONE);
        }else {
            llWatchAds.setVisibility(View.VISIBLE);
        }

        // Runs last, after every view field is bound and the ad row's visibility is set, so a
        // stored subscription can override both.
        checkBuyOrNot();
    }

    /**
     * Restyles the three plan cards from the stored subscription state and refreshes
     * isSubscription and subscriptionName for the click handlers. For example, SUBSCRIBED=TRUE
     * with SUBSCRIBED_NAME=6_month_birthday_bit_music gives the 6-month card the gradient and
     * white text, marks its button done, and hides the other two buttons.
     */
    public void checkBuyOrNot(){
        PrefManager prefManager = new PrefManager(getApplicationContext());
        isSubscription = prefManager.getString("SUBSCRIBED");
        // The plan name is read only for a subscribed state, so an unsubscribed state never
        // changes subscriptionName.
        if(isSubscription.equalsIgnoreCase("TRUE")){
            subscriptionName = prefManager.getString("SUBSCRIBED_NAME");
        }
         if(isSubscription.equalsIgnoreCase("TRUE")){
             // Each subscribed branch highlights the owned card, turns the other two white, sets
             // its own button to the done text on a light background, and hides the other buttons
             // so no second plan can be started.
             if(subscriptionName.equalsIgnoreCase("3_month_birthday_bit_music")){
                 llWatchAds.setVisibility(View.GONE);
                 frame_3_month.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
                 frame_6_month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                 frame_yearly.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                 txt_planname_3_month.setTextColor(getResources().getColor(R.color.white));
                 txt_planname_6_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_planname_yearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_amount_3_month.setTextColor(getResources().getColor(R.color.white));
                 txt_amount_6_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_amount_yearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_continue_3_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_continue_3_month.setText(getString(R.string.continue_buy_done));
                 txt_continue_3_month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));
                 txt_continue_6_month.setVisibility(View.GONE);
                 txt_continue_yearly.setVisibility(View.GONE);
             }else if(subscriptionName.equalsIgnoreCase("6_month_birthday_bit_music")){
                llWatchAds.setVisibility(View.GONE);
                 frame_3_month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                 frame_6_month.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
                 frame_yearly.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                 txt_planname_3_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_planname_6_month.setTextColor(getResources().getColor(R.color.white));
                 txt_planname_yearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_amount_3_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_amount_6_month.setTextColor(getResources().getColor(R.color.white));
                 txt_amount_yearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_continue_6_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_continue_6_month.setText(getString(R.string.continue_buy_done));
                 txt_continue_6_month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));
                 txt_continue_3_month.setVisibility(View.GONE);
                 txt_continue_yearly.setVisibility(View.GONE);
             }else if(subscriptionName.equalsIgnoreCase("12_month_birthday_bit_music")){
                 llWatchAds.setVisibility(View.GONE);
                 frame_3_month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                 frame_6_month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                 frame_yearly.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
                 txt_planname_3_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_planname_6_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_planname_yearly.setTextColor(getResources().getColor(R.color.white));
                 txt_amount_3_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_amount_6_month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_amount_yearly.setTextColor(getResources().getColor(R.color.white));
                 txt_continue_yearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                 txt_continue_yearly.setText(getString(R.string.continue_buy_done));
                 txt_continue_yearly.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));
                 txt_continue_3_month.setVisibility(View.GONE);
                 txt_continue_6_month.setVisibility(View.GONE);
             }
         }else {
             // Without a subscription the yearly card gets the gradient as the default highlighted
             // plan, and all three buttons get the buy text.
             frame_3_month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
             frame_6_month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
             frame_yearly.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
             txt_continue_3_month.setText(getString(R.string.continue_buy));
             txt_continue_3_month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill));
             txt_continue_6_month.setText(getString(R.string.continue_buy));
             txt_continue_6_month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill));
             txt_continue_yearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
             txt_continue_yearly.setText(getString(R.string.continue_buy));
             txt_continue_yearly.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));
         }
    }

    /**
     * Asks BillingSubs for the price of each of the three SKUs and writes each returned price into
     * the matching amount view.
     */
    public void initBuy() {
        listSkuStoreSubs = new ArrayList<>();
        listSkuStoreSubs.add("3_month_birthday_bit_music");
        listSkuStoreSubs.add("6_month_birthday_bit_music");
        listSkuStoreSubs.add("12_month_birthday_bit_music");
        new BillingSubs(this, listSkuStoreSubs, new CallBackPrice() {
            @Override
            public void onPrice(List<Billing> list) {
                listBillingSubscription = list;
                // One runnable is posted per returned item; finalI gives the anonymous class an
                // effectively final copy of the loop index.
                for (int i = 0; i < listBillingSubscription.size(); i++) {
                    int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // SKUs are matched case-insensitively, and items matching no plan are
                            // ignored; a plan missing from the list keeps the amount text from the
                            // layout.
                            if ("3_month_birthday_bit_music".equalsIgnoreCase(listBillingSubscription.get(finalI).getSku())) {
                                txt_amount_3_month.setText(listBillingSubscription.get(finalI).getPrice()  );
                            }
                            if ("6_month_birthday_bit_music".equalsIgnoreCase(listBillingSubscription.get(finalI).getSku())) {
                                txt_amount_6_month.setText(listBillingSubscription.get(finalI).getPrice());
                            }
                            if ("12_month_birthday_bit_music".equalsIgnoreCase(listBillingSubscription.get(finalI).getSku())) {
                                txt_amount_yearly.setText(listBillingSubscription.get(finalI).getPrice());
                            }
                        }
                    });
                }
            }
            @Override
            public void onNotLogin() {
            }
        });
    }


    /**
     * Opens the address with ACTION_VIEW; a failure such as no app being able to handle it is only
     * logged under the tag "error" and is not shown to the user.
     */
    public void goToUrl(String data) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            startActivity(intent);
        } catch (Exception e) {
            Log.e("error",e.toString());
        }
    }

}
