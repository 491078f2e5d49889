/*
 * One test: a value written through PowerPreference's default file must be read back by
 * PrefManager.getString under the same key.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.preference.PowerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void readsWhatPowerPreferenceDefaultFileWrote() {
        Application app = RuntimeEnvironment.getApplication();
        // Binds PowerPreference to the application before its default file is used.
        PowerPreference.init(app);
        PowerPreference.getDefaultFile().putString("SUBSCRIBED", "TRUE");
        assertEquals("TRUE", new PrefManager(app).getString("SUBSCRIBED"));
    }
}
