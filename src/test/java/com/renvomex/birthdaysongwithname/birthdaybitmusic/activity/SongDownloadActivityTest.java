/*
 * Exercises the screen that finds a song for a typed first name, against a local HTTP server. The
 * first test walks the error paths in order: empty name, no network, then an unknown name. It then
 * uses a found name, whose song must be trimmed to about 30 s and handed to Unity as a music path
 * plus a theme whose id is 1. The second test serves a name page whose audio link breaks off
 * partway. It checks that the not-found toast shows and that no anna.mp3 is left in the sound
 * folder.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import wseemann.media.FFmpegMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class SongDownloadActivityTest {

    @Test
    public void nameSongIsFoundTrimmedAndOpensUnityWithTheDefaultTheme() throws Exception {
        HttpServer server = Host.startServer();
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The test waits for Home's slider response before tapping, so the name screen opens
            // after Home's loading has finished.
            Host.waitFor(() -> MyApplication.getInstance().sliderResponse != null);
            home.findViewById(R.id.txtBirthdaySongWithName).performClick();
            SongDownloadActivity name = Host.next(home);
            View download = name.findViewById(R.id.llDownload);
            download.performClick();
            // With the name field empty, the tap only shows the enter-name toast.
            assertEquals(name.getString(R.string.enter_first_name), ShadowToast.getTextOfLatestToast());

            ConnectivityManager network = name.getSystemService(ConnectivityManager.class);
            NetworkInfo connected = network.getActiveNetworkInfo();
            // The active network is removed for this one tap and restored right after. Without a
            // network, even Anna, a name found later, gives the not-found toast.
            shadowOf(network).setActiveNetworkInfo(null);
            name.BirthDayName.setText("Anna");
            download.performClick();
            assertEquals(name.getString(R.string.your_name_not_found), ShadowToast.getTextOfLatestToast());
            shadowOf(network).setActiveNetworkInfo(connected);
            name.BirthDayName.setText("Zed");
            download.performClick();
            // The reply for Zed comes back on another thread, and the toast text already matches
            // from the previous tap. So the count is taken first, and the wait is for a new toast
            // rather than for the text.
            int toasts = ShadowToast.shownToastCount();
            Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(name.getString(R.string.your_name_not_found), ShadowToast.getTextOfLatestToast());

            name.BirthDayName.setText("Anna");
            download.performClick();
            // A found name finishes the name screen. The song's path is then read from
            // MyApplication.birthdaySongName.
            Host.waitFor(name::isFinishing);
            String song = MyApplication.birthdaySongName;
            FFmpegMediaMetadataRetriever trimmed = new FFmpegMediaMetadataRetriever();
            trimmed.setDataSource(song);
            // The stored song must last 30000 ms, give or take 100 ms.
            assertEquals(30000, Long.parseLong(trimmed.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION)), 100);

            // Starts whatever the name screen launched before Unity's messages are read.
            Host.next(name);
            // (home has sent Unity its particles and lyrics templates)
            List<String> sent = Host.unityMessages().stream().filter(m -> m.startsWith("SelectMusic.")
                    || m.startsWith("CategoryManagement.OnLoadUserData")).collect(Collectors.toList());
            // Exactly one music message and one user-data message are expected, in that order, and
            // the music message carries empty lyrics.
            assertEquals(2, sent.size());
            assertEquals("SelectMusic.GetSelectedMusicPath(" + new JSONObject().put("soundpath", song).put("lyricsContent", "") + ")", sent.get(0));
            // 34 is the length of "CategoryManagement.OnLoadUserData(" and the last character is
            // the closing bracket, so the substring is the JSON argument.
            JSONObject theme = new JSONObject(sent.get(1).substring(34, sent.get(1).length() - 1));
            assertEquals("1", theme.getString("selectedThemeId"));
            assertEquals(song, theme.getString("sound"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void songDownloadThatBreaksOffLeavesNoSong() throws Exception {
        // The song bytes are read from a file under stubs, and only a third of them are ever sent.
        byte[] song = Files.readAllBytes(Paths.get("stubs/server-data/media/sound/tone_a.mp3"));
        HttpServer server = Host.serve(exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/namesong/")) {
                // Any /namesong/ path gets a page whose audio tag points back at this server;
                // every other path is treated as the song download.
                byte[] page = "<audio id=\"html5player\" src=\"http://127.0.0.1:8099/anna.mp3\"></audio>".getBytes();
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
            } else {
                // A length of 0 makes HttpServer send a chunked reply, so the client has no
                // declared length and sees only a stream that stops.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(song, 0, song.length / 3);
                exchange.getResponseBody().flush();
                // Throwing before close ends the exchange abruptly after a third of the file.
                throw new IOException("the connection drops a third of the way through");
            }
            exchange.close();
        });
        try {
            SongDownloadActivity name = Robolectric.buildActivity(SongDownloadActivity.class).setup().get();
            name.BirthDayName.setText("Anna");
            name.findViewById(R.id.llDownload).performClick();
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(name.getString(R.string.your_name_not_found), ShadowToast.getTextOfLatestToast());
            // The failed download must leave no anna.mp3 in the sound folder.
            assertFalse(new File(MyApplication.getInstance().GetSoundPath(), "anna.mp3").exists());
        } finally {
            server.stop(0);
        }
    }
}
