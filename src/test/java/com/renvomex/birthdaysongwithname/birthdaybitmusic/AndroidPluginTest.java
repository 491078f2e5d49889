/*
 * Drives AndroidPlugin's static entry points against a UnityViewActivity built in setUp, with the
 * HTTP server from Host already listening on the app's address. Each test checks the outcome as
 * the host would see it: activities started from the Unity activity, rows in
 * AndroidPlugin.mDatabaseManager, media scanner paths, and log lines tagged Unity, which
 * Host.unityMessages reads. Tests that stop the server themselves set the field to null, so
 * tearDown stops only a server that is still running.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.PlayerActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.UnityViewActivity;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.util.Arrays;
import java.util.function.Consumer;

/** The Unity scripts' calls, made as Unity makes them: setContext with its activity first. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPluginTest {

    /**
     * A test may replace this server or set it to null. tearDown stops whichever one is current.
     */
    private HttpServer server;
    private UnityViewActivity unity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        unity = Robolectric.buildActivity(UnityViewActivity.class).setup().get();
        AndroidPlugin.setContext(unity);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Host.next pops the next started activity and builds it. Each call therefore has to start
     * exactly one screen, or the following check would see the wrong activity or throw.
     */
    private void opens(Consumer<Activity> call, String screen) {
        call.accept(unity);
        assertEquals(screen, Host.next(unity).getClass().getSimpleName());
    }

    @Test
    public void hostCallsOpenTheirScreens() {
        AndroidPlugin.LuanchApp(unity);
        // LuanchApp fetches in the background. Waiting until all four categories are stored keeps
        // that work from overlapping the screen calls that follow.
        Host.waitFor(() -> AndroidPlugin.mDatabaseManager.featchCatagarytable().getCount() == 4);
        opens(AndroidPlugin::CallGallery, "ImageSelectActivity");
        opens(AndroidPlugin::CallSongs, "SongSelectActivity");
        opens(AndroidPlugin::editInput, "TextActivity");
        opens(AndroidPlugin::CallParticleStore, "ParticleActivity");
        opens(AndroidPlugin::CallInfo, "InfoActivity");
        opens(AndroidPlugin::CallHome, "HomeActivity");
    }

    @Test
    public void luanchAppWithoutTheServerAsksForInternet() {
        // With nothing listening on the port, the app's request fails to connect.
        server.stop(0);
        // Nulled so tearDown does not stop the server a second time.
        server = null;
        AndroidPlugin.LuanchApp(unity);
        Host.waitFor(() -> Host.unityMessages().contains("Main Camera.ShowNoInternetDialog(Good Morning)"));
    }

    @Test
    public void luanchAppKeepsTheStoredCategoriesOnAnErrorReply() throws Exception {
        AndroidPlugin.LuanchApp(unity);
        Host.waitFor(() -> AndroidPlugin.mDatabaseManager.featchCatagarytable().getCount() == 4);
        server.stop(0);
        // Stands in the port's place and answers every request with status 500. A length of -1
        // sends no body.
        server = Host.serve(exchange -> { // an error status, no body
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        AndroidPlugin.LuanchApp(unity);
        Host.waitFor(() -> Host.unityMessages().contains("Main Camera.ShowNoInternetDialog(Good Morning)"));
        // The rows stored by the first successful launch are still all four after the failed
        // reply.
        assertEquals(4, AndroidPlugin.mDatabaseManager.featchCatagarytable().getCount());
    }

    @Test
    public void hostCallsAnswer() {
        MyApplication my = MyApplication.getInstance();
        PowerPreference.getDefaultFile().putString("SUBSCRIBED", "TRUE");
        // GetWaterMark returns the SUBSCRIBED value as stored.
        assertEquals("TRUE", AndroidPlugin.GetWaterMark());

        AndroidPlugin.CallTokenApi();
        String video = AndroidPlugin.getDirectoryDCIM() + "1.mp4";
        AndroidPlugin.videoComplete(video);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video));
        // The list is compared exactly and in order, so any extra Unity message in this test would
        // fail the assertion.
        assertEquals(Arrays.asList("Main Camera.LoadPreviewAndroidScreen(0)", "DIALOG.OnStopCapturing(ads)"), Host.unityMessages());

        AndroidPlugin.instance().playerscreen(new String[]{video, "other.mp4"});
        // peek leaves the intent queued, so Host.next on the next line builds the same start. Only
        // the first path in the array becomes the filepath extra.
        assertEquals(video, shadowOf(unity).peekNextStartedActivity().getStringExtra("filepath"));
        assertEquals(PlayerActivity.class, Host.next(unity).getClass());

        // a lyrics template as the home screen stores it; Unity reports its thumbnail, then its bundle
        String media = unity.getString(R.string.server_url) + "media/";
        // The remote URLs are built from the app's server_url resource, so they point at the
        // server started in setUp.
        AndroidPlugin.mDatabaseManager.insertparticlelyrics(201, 1, "Gold Lyrics", "LyricGold", media + "image/orange.png",
                media + "image/orange.png", media + "particle/lyric_gold.bin", 0);
        AndroidPlugin.LyricsThumbnailDownlaoded(201);
        AndroidPlugin.LyricsBundleDownloaded(201);
        Cursor row = AndroidPlugin.mDatabaseManager.getdownloadedparticlelyricsbyid(201);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // The stored paths are the app's local folders joined with the last segment of each remote
        // URL. Thumbnail and bundle are joined with a space so a single assertion checks both.
        assertEquals(my.GetWebLyricsTemplateThumbnailPath() + "orange.png " + my.GetWebLyricsTemplatePath() + "lyric_gold.bin",
                row.getString(row.getColumnIndex("thumb")) + " " + row.getString(row.getColumnIndex("particle")));

        // Creates the dialog that showloader and hideloader toggle, so it has to run before them.
        AndroidPlugin.initializeDialog(unity);
        AndroidPlugin.showloader();
        assertTrue(AndroidPlugin.dialog.isShowing());
        AndroidPlugin.hideloader();
        assertFalse(AndroidPlugin.dialog.isShowing());
    }
}
