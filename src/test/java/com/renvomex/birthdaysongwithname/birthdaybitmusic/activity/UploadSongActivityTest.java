/*
 * Fills the upload form, opened from HomeActivity's drawer, step by step, checking that each
 * Submit reports the first missing or invalid field. It then submits the complete form and expects
 * a five-second progress dialog, a success toast and a cleared form.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UploadSongActivityTest {

    private UploadSongActivity form;

    /**
     * Clicks Submit and checks the latest toast, which is the validation message for the first
     * field still wrong.
     */
    private void submitShows(int toast) {
        form.txtSubmit.performClick();
        assertEquals(form.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private void pick(TextView label, String path) {
        label.performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file://" + path)));
        assertTrue(label.getText().toString().endsWith(" : " + path));
    }

    @Test
    public void checksInOrderThenUploadsAndClears() {
        form = SettingActivityTest.fromDrawer(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.string.upload_song);
        submitShows(R.string.enter_your_name);
        form.edtUserName.setText("Anna");
        submitShows(R.string.enter_email_id);
        // An address with nothing after "@" must fail the format check.
        form.edtEmailId.setText("anna@");
        submitShows(R.string.invalid_email_id);
        form.edtEmailId.setText("anna@example.com");
        submitShows(R.string.select_image);
        pick(form.txtSelectImage, "/sdcard/Pictures/anna.png");
        submitShows(R.string.select_song);
        pick(form.txtSelectSong, "/sdcard/Music/anna.mp3");
        submitShows(R.string.select_song_lyrics);
        form.edtLyrics.setText("Happy birthday, Anna");

        form.txtSubmit.performClick();
        assertTrue(form.alertDialog.isShowing());
        // Advances the main looper's clock by five seconds, so the delayed close runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(form.alertDialog.isShowing());
        assertEquals(form.getString(R.string.uploaded_successfully), ShadowToast.getTextOfLatestToast());
        // Name, email and lyrics are expected to be empty, and both labels reset to their prompt
        // texts.
        assertEquals(form.getString(R.string.select_image) + form.getString(R.string.select_song), "" + form.edtUserName.getText()
                + form.edtEmailId.getText() + form.txtSelectImage.getText() + form.txtSelectSong.getText() + form.edtLyrics.getText());
    }
}
