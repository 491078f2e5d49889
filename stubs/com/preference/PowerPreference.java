/*
 * Stand-in for the PowerPreference library (com.preference), which is not served here: only the
 * members the app calls. The default file is the app's default SharedPreferences
 * ("<packageName>_preferences", private); an absent string reads as "".
 */
package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerPreference {

    private static Context context;

    /** Called once by the Application before any preference is used. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Preference getDefaultFile() {
        return new Preference(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public static class Preference {

        private final SharedPreferences preferences;

        Preference(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key) {
            return preferences.getString(key, "");
        }

        public void putString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public void putInt(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
