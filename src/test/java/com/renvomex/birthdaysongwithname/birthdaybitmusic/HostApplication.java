package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import androidx.core.content.FileProvider;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application of every test (robolectric.properties): each test is a new process of the app.
 * Statics that a process would start without (DatabaseManager's database handle, FileProvider's
 * roots of an earlier test's folders, AndroidPlugin's slider flag and list positions) start as a
 * new process has them, and Picasso's provider starts with the process,
 * as Android starts it (Robolectric only on first use).
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        DatabaseManager.db = null;
        AndroidPlugin.getSlider = "No";
        AndroidPlugin.tabpos = 0;
        AndroidPlugin.recpos = 0;
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
