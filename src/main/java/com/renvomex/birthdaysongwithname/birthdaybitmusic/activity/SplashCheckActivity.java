/*
 * Runs the startup checks that come before the ad splash. It gathers ad consent, initializes the
 * Mobile Ads SDK once, requests media or storage permissions, fetches remote ad settings into
 * PowerPreference and then checks three subscription products in turn. Control flows from onCreate
 * to initializeMobileAdsSdk, through onRequestPermissionsResult if needed, then to getAllDetails,
 * then check3, check6 and check12, and finally to SplashAdsActivity. Every outcome of the settings
 * fetch (success, parse error, HTTP error or no network) continues to check3. When a subscription
 * is found, the stored ad settings are overwritten with "None".
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.PrefManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.GoogleMobileAdsConsentManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap.BillingSubs;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.google_iap.CallBackCheck;
import com.preference.PowerPreference;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SplashCheckActivity extends BaseActivity {

    public PrefManager prefManager;
    public TextView txtPrivacyPolicy;
    /**
     * Read once in onCreate from PrefManager's "SUBSCRIBED" key.
     */
    public String isSubscribed;

    public GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * initializeMobileAdsSdk can be reached twice, once from onCreate using stored consent and
     * again from the consent callback. This flag lets only the first caller through.
     */
    public final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ads);

        // An empty builder enables no detections, so this replaces any earlier VM policy with one
        // that checks nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        View decorView = getWindow().getDecorView();
        // Hide the status and navigation bars.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Without the immersive flags, the system clears these as soon as the user touches the
        // screen, and the bars come back.
        decorView.setSystemUiVisibility(uiOptions);

        prefManager = new PrefManager(this);

        isSubscribed = prefManager.getString("SUBSCRIBED");

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Monoton-Regular.ttf");

        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTypeface(typeFace);

        // Set true for the duration of these checks; callAdsActivity and callStartActivity set it
        // back to false on the way out.
        MyApplication.isAdsSplash = true;

        // Set your test devices.
        List<String> testDeviceIds = Arrays.asList("8340DD032C069506B1555C98C1CF2B2A", "9EB435232258A69EAB10875341AEE73A", "8D7C2C54601EBC7CD3A18388835F308C");
        // The configuration applies to ad requests made after this call, so it is set before
        // consent gathering and SDK initialization.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager(this);
        // The callback receives a form error, or null on success. The code below runs in both
        // cases, so a failed consent flow can still initialize ads if earlier consent allows it.
        googleMobileAdsConsentManager.gatherConsent(error -> {
            if (error != null) {
                // Consent gathering failed.
                Log.w("TAG", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
            }

            // If a valid consent response has already been stored, consent is required, and consent is obtained, the app can initialize the
            // Mobile Ads SDK. If you need to check this from a different point in your app, you can access this state using
            // googleMobileAdsConsentManager.canRequestAds().
            if (googleMobileAdsConsentManager.canRequestAds()) {
                // Initialize the Mobile Ads SDK.
                initializeMobileAdsSdk();
            }
            // Regardless of whether consent has been gathered or has been previously gathered, the
            // privacy options entry point should be available if required.
            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                // The privacy link is shown only when the consent manager says it is required;
                // otherwise it keeps its layout visibility.
                txtPrivacyPolicy.setVisibility(View.VISIBLE);
            }
        });

        // Opens the privacy options form again; any form error is shown only as a short toast.
        txtPrivacyPolicy.setOnClickListener(v -> googleMobileAdsConsentManager.showPrivacyOptionsForm(
                SplashCheckActivity.this,
                formError -> {
                    // Error handling.
                    if (formError != null) {
                        Toast.makeText(SplashCheckActivity.this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));

        // Attempt to initialize using consent obtained in the previous session.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            // If consent is already stored, this starts the flow at once instead of waiting for
            // the gathering callback; the atomic flag stops the second call.
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value, so the first call sees false and continues, and every
        // later call sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this);

        // SDK_INT above S_V2 (API 32) means API 33 or later, where the granular READ_MEDIA_*
        // permissions replace the external storage pair.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        // Requests all permissions in the set when any one is missing; the flow then resumes in
        // onRequestPermissionsResult.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, permissionId);
        } else {

            if (MyApplication.getInstance().isNetworkAvailable(this)) {
                getAllDetails();
            } else {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                // The stored ad settings stay, and the subscription check goes on.
                check3();
            }
        }
    }

    public int permissionId = 101;
    public String[] PERMISSIONS;

    public void getAllDetails() {
        // GET request to the URL obtained by decoding MyApplication.getBit2() from Base64 into
        // UTF-8 text.
        StringRequest stringreq = new StringRequest(Request.Method.GET,
                new String(Base64.decode(MyApplication.getBit2(), Base64.DEFAULT), StandardCharsets.UTF_8), response -> {
            try {
                // Each getString or getInt throws JSONException when a key is missing or has the
                // wrong type. Because values are stored one at a time, keys before the failing one
                // keep their new values, later keys keep their old ones, and the catch block still
                // continues to check3.
                JSONObject jsonObject = new JSONObject(response);

                PowerPreference.getDefaultFile().putString("Google_App_Open_Id", jsonObject.getString("Google_App_Open_Id"));
                PowerPreference.getDefaultFile().putString("Google_Banner_Id", jsonObject.getString("Google_Banner_Id"));
                PowerPreference.getDefaultFile().putString("Google_Interstitial_Id", jsonObject.getString("Google_Interstitial_Id"));
                PowerPreference.getDefaultFile().putString("Google_Native_Id", jsonObject.getString("Google_Native_Id"));
                PowerPreference.getDefaultFile().putString("Google_Native_Advance_Id", jsonObject.getString("Google_Native_Advance_Id"));
                PowerPreference.getDefaultFile().putString("Google_Rewarded_Id", jsonObject.getString("Google_Rewarded_Id"));
                PowerPreference.getDefaultFile().putString("SplashAds", jsonObject.getString("SplashAds"));
                PowerPreference.getDefaultFile().putString("BannerAds", jsonObject.getString("BannerAds"));
                PowerPreference.getDefaultFile().putString("InterstitialAds", jsonObject.getString("InterstitialAds"));
                PowerPreference.getDefaultFile().putString("NativeAds", jsonObject.getString("NativeAds"));
                PowerPreference.getDefaultFile().putString("RewardedAds", jsonObject.getString("RewardedAds"));
                PowerPreference.getDefaultFile().putString("AppOpenAds", jsonObject.getString("AppOpenAds"));
                PowerPreference.getDefaultFile().putString("ExitAds", jsonObject.getString("ExitAds"));
                PowerPreference.getDefaultFile().putString("NativeColorAds", jsonObject.getString("NativeColorAds"));
                PowerPreference.getDefaultFile().putString("NativeResumeAds", jsonObject.getString("NativeResumeAds"));
                PowerPreference.getDefaultFile().putString("NativePreloadAds", jsonObject.getString("NativePreloadAds"));
                PowerPreference.getDefaultFile().putInt("InterstitialCount", jsonObject.getInt("InterstitialCount"));
                PowerPreference.getDefaultFile().putInt("InterstitialCountShow", jsonObject.getInt(" l"));
                PowerPreference.getDefaultFile().putString("ShowExtra", jsonObject.getString("ShowExtra"));
                PowerPreference.getDefaultFile().putString("ShowMusic", jsonObject.getString("ShowMusic"));
                PowerPreference.getDefaultFile().putString("Quiz", jsonObject.getString("Quiz"));
                PowerPreference.getDefaultFile().putString("Games", jsonObject.getString("Games"));
                PowerPreference.getDefaultFile().putString("AppUpdate", jsonObject.getString("AppUpdate"));

                check3();

            } catch (Exception ex) {
                ex.printStackTrace();
                check3();
            }
        }, error -> check3()) {
            // Returns an empty map, so no parameters are added to the request.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // The first attempt times out after 20000 ms. With Volley's default of one retry and a
        // backoff multiplier of 1, the retry waits 20000 + 20000 × 1 = 40000 ms. That makes about
        // 60 s in total before the error listener calls check3.
        stringreq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringreq, "json_obj_req");

    }

    /**
     * Returns true below API 23, or when context or permissions is null, and also for an empty
     * array. Otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Ignores results for other request codes. Granted or denied, the flow continues the same
        // way.
        if (requestCode == permissionId) {
            // Granted or not, the same network check as in initializeMobileAdsSdk follows: a
            // denied permission only leaves the phone's media out of the pickers.
            if (MyApplication.getInstance().isNetworkAvailable(this)) {
                getAllDetails();
            } else {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                check3();
            }
        }
    }

    /**
     * First link of the subscription chain: 3-month, then 6-month, then 12-month. The first
     * purchase found stops the chain. For example, a user with only the 12-month plan gets
     * onNotPurchase here and in check6, then onPurchase in check12, which stores SUBSCRIBED_NAME
     * "12_month_birthday_bit_music".
     */
    public void check3() {

        List<String> list = new ArrayList<>();
        list.add("3_month_birthday_bit_music");

        new BillingSubs(SplashCheckActivity.this, list, new CallBackCheck() {
            @Override
            public void onPurchase() {
                // These writes happen after getAllDetails has stored the fetched values, so "None"
                // replaces them. SplashAdsActivity then treats SplashAds "None" as no splash ad,
                // and NativeAds "None" as no native preload.
                PowerPreference.getDefaultFile().putString("SplashAds", "None");
                PowerPreference.getDefaultFile().putString("BannerAds", "None");
                PowerPreference.getDefaultFile().putString("InterstitialAds", "None");
                PowerPreference.getDefaultFile().putString("NativeAds", "None");
                PowerPreference.getDefaultFile().putString("RewardedAds", "None");
                PowerPreference.getDefaultFile().putString("AppOpenAds", "None");
                PowerPreference.getDefaultFile().putString("ExitAds", "None");

                PowerPreference.getDefaultFile().putString("SUBSCRIBED", "TRUE");
                PowerPreference.getDefaultFile().putString("SUBSCRIBED_NAME", "3_month_birthday_bit_music");
                callStartActivity();
            }

            @Override
            public void onNotPurchase() {
                // Reached only when the 3-month product is not found; moves on to the 6-month
                // check.
                check6();
            }
        });
    }

    public void check6() {

        List<String> list = new ArrayList<>();
        list.add("6_month_birthday_bit_music");

        new BillingSubs(SplashCheckActivity.this, list, new CallBackCheck() {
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
                callStartActivity();
            }

            @Override
            public void onNotPurchase() {
                // Reached only when the 6-month product is not found; moves on to the last check.
                check12();
            }
        });
    }

    public void check12() {

        List<String> list = new ArrayList<>();
        list.add("12_month_birthday_bit_music");

        new BillingSubs(SplashCheckActivity.this, list, new CallBackCheck() {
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
                callStartActivity();
            }

            @Override
            public void onNotPurchase() {
                // This is the only outcome with no subscription. It writes "FALSE" through
                // PrefManager, while the purchase paths write "TRUE" to PowerPreference. The
                // fetched ad settings stay as stored.
                prefManager.setString("SUBSCRIBED", "FALSE");

                callAdsActivity();
            }
        });
    }

    /**
     * Opens SplashAdsActivity on the UI thread and finishes this screen so Back cannot return to
     * the checks.
     */
    public void callAdsActivity() {
        runOnUiThread(() -> {

            MyApplication.isAdsSplash = false;

            startActivity(new Intent(SplashCheckActivity.this, SplashAdsActivity.class));
            finish();
        });
    }

    /**
     * Same hand-off as callAdsActivity; both open SplashAdsActivity.
     */
    public void callStartActivity() {
        runOnUiThread(() -> {

            MyApplication.isAdsSplash = false;

            startActivity(new Intent(SplashCheckActivity.this, SplashAdsActivity.class));
            finish();
        });
    }
}
