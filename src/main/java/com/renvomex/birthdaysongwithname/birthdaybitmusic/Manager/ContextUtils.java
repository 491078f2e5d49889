package com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextUtils {

    /**
     * Returns a context whose resources use the given locale. A locale with an empty language
     * (no language picked yet) keeps the system locale: the context comes back unchanged.
     */
    public static Context updateLocale(Context context, Locale locale) {
        if (locale.getLanguage().isEmpty()) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
