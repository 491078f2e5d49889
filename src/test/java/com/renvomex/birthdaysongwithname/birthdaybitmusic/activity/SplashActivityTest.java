/*
 * Checks that launching SplashActivity makes it the AndroidPlugin context and rebuilds the
 * category table from a local HttpServer that Host starts. A stale row is inserted first, and it
 * must be gone afterwards.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertSame;

import android.database.Cursor;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Joins column 1 of every category row in cursor order, each followed by ";". An empty table
     * gives "", and the four expected rows give "Birthday;Party;Love;Kids;".
     */
    private static String categories(DatabaseManager db) {
        String names = "";
        for (Cursor c = db.featchCatagarytable(); c.moveToNext(); ) {
            names += c.getString(1) + ";";
        }
        return names;
    }

    @Test
    public void setsThePluginContextAndRefillsTheCategories() throws Exception {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.insertcatagorytable(9, "Stale", "", 0);
        HttpServer server = Host.startServer();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertSame(splash, AndroidPlugin.context);
            // Exact equality also proves that the stale row with id 9 was removed, not just that
            // new rows were added.
            Host.waitFor(() -> categories(db).equals("Birthday;Party;Love;Kids;"));
        } finally {
            server.stop(0);
        }
    }
}
