package com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager;

import android.content.Context;

import com.preference.PowerPreference;

/**
 * The app's settings by key (AppLanguage, AppLanguageCode, SUBSCRIBED, SUBSCRIBED_NAME). It reads
 * and writes PowerPreference's default file, so a value put there by either is seen by the other.
 */
public class PrefManager {

    public PrefManager(Context context) {
    }

    /** Returns "" when the key was never set. */
    public String getString(String key) {
        return PowerPreference.getDefaultFile().getString(key);
    }

    public void setString(String key, String value) {
        PowerPreference.getDefaultFile().putString(key, value);
    }
}
