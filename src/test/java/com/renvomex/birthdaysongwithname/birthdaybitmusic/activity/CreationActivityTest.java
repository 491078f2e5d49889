/*
 * Tests the screen that lists the app's saved videos. setUp starts the HTTP server from Host and
 * registers MediaProvider, so the screen's media queries are answered. The video helper writes a
 * small file into the app's video folder and inserts a matching video row, whose album and
 * modified time decide whether and where the file is listed. openFromDrawer reaches the screen the
 * way a user would, through the home drawer, and returns the activity it started. The tests check
 * that only the app's album is listed, newest first in two columns, that tapping a card opens the
 * player after an interstitial, and that an empty store shows the no-creations text.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationView;
import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.MediaProvider;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        MediaProvider.register();
        // This preference is set before any activity starts. The interstitial step in the tap test
        // depends on it.
        PowerPreference.getDefaultFile().putString("InterstitialAds", "Google");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A video of the app's album (or another one) in the app's video folder, with its media-store row. */
    static File video(String name, String album, long modified) throws IOException {
        File file = new File(MyApplication.getInstance().GetMainVideoPath(), name);
        // Four bytes, matching the _size of 4 in the row.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("bucket_display_name", album);
        row.put("date_modified", modified);
        row.put("duration", 30000);
        row.put("_size", 4);
        // Inserting through the video URI makes MediaProvider tag the row with media type 3.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private CreationActivity openFromDrawer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MenuBuilder menu = (MenuBuilder) ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Items are matched by their visible title, so the lookup follows the string resource
            // rather than a menu position.
            if (item.getTitle().toString().equals(home.getString(R.string.my_creation))) {
                menu.performItemAction(item, 0);
            }
        }
        // Fails with an AssertionError if the drawer item started nothing.
        return Host.next(home);
    }

    @Test
    public void albumListedNewestFirstAndTapOpensPlayerAfterInterstitial() throws IOException {
        video("older.mp4", "BirthdayBitMusic", 1000);
        File newest = video("newest.mp4", "BirthdayBitMusic", 2000);
        // An album other than the app's, so it must not appear even though it is the newest.
        video("other.mp4", "Camera", 3000);
        CreationActivity creations = openFromDrawer();
        // Gives the list real bounds so its children are laid out and can be found by position.
        creations.recyclerView.measure(1080, 1920);
        creations.recyclerView.layout(0, 0, 1080, 1920);
        // Two rows, not three: the other album is left out.
        assertEquals(2, creations.recyclerView.getAdapter().getItemCount());
        View first = creations.recyclerView.getLayoutManager().findViewByPosition(0);
        View second = creations.recyclerView.getLayoutManager().findViewByPosition(1);
        // The date_modified value 2000 ranks above 1000, so newest.mp4 comes first.
        assertEquals("newest.mp4", ((TextView) first.findViewById(R.id.creation_video_name)).getText().toString());
        assertEquals("older.mp4", ((TextView) second.findViewById(R.id.creation_video_name)).getText().toString());
        assertEquals(first.getTop(), second.getTop()); // side by side: two columns
        assertTrue(second.getLeft() >= first.getRight());
        assertEquals(View.GONE, creations.TvNoCreations.getVisibility());

        AdMobLoadAds.getInstance().loadInterstitialAds(creations); // as the splash screen did
        // Lets the ad load's callbacks run before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        first.findViewById(R.id.creation_root_card).performClick();
        assertNull(shadowOf(creations).peekNextStartedActivity()); // the interstitial is up
        // Host.waitFor polls for up to 10 s until the player start appears.
        Host.waitFor(() -> shadowOf(creations).peekNextStartedActivity() != null);
        PlayerViewActivity player = Host.next(creations);
        // The tapped card is the first one, so the player receives the newest file's path.
        assertEquals(newest.getAbsolutePath(), player.filepath);
    }

    @Test
    public void noCreationsShowsText() {
        // No rows were inserted in this test, so the query returns nothing.
        CreationActivity creations = openFromDrawer();
        assertEquals(View.VISIBLE, creations.TvNoCreations.getVisibility());
        assertEquals(View.GONE, creations.recyclerView.getVisibility());
    }
}
