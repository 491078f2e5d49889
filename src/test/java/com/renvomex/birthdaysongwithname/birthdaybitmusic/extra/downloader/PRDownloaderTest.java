/*
 * Downloads through PRDownloader from a local HttpServer into a fresh temporary directory and
 * checks the outcome the listener reports. An existing path must yield the served bytes, and a
 * missing one an error.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PRDownloaderTest {

    private HttpServer server;
    private File dir;
    /**
     * Holds the listener's outcome, "complete" or "error". It stays null until a callback runs,
     * and each new test instance starts it null again.
     */
    private final String[] result = new String[1];

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
        dir = Files.createTempDirectory("downloads").toFile();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String path, String name) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + path;
        PRDownloader.download(url, dir.getPath(), name).setTag(1).build().start(new OnDownloadListener() {
            public void onDownloadComplete() { result[0] = "complete"; }
            public void onError(Error error) { result[0] = "error"; }
        });
        // Polls up to 500 × 20 ms, about 10 s, idling the main looper so listener callbacks posted
        // there can run.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void writesServedBytesAndReportsComplete() throws Exception {
        download("media/theme/sound_1.mp3", "sound_1.mp3");
        assertEquals("complete", result[0]);
        // The server answers media/theme/sound_1.mp3 with tone_b.mp3 from its data directory, so
        // the saved file must match it byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(StandInServer.defaultDataDir(), "media/sound/tone_b.mp3").toPath()),
                Files.readAllBytes(new File(dir, "sound_1.mp3").toPath()));
    }

    @Test
    public void failingUrlReportsError() throws Exception {
        // No file is served for this path, so the listener must report an error.
        download("media/theme/missing.mp3", "missing.mp3");
        assertEquals("error", result[0]);
    }
}
