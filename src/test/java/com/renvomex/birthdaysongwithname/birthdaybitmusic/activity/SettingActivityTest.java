/*
 * Opens the settings screen the way a user does, through Home's navigation drawer. It then taps
 * each row and checks the intent it starts: a chooser sharing a FileProvider image, two store
 * links, three site pages built from server_url, two social links, two in-app screens and two
 * mailto messages. The back row must start nothing, finish settings and leave Home alive. The
 * helper tap clicks a row and pops the next started activity from settings, so each check reads
 * only the intent of its own tap.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationView;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.BuildConfig;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Assigned by the test before tap is first used, because tap reads started activities from
     * this activity.
     */
    private SettingActivity settings;
    private HomeActivity home;

    /**
     * Returns null when the click started nothing, which the back-row check relies on.
     */
    private Intent tap(View row) {
        row.performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Home's drawer item with that title, tapped: the screen it opens. */
    static <T extends Activity> T fromDrawer(HomeActivity home, int title) {
        MenuBuilder drawer = (MenuBuilder) ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // Items are matched by their visible title text, not by id, and every match is performed.
        // With no match, nothing is performed.
        for (int i = 0; i < drawer.size(); i++) {
            if (drawer.getItem(i).getTitle().toString().equals(home.getString(title))) {
                drawer.performItemAction(drawer.getItem(i), 0);
            }
        }
        return Host.next(home);
    }

    @Test
    public void everyRowDoesWhatItsHandlerSaysAndBackReturnsHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settings = fromDrawer(home, R.string.settings);
        assertEquals(BuildConfig.VERSION_NAME, settings.vCode.getText().toString());

        // Share goes through a chooser, so the send intent is the chooser's EXTRA_INTENT. Its
        // stream must sit under this app's FileProvider authority and decode as a bitmap, so the
        // file behind it has to be a real image.
        Intent send = tap(settings.shareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri banner = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.APPLICATION_ID + ".fileprovider", banner.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(settings.getContentResolver().openInputStream(banner)));

        String store = "https://play.google.com/store/apps/";
        assertEquals(store + "details?id=" + BuildConfig.APPLICATION_ID, tap(settings.rateUs).getDataString());
        // More apps is checked only for its store prefix, because the developer id after dev?id=
        // is not asserted.
        assertTrue(tap(settings.moreApps).getDataString().startsWith(store + "dev?id="));
        String site = settings.getString(R.string.server_url);
        // Each site page is server_url with the page name appended directly, so server_url must
        // end with a slash for these to be well-formed links.
        assertEquals(site + "copyright", tap(settings.copyright).getDataString());
        assertEquals(site + "terms", tap(settings.terms).getDataString());
        assertEquals(site + "privacy", tap(settings.privacy).getDataString());
        assertEquals("https://www.facebook.com/SamplePage", tap(settings.facebook).getDataString());
        assertEquals(AndroidPlugin.YouTube, tap(settings.youtube).getDataString());
        assertEquals(LanguageActivity.class.getName(), tap(settings.selectLanguage).getComponent().getClassName());
        assertEquals(SubscriptionActivity.class.getName(), tap(settings.laPro).getComponent().getClassName());

        // The feedback mail body must hold the app version and the Android release on consecutive
        // lines.
        MailTo feedback = MailTo.parse(tap(settings.feedback).getDataString());
        assertTrue(feedback.getBody().contains("Version : " + BuildConfig.VERSION_NAME + "\nAndroid OS : " + Build.VERSION.RELEASE));
        MailTo request = MailTo.parse(tap(settings.songRequest).getDataString());
        // The song request checks only the subject's end and the body's start, so anything before
        // or after those parts is free.
        assertTrue(request.getSubject().endsWith(settings.getString(R.string.song_request)));
        assertTrue(request.getBody().startsWith(settings.getString(R.string.write_song_name)));

        // Back starts nothing, finishes settings and leaves Home unfinished.
        assertNull(tap(settings.back));
        assertTrue(settings.isFinishing());
        assertFalse(home.isFinishing());
    }
}
