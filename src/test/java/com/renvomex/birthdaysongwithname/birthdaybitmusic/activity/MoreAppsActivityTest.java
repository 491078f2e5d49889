/*
 * Checks the more-apps list against data fetched by the home screen. Opening HomeActivity while
 * the local test server runs stores two app rows; the test then installs one package and inserts a
 * third row by hand. The list marks the installed app OPEN and the others INSTALL, and tapping a
 * row opens that app's Play Store page.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @Test
    public void listsTheAppsHomeStoredAndOpensTheirStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = Host.startServer();
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            // The fetch runs in the background, so the test polls the table until both server rows
            // are stored before stopping the server.
            Host.waitFor(() -> new DatabaseManager(app).fetchAddMore().getCount() == 2);
        } finally {
            server.stop(0);
        }
        PackageInfo installed = new PackageInfo();
        // Installing this package name makes the matching row read OPEN instead of INSTALL.
        installed.packageName = "com.example.standin.cards";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // A row added straight into the table shows the same way as the fetched ones.
        new DatabaseManager(app).insertAddMoreTable(9, "Web Apps", "https://example.com/apps", "blue.png");

        MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        String rows = "";
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            MoreAppsActivity.AppAdapter.AppViewHolder row = (MoreAppsActivity.AppAdapter.AppViewHolder)
                    screen.recyclerView.getChildViewHolder(screen.recyclerView.getChildAt(i));
            rows += row.txtAppName.getText() + " " + row.btnInstall.getText() + ";";
        }
        // Rows keep table order, two fetched and then the inserted one, each followed by its
        // button label.
        assertEquals("Card Maker OPEN;Photo Frames INSTALL;Web Apps INSTALL;", rows);
        screen.recyclerView.getChildAt(1).performClick();
        // Row 1 is Photo Frames; its store link is built from the package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.standin.frames",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
