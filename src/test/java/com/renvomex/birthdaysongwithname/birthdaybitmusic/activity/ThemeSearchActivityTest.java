/*
 * Opens ThemeSearchActivity from HomeActivity's search icon and follows one theme through listing,
 * filtering, downloading and use, with a local HttpServer answering the requests. The list starts
 * from what HomeActivityTest.startHome left stored.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeSearchActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void listsFiltersAndDownloadsThenUsesStoredThemes() {
        HomeActivity home = HomeActivityTest.startHome();
        home.IvSearch.performClick();
        ThemeSearchActivity search = Host.next(home);
        assertEquals(6, search.themeThumbnailAdapter.getItemCount()); // the first page Home stored
        assertEquals(2, ((GridLayoutManager) search.SongsRecycler.getLayoutManager()).getSpanCount());
        search.edtSearchSong.setText("zzz");
        // Both counts are awaited because the adapter changes first and the RecyclerView lays out
        // its children later. "zzz" matches no theme.
        Host.waitFor(() -> search.themeThumbnailAdapter.getItemCount() == 0 && search.SongsRecycler.getChildCount() == 0);
        search.edtSearchSong.setText("CAKE");
        // Upper-case "CAKE" still matches "Cake Time", so the filter ignores case.
        Host.waitFor(() -> search.themeThumbnailAdapter.getItemCount() == 1 && search.SongsRecycler.getChildCount() == 1);
        ThemeSearchActivity.ThemeThumbnailAdapter.ViewHolder card =
                (ThemeSearchActivity.ThemeThumbnailAdapter.ViewHolder) search.SongsRecycler.findViewHolderForAdapterPosition(0);
        assertEquals("Cake Time", card.themeName.getText().toString());
        card.CardMain.performClick(); // not downloaded yet: sound, then image
        // The download row appears at once and must disappear once the files have arrived.
        assertEquals(View.VISIBLE, card.llDownload.getVisibility());
        Host.waitFor(() -> card.llDownload.getVisibility() == View.GONE);
        card.CardMain.performClick(); // downloaded: used
        Host.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        // Using a downloaded theme opens UnityViewActivity with that theme. It also sends the
        // theme's user data, whose themeid here is expected to be "Theme3".
        UnityViewActivity unity = Host.next(search);
        assertEquals("Cake Time", unity.themeModel.getTheme_Name());
        assertTrue(Host.unityMessages().stream().anyMatch(m -> m.startsWith("CategoryManagement.OnLoadUserData(")
                && m.contains("\"themeid\":\"Theme3\"")));
    }
}
