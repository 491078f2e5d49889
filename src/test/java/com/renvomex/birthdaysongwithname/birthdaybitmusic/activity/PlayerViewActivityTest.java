/*
 * Drives the video player screen under Robolectric. The test opens it from the first row of the
 * creations list, and the static routine playShareDelete then checks the playback setup, the More
 * chooser, the four app share buttons and deletion. Before the share buttons are tapped, share
 * activities are registered in the shadow package manager for WhatsApp and YouTube only. Those two
 * must receive the video, and Facebook and Instagram must start nothing and show their
 * not-installed toast. The test then rebuilds the player from the same intent and checks that its
 * back button finishes it. playShareDelete takes any Activity and depends only on the view ids it
 * looks up.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.BuildConfig;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.MediaProvider;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewActivityTest {

    /**
     * The three arrays are parallel: index i gives the package, its share button and its
     * not-installed message. The loops below rely on that order, with 0 (WhatsApp) and 3 (YouTube)
     * as the installed apps.
     */
    private static final String[] APPS = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.google.android.youtube"};
    private static final int[] BUTTONS = {R.id.ivVideoShareWhatsapp, R.id.ivVideoShareFb, R.id.ivVideoShareInsta, R.id.ivVideoShareYouTube};
    private static final int[] NOT_INSTALLED = {R.string.whatsapp_not_installed, R.string.facebook_not_installed,
            R.string.instagram_not_installed, R.string.youtube_not_installed};

    /**
     * The jobs both players share: the video set up and started with its thumbnail; More opens a
     * chooser; WhatsApp and YouTube (installed) get the video through the FileProvider, Facebook
     * and Instagram (missing) give their toasts; delete asks, then removes the file and its row.
     */
    static void playShareDelete(Activity player, File video) throws Exception {
        JZVideoPlayerStandard jz = player.findViewById(R.id.videoPlayer);
        assertEquals(video.getAbsolutePath(), jz.getCurrentUrl());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, jz.currentState);
        // The thumbnail arrives later than the url and the state, so it is polled rather than
        // asserted at once.
        Host.waitFor(() -> jz.thumbImageView.getDrawable() != null);

        Uri uri = Uri.parse("content://" + BuildConfig.APPLICATION_ID + ".fileprovider/external_files/DCIM/BirthdayBitMusic/" + video.getName());
        player.findViewById(R.id.ivVideoShareMore).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as EXTRA_INTENT, so the stream is read from the
        // inner intent.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device: no app, no activity
        ShadowPackageManager pm = shadowOf(player.getPackageManager());
        for (int app : new int[]{0, 3}) {
            ComponentName share = new ComponentName(APPS[app], APPS[app] + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("video/*");
            pm.addActivityIfNotPresent(share);
            pm.addIntentFilterForActivity(share, filter);
        }
        for (int i = 0; i < 4; i++) {
            player.findViewById(BUTTONS[i]).performClick();
            Intent sent = shadowOf(player).getNextStartedActivity();
            if (i == 0 || i == 3) {
                assertEquals(APPS[i], sent.getPackage());
                assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
                // The flags must equal the read grant exactly, so any further flag on the send
                // intent fails this check.
                assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.getFlags());
            } else {
                // A missing app must leave no started activity, only the toast taken from
                // NOT_INSTALLED at the same index.
                assertEquals(null, sent);
                assertEquals(player.getString(NOT_INSTALLED[i]), ShadowToast.getTextOfLatestToast());
            }
        }

        player.findViewById(R.id.creation_delete_image).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing() && video.exists()); // asked, nothing deleted yet
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, so the file and the row
        // are checked only after that work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        // The query goes to the media provider that the calling test registered. Zero rows means
        // the video's row went along with the file.
        try (Cursor rows = player.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void playsSharesDeletesAndLeaves() throws Exception {
        // The media provider is registered before anything else, so that this test's media-store
        // queries have a provider.
        MediaProvider.register();
        File video = CreationActivityTest.video("party.mp4", "BirthdayBitMusic", 1000);
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        // Measuring and laying out the list at 1080x1920 makes the layout manager create row
        // views. Without it, findViewByPosition(0) would have no child to return.
        creations.recyclerView.measure(1080, 1920);
        creations.recyclerView.layout(0, 0, 1080, 1920);
        creations.recyclerView.getLayoutManager().findViewByPosition(0).performClick();
        PlayerViewActivity player = Host.next(creations);
        playShareDelete(player, video);
        // Confirming the delete also finishes the player.
        assertTrue(player.isFinishing());

        // A fresh player is built from the first one's intent, so the back button is tested after
        // the video file is already gone.
        PlayerViewActivity again = Robolectric.buildActivity(PlayerViewActivity.class, player.getIntent()).setup().get();
        again.findViewById(R.id.player_back_button).performClick();
        assertTrue(again.isFinishing());
    }
}
