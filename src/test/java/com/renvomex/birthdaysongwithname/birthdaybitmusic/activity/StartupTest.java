/*
 * Drives the launcher chain with Robolectric against a local HttpServer. SplashFirstActivity asks
 * for consent once and then forwards to SplashCheckActivity. The gate stores startup settings and
 * the subscription flag before opening SplashAdsActivity, which opens HomeActivity for every ad
 * setting. Each test builds the activity it checks directly, and the server is started before and
 * stopped after every test.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.PrefManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: first-run consent, the startup gate and the splash ads, as the launcher runs them. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and tearDown stops it with a zero-second delay.
        server = Host.startServer();
        // The three media permissions start out granted. Only startupGateGoesOnWhenMediaIsDenied
        // revokes them, to reach the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void firstRunConsent() {
        SplashFirstActivity first = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
        assertFalse(first.isFinishing());
        first.findViewById(R.id.txtDisclaimer).performClick();
        // The disclaimer lines are expected as "- " bullets joined by newlines, so the message
        // must start with the first disclaimer followed by a second bullet.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("- " + app.getString(R.string.disclaimer_1) + "\n- "));

        first.findViewById(R.id.txtTermsOfService).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // was started after it.
        Intent link = shadowOf(first).getNextStartedActivity();
        // The terms-of-service link is expected to open the privacy page under server_url.
        assertEquals(app.getString(R.string.server_url) + "privacy", link.getDataString());

        first.findViewById(R.id.txtStart).performClick();
        // With the box unchecked, Start only shows a toast and starts nothing.
        assertEquals(app.getString(R.string.please_check_privacy_police), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        ((CheckBox) first.findViewById(R.id.cbFirst)).setChecked(true);
        first.findViewById(R.id.txtStart).performClick();
        // Accepting writes "Yes" under AppFirst in the "BirthdayBitMusic" preferences, and the
        // second launch below reads it back.
        assertEquals("Yes", app.getSharedPreferences("BirthdayBitMusic", Context.MODE_PRIVATE).getString("AppFirst", ""));
        assertEquals(SplashCheckActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        SplashFirstActivity again = Robolectric.buildActivity(SplashFirstActivity.class).setup().get(); // a second launch
        // With the flag already set, the activity finishes during setup and forwards straight to
        // the gate.
        assertTrue(again.isFinishing());
        assertEquals(SplashCheckActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startupGateStoresSettingsAndChecksSubscriptions() {
        goesOnToSplashAds(Robolectric.buildActivity(SplashCheckActivity.class).setup().get());
        // Once the gate has moved on, these settings are expected to be stored, with SUBSCRIBED
        // left as "FALSE".
        assertEquals("AppOpen", PowerPreference.getDefaultFile().getString("SplashAds"));
        assertEquals("Yes", PowerPreference.getDefaultFile().getString("ShowMusic"));
        assertEquals("FALSE", new PrefManager(app).getString("SUBSCRIBED"));
    }

    private static void goesOnToSplashAds(SplashCheckActivity check) {
        // A one-element array is used because the polling lambda can only capture effectively
        // final locals. The intent it pops must be kept for the assertion.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(check).getNextStartedActivity()) != null);
        assertEquals(SplashAdsActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void startupGateWithoutNetworkGoesOnAfterItsToast() {
        // With a null active network, the gate must still go on after its toast and leave
        // SUBSCRIBED as "FALSE".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashCheckActivity check = Robolectric.buildActivity(SplashCheckActivity.class).setup().get();
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        goesOnToSplashAds(check);
        assertEquals("FALSE", new PrefManager(app).getString("SUBSCRIBED"));
    }

    @Test
    public void startupGateGoesOnWhenMediaIsDenied() {
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        shadowOf(app).denyPermissions(media);
        SplashCheckActivity check = Robolectric.buildActivity(SplashCheckActivity.class).setup().get();
        // The gate is expected to ask for the denied permissions using its own permissionId as the
        // request code.
        assertEquals(check.permissionId, shadowOf(check).getLastRequestedPermission().requestCode);
        // The prompt intent is popped and dropped, so the poll in goesOnToSplashAds finds the
        // activity started after the result.
        shadowOf(check).getNextStartedActivity(); // the system's permission prompt
        int denied = PackageManager.PERMISSION_DENIED;
        // Feeds a result with all three permissions denied, and the gate must still open
        // SplashAdsActivity.
        check.onRequestPermissionsResult(check.permissionId, media, new int[]{denied, denied, denied});
        goesOnToSplashAds(check);
    }

    @Test
    public void splashAdsOpenHomeForEverySetting() {
        for (String splashAds : new String[]{"AppOpen", "Google", "None"}) {
            // Each pass resets both settings before building a fresh SplashAdsActivity, and the
            // loop stops at the first setting that fails.
            PowerPreference.getDefaultFile().putString("SplashAds", splashAds);
            PowerPreference.getDefaultFile().putString("AppOpenAds", "Google");
            SplashAdsActivity ads = Robolectric.buildActivity(SplashAdsActivity.class).setup().get();
            Intent[] next = new Intent[1];
            Host.waitFor(() -> (next[0] = shadowOf(ads).getNextStartedActivity()) != null);
            // The setting is passed as the assertion message, so a failure names the branch that
            // broke.
            assertEquals(splashAds, HomeActivity.class.getName(), next[0].getComponent().getClassName());
            // Each branch must also leave the preview-load call among the recorded Unity messages.
            assertTrue(Host.unityMessages().contains("Main Camera.LoadPreviewAndroidScreen(0)"));
        }
    }
}
