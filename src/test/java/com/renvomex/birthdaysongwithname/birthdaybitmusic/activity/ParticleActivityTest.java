/*
 * Covers the particle store that Unity opens. setUp selects Google for rewarded ads, starts
 * UnityViewActivity and calls CallParticleStore; each test then takes the store activity with
 * Host.next. With the local server running, the store loads tabs and a grid, and watching a video
 * unlocks a particle, hides its download badge, sends the particle list to Unity and counts the
 * download on the server. Without a server, only a toast appears and the loader is dismissed.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ParticleActivityTest {

    private UnityViewActivity unity;

    @Before
    public void openTheStoreFromUnity() {
        // Rewarded ads are set to Google so that the video button in the unlock dialog can finish
        // the unlock.
        PowerPreference.getDefaultFile().putString("RewardedAds", "Google");
        unity = Robolectric.buildActivity(UnityViewActivity.class).setup().get();
        AndroidPlugin.setContext(unity);
        AndroidPlugin.CallParticleStore(unity);
    }

    /**
     * Reads the first line of the server's download statistics; any I/O failure becomes an
     * AssertionError so that the test fails.
     */
    private static String serverCounts() {
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:8099/stats/downloads").openStream())) {
            return in.nextLine();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabsGridAndUnlockingAParticle() throws Exception {
        HttpServer server = Host.startServer();
        try {
            ParticleActivity store = Host.next(unity);
            Host.waitFor(() -> store.particleListAdapter != null);
            // The shared loading dialog must be gone once the grid has loaded.
            assertFalse(AndroidPlugin.dialog.isShowing());
            assertEquals(3, store.particleNameAdapter.getItemCount());
            assertEquals("Sparkle", store.themes.get(0).theme_name);
            assertEquals(3, store.particleListAdapter.getItemCount());

            // Tapping the second tab reloads themes, so Hearts becomes the first entry of the
            // list.
            store.particleNameRecycler.getChildAt(1).performClick();
            assertEquals("Hearts", store.themes.get(0).theme_name);
            Host.waitFor(() -> store.particleListRecycler.getChildCount() == 3);
            View card = store.particleListRecycler.getChildAt(0);
            // The download badge marks a particle that is still locked.
            assertEquals(View.VISIBLE, card.findViewById(R.id.theme_download_image).getVisibility());

            card.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_video).performClick();
            // The unlock is async: the test polls until particle 304 is saved as unlocked and the
            // unlock dialog has closed.
            Host.waitFor(() -> store.manager.checkparticle(304) && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, card.findViewById(R.id.theme_download_image).getVisibility());
            String particles = Host.unityMessages().get(Host.unityMessages().size() - 1);
            // The newest Unity message carries the full particle list as JSON, now including the
            // Hearts prefab.
            assertTrue(particles, particles.startsWith("CategoryManagement.OnLoadParticles(") && particles.contains("\"prefab_name\":\"Hearts\""));
            // The server counts exactly one download for particle 304.
            Host.waitFor(() -> serverCounts().contains("\"downloadParticle\":{\"304\":1}"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsTheToastAndDropsTheLoader() {
        ParticleActivity store = Host.next(unity);
        // With nothing listening, the failed request ends in a toast, so the test waits for any
        // toast before checking its text.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(store.getString(R.string.something_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(AndroidPlugin.dialog.isShowing());
    }
}
