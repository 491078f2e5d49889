/*
 * Base class for the song-picker tests. Before each test it starts the local server, builds the
 * Unity screen and points AndroidPlugin at it. It then launches the app and waits until the
 * category table holds four rows, and after each test it stops the server. Subclasses open the
 * picker with openPicker, switch tabs with showCategory, run the main looper with settle and pass
 * a finished screen's result back with handBack.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The stand-in server, and Unity's screen after Unity refilled the categories. */
@RunWith(RobolectricTestRunner.class)
public abstract class SongPicker {

    HttpServer server;
    ActivityController<UnityViewActivity> unity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        unity = Robolectric.buildActivity(UnityViewActivity.class).setup();
        AndroidPlugin.setContext(unity.get());
        AndroidPlugin.LuanchApp(unity.get());
        // The category table fills on another thread, so setup polls until it has exactly 4 rows,
        // and the subclasses count on those four categories.
        Host.waitFor(() -> new DatabaseManager(unity.get()).featchCatagarytable().getCount() == 4);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits for the first tab's first page, which LuanchApp left unstored. */
    SongSelectActivity openPicker() {
        AndroidPlugin.CallSongs(unity.get());
        SongSelectActivity picker = Host.next(unity.get());
        // Ready means six songs are loaded and the list is visible.
        Host.waitFor(() -> picker.songsArrayList.size() == 6 && picker.SongsRecycler.getVisibility() == View.VISIBLE);
        return picker;
    }

    /** A tab tap; waits for the category's first page (6 songs). */
    static void showCategory(SongSelectActivity picker, int tab) {
        picker.AlbumsRecycler.findViewHolderForAdapterPosition(tab).itemView.performClick();
        // Tabs are 0-based while Cat_Id is 1-based, so tab 2 waits for Cat_Id 3. The Cat_Id check
        // stops the previous category's page of six from passing the wait.
        Host.waitFor(() -> picker.songsArrayList.size() == 6 && picker.songsArrayList.get(0).Cat_Id == tab + 1);
    }

    static void settle() {
        // Advances the main looper clock by 100 ms and runs whatever falls due, such as posted
        // layout passes and clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A result to the picker, and the picker's hand-off to Unity. */
    void handBack(SongSelectActivity picker, Activity done) {
        // Delivers the finished screen's request intent, result code and data to the picker.
        // Whatever the picker starts next is then fed to the existing Unity screen as a new
        // intent.
        shadowOf(picker).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        unity.newIntent(shadowOf(picker).getNextStartedActivity());
    }
}
