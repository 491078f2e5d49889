/*
 * Tests the home screen against the server that setUp starts through Host. startHome builds
 * HomeActivity and waits until the theme adapter exists and the slider is visible, which means
 * categories, the first page and the slider have all been handled. card and tab return view
 * holders by adapter position, and they are null for positions that are not bound. Native graphics
 * mode lets one test read a drawn pixel. Tests that stop the server set the field to null so
 * tearDown skips it. The tests cover stored and shown data, paging, tab switching, slider actions,
 * theme downloads, drawer targets and the back sequence.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.ApiInterface;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.RetrofitClient;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    /**
     * Set to null by tests that stop the server themselves.
     */
    private HttpServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Home as after the splash, once categories, the first page and the slider have arrived. */
    static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // waitFor gives up with an AssertionError after about 10 s.
        Host.waitFor(() -> home.adapter != null && home.cardSlider.getVisibility() == View.VISIBLE);
        return home;
    }

    private HomeActivity.ThemeThumbnailAdapter.ViewHolder card(int position) {
        // Returns null when the position is not bound on screen, which is why one test scrolls and
        // waits before using it.
        return (HomeActivity.ThemeThumbnailAdapter.ViewHolder) home.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private View tab(int position) {
        return home.recyclerViewCategory.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoriesAndFirstPageAreFetchedStoredAndShown() {
        home = startHome();
        // After startup, four category rows and six theme rows for category 1 are stored.
        assertEquals(4, home.mDatabaseManager.featchCatagarytable().getCount());
        assertEquals("Kids", ((TextView) tab(3).findViewById(R.id.tab_name)).getText().toString());
        // The indicator on tab 0 marks the first category as selected at start.
        assertEquals(View.VISIBLE, tab(0).findViewById(R.id.music_tab_indicator).getVisibility());
        assertEquals(6, home.mDatabaseManager.featchThemetable(1).getCount());
        assertEquals(2, ((GridLayoutManager) home.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals("Cake Time", card(1).themeName.getText().toString());
        // The creator line is "By" followed by two words.
        assertTrue(card(1).themeUserName.getText().toString().matches("By \\S+ \\S+"));
    }

    private static void drag(RecyclerView view) {
        long t = SystemClock.uptimeMillis();
        // The finger moves 60 px up within 100 ms, scrolling the grid toward its end.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 20, 0));
    }

    @Test
    public void bottomOfGridAppendsNextPageOnce() throws Exception {
        home = startHome();
        home.recyclerView.scrollToPosition(5);
        // Waits until the grid can scroll no further down, so each drag happens at the bottom.
        Host.waitFor(() -> !home.recyclerView.canScrollVertically(1));
        drag(home.recyclerView);
        // This second drag comes while the first request is in flight. Only one page may be
        // appended: 6 + 6 = 12, not 18.
        drag(home.recyclerView); // while page 1 is in flight
        assertEquals(View.VISIBLE, home.progressBar.getVisibility());
        Host.waitFor(() -> home.progressBar.getVisibility() == View.GONE);
        // A pause and one more idle give any duplicate reply time to arrive before counting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, home.adapter.getItemCount());
        // Index 8 is the third theme of the second page, since that page fills indexes 6 to 11.
        assertEquals("Mom's Cake", home.songsArrayList.get(8).getTheme_Name());
        assertEquals(12, home.mDatabaseManager.featchThemetable(1).getCount());
        // getpage(1) reads 2 after one appended page.
        assertEquals(2, home.mDatabaseManager.getpage(1));
    }

    @Test
    public void tabTapMarksItAndShowsItsThemes() {
        home = startHome();
        tab(1).performClick(); // Party: nothing stored, its first page is fetched
        Host.waitFor(() -> home.recyclerView.getVisibility() == View.VISIBLE && home.adapter.getItemCount() == 6);
        assertEquals("Dance Floor", card(0).themeName.getText().toString());
        assertEquals(View.VISIBLE, tab(1).findViewById(R.id.music_tab_indicator).getVisibility());
        assertEquals(View.GONE, tab(0).findViewById(R.id.music_tab_indicator).getVisibility());
        tab(0).performClick(); // Birthday: stored, shown at once
        assertEquals("Happy Day", home.songsArrayList.get(0).getTheme_Name());
        // Selecting Birthday again sets AndroidPlugin.tabpos back to 0.
        assertEquals(0, AndroidPlugin.tabpos);
    }

    @Test
    public void tabsTappedBeforeTheirRepliesKeepTheirOwnThemes() {
        home = startHome();
        // Both views are taken first. The clicks do not run the looper, so Party's reply arrives
        // only after Love is already selected.
        View party = tab(1), love = tab(2);
        party.performClick(); // fetched
        love.performClick(); // before Party's reply
        // Waits until category 3's page is stored and six themes are shown.
        Host.waitFor(() -> home.mDatabaseManager.featchThemetable(3).getCount() == 6 && home.adapter.getItemCount() == 6);
        // Party's late reply is still stored under its own category id, 2.
        assertEquals(6, home.mDatabaseManager.featchThemetable(2).getCount());
        // The shown list stays Love's and is not replaced by Party's reply.
        assertEquals("Sweet Heart", home.songsArrayList.get(0).getTheme_Name());
    }

    @Test
    public void tabWithNoServedThemesShowsAnEmptyList() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.insertcatagorytable(1, "Birthday", "red.png", 0);
        // Both rows exist before the activity starts, so the second tab is one the server has no
        // themes for.
        db.insertcatagorytable(9, "Soon", "red.png", 0); // the server has no themes for it
        home = startHome();
        tab(1).performClick();
        // An empty reply must still hide the spinner and leave zero cards.
        Host.waitFor(() -> home.rlProgressBarThemes.getVisibility() == View.GONE && home.adapter.getItemCount() == 0);
    }

    @Test
    public void listRequestsPostTheirFieldsAsAForm() {
        ApiInterface api = RetrofitClient.getInstance().getApi();
        // The calls are only built, never executed. call.request() creates the HTTP request
        // without sending it.
        for (Call<?> call : Arrays.asList(api.getAllSlider("p"), api.getAllParticle("p"), api.getAllCategory("p"))) {
            assertEquals("application/x-www-form-urlencoded", call.request().body().contentType().toString());
        }
    }

    private View slide() {
        // The first child of sliderView is the slide each tap targets.
        return home.sliderView.getChildAt(0);
    }

    @Test
    public void sliderIsStoredShownAndEachTypeActs() {
        home = startHome();
        assertEquals(4, home.mDatabaseManager.fetchSlider().getCount());
        assertEquals(3, home.mDatabaseManager.featchParticletablelyrics().getCount());
        assertEquals(2, home.mDatabaseManager.fetchAddMore().getCount());
        // defaultThemeId is set from the served data.
        assertEquals("1", MyApplication.defaultThemeId);
        slide().performClick(); // "Yes": category Party
        // Waits until the first shown theme belongs to category 2, Party.
        Host.waitFor(() -> home.adapter.getItemCount() == 6 && home.songsArrayList.get(0).Cat_Id == 2);
        // The Party tab's model is marked selected.
        assertTrue(home.categoryArrayList.get(1).isTrue);
        String[] expected = {"market://details?id=com.example.standin.cards", "https://example.com/games", "https://example.com/"};
        for (String url : expected) {
            // Advancing the main clock 3 s before each tap lets the slider move on, so successive
            // taps reach successive slides.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            slide().performClick();
            // getNextStartedActivity removes the intent, so each round sees only the start caused
            // by its own tap.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(url, intent.getDataString());
            if (url.endsWith("games")) { // the custom-tab type
                // The custom-tab intent carries a session extra, which a plain view intent lacks.
                assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
            }
        }
    }

    @Test
    public void themeDownloadFetchesSoundThenImage() throws Exception {
        home = startHome();
        HomeActivity.ThemeThumbnailAdapter.ViewHolder first = card(0), second = card(1);
        first.CardMain.performClick();
        assertEquals(View.VISIBLE, first.llDownload.getVisibility());
        // A second tap while a download runs only shows a toast and starts nothing.
        second.CardMain.performClick();
        assertEquals(home.getString(R.string.another_theme_download), ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> first.llDownload.getVisibility() == View.GONE);
        // The downloaded files are named after theme id 1, one for the sound and one for the
        // image.
        assertTrue(new File(MyApplication.getInstance().GetSoundPath(), "sound_1.mp3").exists());
        assertTrue(new File(MyApplication.getInstance().GetImagePath(), "big_1.png").exists());
        assertEquals(View.VISIBLE, first.ivDownload.getVisibility());
        Host.waitFor(() -> first.ivDownload.getDrawable() != null);
        // The bitmap matches the icon view's size, and the view draws itself into it. The centre
        // pixel identifies which icon is shown.
        Bitmap icon = Bitmap.createBitmap(first.ivDownload.getWidth(), first.ivDownload.getHeight(), Bitmap.Config.ARGB_8888);
        first.ivDownload.draw(new Canvas(icon));
        assertEquals(0xFFCDDC39, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)); // theme_use_icon
        URL stats = new URL("http://127.0.0.1:8099/stats/downloads");
        // read returns an empty string on any failure, so waitFor keeps polling until the server
        // reports one download of theme 1.
        Host.waitFor(() -> read(stats).contains("\"1\":1"));
        // With the server gone, the next download fails.
        server.stop(0);
        server = null;
        second.CardMain.performClick();
        Host.waitFor(() -> home.getString(R.string.download_theme_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the second card's progress row is hidden again.
        assertEquals(View.GONE, second.llDownload.getVisibility());
    }

    private static String read(URL url) {
        try {
            return new String(url.openStream().readAllBytes());
        } catch (Exception e) {
            // Any failure, such as a refused connection, reads as empty text.
            return "";
        }
    }

    @Test
    public void downloadedThemeShowsInterstitialThenUnity() throws Exception {
        // Set before home starts, so the interstitial path is taken on the tap.
        PowerPreference.getDefaultFile().putString("InterstitialAds", "Google");
        home = startHome();
        AdMobLoadAds.getInstance().loadInterstitialAds(home);
        // Creating the files a download would write lets the tap find the theme's sound and image
        // in place.
        assertTrue(new File(MyApplication.getInstance().GetSoundPath(), "sound_2.mp3").createNewFile());
        assertTrue(new File(MyApplication.getInstance().GetImagePath(), "big_2.png").createNewFile());
        shadowOf(Looper.getMainLooper()).idle();
        card(1).CardMain.performClick();
        assertNull(shadowOf(home).peekNextStartedActivity()); // the interstitial is up
        // One more idle and the Unity screen has been started.
        shadowOf(Looper.getMainLooper()).idle();
        UnityViewActivity unity = Host.next(home);
        assertEquals("Cake Time", unity.themeModel.getTheme_Name());
        // Unity received an OnLoadUserData message whose JSON carries the theme and the selected
        // id.
        assertTrue(Host.unityMessages().stream().anyMatch(m -> m.startsWith("CategoryManagement.OnLoadUserData(")
                && m.contains("\"themeid\":\"Theme3\"") && m.contains("\"selectedThemeId\":\"3\"")));
    }

    @Test
    public void servedApostropheShowsAndReachesUnityAsSent() throws Exception {
        // Set before startHome so home starts with this preference in place.
        PowerPreference.getDefaultFile().putString("ShowMusic", "Yes");
        home = startHome();
        // Scrolling and waiting make card 2 bound before it is read.
        home.recyclerView.scrollToPosition(2);
        Host.waitFor(() -> card(2) != null);
        assertEquals("Nina's Tune", card(2).themeName.getText().toString());
        assertTrue(new File(MyApplication.getInstance().GetSoundPath(), "sound_3.mp3").createNewFile());
        assertTrue(new File(MyApplication.getInstance().GetImagePath(), "big_3.png").createNewFile());
        card(2).CardMain.performClick();
        UnityViewActivity unity = Host.next(home);
        // The Unity screen opens the song picker, and using row 2 finishes the pick.
        AndroidPlugin.CallSongs(unity);
        SongSelectActivity picker = Host.next(unity);
        assertEquals("Nina's Tune", SongSelectActivityTest.row(picker, 2).title.getText().toString());
        SongSelectActivityTest.row(picker, 2).use.performClick();
        Host.next(picker);
        // The JSON fragment keeps the apostrophe unescaped, exactly as served.
        String lyrics = "\":\"Happy birthday to you, Nina's tune\"";
        List<String> sent = Host.unityMessages();
        // The second-to-last message holds lyricsContent and the last one ends with lyrics. The
        // full list is the failure message.
        assertTrue(sent.toString(), sent.get(sent.size() - 2).contains("\"lyricsContent" + lyrics)
                && sent.get(sent.size() - 1).endsWith("\"lyrics" + lyrics + "})"));
    }

    /**
     * Consumes the next started intent. A chooser is unwrapped to its inner intent's type and
     * stream URI. Otherwise an explicit intent gives its short class name and an implicit one its
     * data string.
     */
    private String started() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return intent.getType() + " " + intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    @Test
    public void drawerItemsAndHeaderButtonsOpenTheirTargets() {
        home = startHome();
        MenuBuilder menu = (MenuBuilder) home.navigationView.getMenu();
        // Entries follow menu order. null means the item must start nothing at all.
        String[] expected = {".activity.SubscriptionActivity", ".activity.CreationActivity", ".activity.SettingActivity",
                "https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                "image/png content://" + home.getPackageName() + ".fileprovider/",
                "https://play.google.com/store/apps/dev?id=0000000000000000000", ".activity.UploadSongActivity",
                "mailto:", null, "https://www.facebook.com/ExamplePage", AndroidPlugin.YouTube};
        for (int i = 0; i < expected.length; i++) {
            MenuItem item = menu.getItem(i);
            menu.performItemAction(item, 0);
            if (expected[i] == null) {
                assertNull(item.getTitle().toString(), shadowOf(home).getNextStartedActivity());
            } else {
                // startsWith lets the shared file's path and anything after the mailto scheme
                // vary.
                assertTrue(item.getTitle() + ": " + expected[i], started().startsWith(expected[i]));
            }
        }
        home.IvSetting.performClick();
        // The header buttons are checked after the menu, each consuming its own start.
        assertEquals(".activity.SubscriptionActivity", started());
        home.IvSearch.performClick();
        assertEquals(".activity.ThemeSearchActivity", started());
        home.txtBirthdaySongWithName.performClick();
        assertEquals(".activity.SongDownloadActivity", started());
    }

    @Test
    public void backClosesDrawerThenExitSheetThenApp() {
        PowerPreference.getDefaultFile().putString("ExitAds", "Google");
        // Both preferences are set before home starts, so the exit sheet gets an ad.
        PowerPreference.getDefaultFile().putString("NativeAds", "Google");
        home = startHome();
        // Opens the drawer without animation, so the first back press finds it fully open.
        home.DlDrawer.openDrawer(Gravity.START, false);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.DlDrawer.computeScroll(); // the frame that ends the closing slide
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.DlDrawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the drawer and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's ad placeholder holds exactly one child view.
        assertEquals(1, ((ViewGroup) sheet.findViewById(R.id.flAdPlaceHolder)).getChildCount()); // the ad
        assertFalse(home.isFinishing());
        sheet.findViewById(R.id.cardViewExit).performClick();
        // Only the sheet's exit card finishes the activity.
        assertTrue(home.isFinishing());

        // With ExitAds set to "No", a fresh home finishes on the first back press without any
        // sheet.
        PowerPreference.getDefaultFile().putString("ExitAds", "No");
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
