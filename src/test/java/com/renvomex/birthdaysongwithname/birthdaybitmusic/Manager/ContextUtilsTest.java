/*
 * Runs one test under the fr-rFR qualifier: updateLocale given new Locale("") must leave
 * Locale.FRANCE as the first configured locale.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {

    @Test
    @Config(qualifiers = "fr-rFR")
    public void emptyCodeKeepsSystemLocale() {
        Context context = ContextUtils.updateLocale(RuntimeEnvironment.getApplication(), new Locale(""));
        // get(0) is the configuration's primary locale.
        assertEquals(Locale.FRANCE, context.getResources().getConfiguration().getLocales().get(0));
    }
}
