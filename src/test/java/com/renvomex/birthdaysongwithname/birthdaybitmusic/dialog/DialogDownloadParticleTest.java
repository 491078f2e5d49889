/*
 * Shows DialogDownloadParticle for particle 301 against a local HttpServer. Once the dialog has
 * closed, the particle must be recorded in DatabaseManager.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogDownloadParticleTest {

    @Test
    public void downloadedParticleIsRecorded() throws Exception {
        HttpServer server = Host.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AndroidPlugin.context = app;
            String media = app.getString(R.string.server_url) + "media/";
            DialogDownloadParticle dialog = new DialogDownloadParticle(Robolectric.buildActivity(Activity.class).setup().get(),
                    301, 1, media + "image/blue.png", "Sparkle", "Sparkle", media + "image/orange.png", media + "particle/sparkle.bin");
            dialog.show();
            // Polls up to 100 × 50 ms, about 5 s, idling the main looper each time so work posted
            // by the download runs. It stops as soon as the dialog has closed.
            for (int i = 0; i < 100 && dialog.isShowing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // checkparticle is queried with the same 301 that was passed first to the constructor.
            assertTrue(new DatabaseManager(app).checkparticle(301));
        } finally {
            server.stop(0);
        }
    }
}
