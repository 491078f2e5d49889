/*
 * Tests the online song picker with native graphics, so that icons are really drawn and their
 * pixels can be read. One test taps two tabs in quick succession and checks that each reply is
 * stored under its own category. It also checks that a category with no themes ends loading with
 * an empty list. The other test covers going back to Unity, paging at the bottom of the list, one
 * download at a time, the play and pause icons of a preview, a failed download after the server
 * stops, and an interstitial ad delaying the song's hand-off to Unity.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongSelectActivityTest extends SongPicker {

    /**
     * Settles first so that the row's view holder exists; returns null if that position is not
     * laid out.
     */
    static SongSelectActivity.SongsAdapter.Holder row(SongSelectActivity picker, int position) {
        settle();
        return (SongSelectActivity.SongsAdapter.Holder) picker.SongsRecycler.findViewHolderForAdapterPosition(position);
    }

    /** Waits until the icon's middle has the colour (placeholders are solid colours). */
    static void assertIcon(int colour, Supplier<ImageView> icon) {
        Host.waitFor(() -> {
            ImageView view = icon.get();
            // Draws the view into a bitmap of its own size and compares the centre pixel. A width
            // or height of 0 would make createBitmap throw, so the view must already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) == colour;
        });
    }

    @Test
    public void tabRepliesStayWithTheirOwnCategoryAndAnEmptyOneEndsTheFetch() {
        // This adds a fifth category, id 9, for which the server has no themes; it becomes tab 4.
        new DatabaseManager(unity.get()).insertcatagorytable(9, "Soon", "red.png", 0); // no themes served
        SongSelectActivity picker = openPicker();
        View party = picker.AlbumsRecycler.findViewHolderForAdapterPosition(1).itemView;
        View love = picker.AlbumsRecycler.findViewHolderForAdapterPosition(2).itemView;
        party.performClick();
        // Love is tapped before Party's reply arrives. The wait needs Love's six stored themes and
        // its first page on screen, and Party's six themes must still be stored under category 2.
        love.performClick(); // before Party's reply
        Host.waitFor(() -> picker.manager.featchThemetable(3).getCount() == 6 && picker.songsArrayList.size() == 6
                && picker.songsArrayList.get(0).Cat_Id == 3);
        assertEquals(6, picker.manager.featchThemetable(2).getCount());

        // The fifth tab starts off screen, so the list scrolls and settles before its holder is
        // looked up.
        picker.AlbumsRecycler.scrollToPosition(4);
        settle();
        picker.AlbumsRecycler.findViewHolderForAdapterPosition(4).itemView.performClick();
        // An empty reply must hide the progress view and leave the song list empty.
        Host.waitFor(() -> picker.rlProgressBarThemes.getVisibility() == View.GONE && picker.songsArrayList.isEmpty());
    }

    @Test
    public void pickerPagesDownloadsPreviewsAndSendsTheSongToUnity() {
        SongSelectActivity first = openPicker();
        first.findViewById(R.id.song_select_back).performClick();
        // Back starts the Unity screen and finishes the picker.
        assertEquals(UnityViewActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        SongSelectActivity picker = openPicker();
        // The count is the four categories set up by SongPicker.
        assertEquals(4, picker.albumAdapter.getItemCount());
        assertEquals("Happy Day", row(picker, 0).title.getText().toString());
        // Love has no stored songs: its first page is fetched, the bottom of the list brings the next
        showCategory(picker, 2);
        // Scrolling far past the end reaches the bottom, which fetches the second page, so 6 + 6 =
        // 12 songs.
        picker.SongsRecycler.smoothScrollBy(0, 10000);
        settle();
        Host.waitFor(() -> picker.songsArrayList.size() == 12);
        assertEquals("Honey", picker.songsArrayList.get(11).Theme_Name);

        picker.SongsRecycler.scrollToPosition(0);
        row(picker, 0).use.performClick();
        row(picker, 1).use.performClick();
        // The second use tap comes while the first download is still running, so it only shows the
        // one-at-a-time toast. downloadTheme is back to 0 once the first download is done.
        assertEquals(picker.getString(R.string.another_theme_download), ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> picker.downloadTheme == 0);
        File sound = new File(MyApplication.getInstance().GetSoundPath(), "sound_25.mp3");
        assertTrue(sound.exists() && new File(MyApplication.getInstance().GetImagePath(), "big_25.png").exists());

        // pause while the preview plays, play again when the song ends
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(45000, 0));
        row(picker, 0).play.performClick();
        // The expected centre colour is one value while the preview plays and another after the
        // completion listener runs.
        assertIcon(0xFFEF6C00, () -> row(picker, 0).play);
        shadowOf(picker.mediaPlayer).invokeCompletionListener();
        assertIcon(0xFF2E7D32, () -> row(picker, 0).play);

        // With the server stopped, row 2's download fails: the counter still returns to 0 and the
        // failure toast shows.
        server.stop(0);
        row(picker, 2).use.performClick();
        Host.waitFor(() -> picker.downloadTheme == 0);
        assertEquals(picker.getString(R.string.download_theme_failed), ShadowToast.getTextOfLatestToast());

        // Selecting Google interstitials and loading one makes the next use tap show the ad first,
        // so nothing starts until the looper settles.
        PowerPreference.getDefaultFile().putString("InterstitialAds", "Google");
        AdMobLoadAds.getInstance().loadInterstitialAds(picker);
        row(picker, 0).use.performClick();
        assertNull(shadowOf(picker).peekNextStartedActivity()); // the ad is up
        settle();
        unity.newIntent(shadowOf(picker).getNextStartedActivity());
        // Exactly one message is expected, and org.json writes each slash in the path as \/.
        assertEquals(List.of("SelectMusic.GetSelectedMusicPath({\"soundpath\":\"" + sound.getPath().replace("/", "\\/")
                + "\",\"lyricsContent\":\"\"})"), Host.unityMessages());
    }
}
