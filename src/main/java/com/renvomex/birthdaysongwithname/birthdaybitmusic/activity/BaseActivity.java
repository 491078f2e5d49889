/*
 * Gives each subclass activity a context whose locale follows the language code stored under
 * "AppLanguageCode", by wrapping the base context before the framework attaches it.
 */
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

    protected void attachBaseContext(Context newBase) {
        this.context = newBase;
        this.prefManager = new PrefManager(newBase);
        // The preference is read before the superclass call, so resources the subclass loads later
        // already use the chosen language.
        this.localeLanguage = prefManager.getString("AppLanguageCode");
        super.attachBaseContext(ContextUtils.updateLocale(newBase, new Locale(this.localeLanguage)));
    }

    protected void onStop() {
        super.onStop();
    }
}
