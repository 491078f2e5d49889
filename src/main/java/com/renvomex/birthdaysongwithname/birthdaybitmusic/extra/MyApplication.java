package com.renvomex.birthdaysongwithname.birthdaybitmusic.other;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AppOpenManager;

import unnamed.AdConfig;
import unnamed.AdHelper;
import unnamed.ThemeResponse;

public class MyApplication extends Application {
    public static MyApplication instance;
    public static final String TAG = MyApplication.class.getSimpleName();
    public AppOpenManager appOpenManager;
    /**
     * These stay null until their setters are called.
     */
    public ThemeResponse adSettings;
    public AdHelper adHelper;
    public AdConfig adConfig;

    public MyApplication() {
    }

    /**
     * The static synchronized modifier and the inner block lock the same class monitor.
     */
    public static synchronized MyApplication getInstance() {
        synchronized(MyApplication.class) {
            return instance;
        }
    }

    public void setAdConfig(AdConfig adConfigObj) {
        this.adConfig = adConfigObj;
    }

    public void setAdSettings(ThemeResponse adSettingsObj) {
        this.adSettings = adSettingsObj;
    }

    public void setAdHelper(AdHelper adHelperObj) {
        this.adHelper = adHelperObj;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void initAds() {
        MobileAds.initialize(MyApplication.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // appOpenManager stays null until initAds() is called.
        this.appOpenManager = new AppOpenManager(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK setup, so getInstance() returns this object from here on and null
        // before onCreate has run.
        instance = this;
        // The completion status is ignored, so nothing here waits for the SDK to finish starting.
        MobileAds.initialize(MyApplication.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AudienceNetworkAds.initialize(this);
    }
}
