package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.ContextUtils;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.PrefManager;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    public Context context;
    public String localeLanguage = "";
    public PrefManager prefManager;

    /**
     * The saved language is applied to the context before it reaches super, so every subclass
     * inflates its layouts and strings in that locale from the start.
     */
    protected void attachBaseContext(Context context2) {
        this.context = context2;
        this.prefManager = new PrefManager(context2);
        this.localeLanguage = prefManager.getString("AppLanguageCode");
        super.attachBaseContext(ContextUtils.updateLocale(context2, new Locale(this.localeLanguage)));
    }

    protected void onStop() {
        super.onStop();
    }
}
