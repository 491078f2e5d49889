/*
 * Tests choosing a song from the phone's storage. Each test registers the media provider, opens
 * the picker and adds audio rows with the helper mp3. The first test zeroes a file and checks that
 * use closes the loading dialog and keeps the screen open. The second checks that use on a row
 * other than the selected one trims that row's song from its own start. The last covers the empty
 * list, leaving out a 3 s song, the 30 s window moved by dragging, and the trimmed song reaching
 * Unity through handBack.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.MediaProvider;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.seekbar.RangeSeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class SongSelectPhoneStorageActivityTest extends SongPicker {

    /** A 45 s mp3 on the phone and its media-store row. */
    static File mp3(SongSelectActivity picker, String title, long duration) throws Exception {
        File file = new File(picker.getExternalFilesDir("Music"), title + ".mp3");
        Files.copy(Paths.get("stubs/server-data/media/sound/tone_a.mp3"), file.toPath());
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        row.put("title", title);
        row.put("artist", "Band");
        row.put("duration", duration);
        row.put("mime_type", "audio/mpeg");
        // The raw column names are the media store's audio columns, and is_music 1 marks the row
        // as music.
        row.put("is_music", 1);
        picker.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    @Test
    public void unreadableFileDropsTheLoader() throws Exception {
        MediaProvider.register();
        SongSelectActivity picker = openPicker();
        // The row stays, but its file is overwritten with 4096 zero bytes.
        Files.write(mp3(picker, "Broken", 45000).toPath(), new byte[4096]);
        picker.txtPhoneStorage.performClick();
        SongSelectPhoneStorageActivity phone = Host.next(picker);
        ((SongSelectPhoneStorageActivity.AlbumAdapter.Holder) phone.songRecycler.findViewHolderForAdapterPosition(0)).use.performClick();
        // The loading dialog held by AndroidPlugin must be closed, and the storage screen must
        // stay open.
        assertFalse(AndroidPlugin.dialog.isShowing());
        assertFalse(phone.isFinishing());
    }

    @Test
    public void useOnAnotherRowTrimsThatSongFromItsOwnStart() throws Exception {
        MediaProvider.register();
        SongSelectActivity picker = openPicker();
        mp3(picker, "Tone", 45000);
        File shortSong = mp3(picker, "Short", 15000);
        byte[] whole = Files.readAllBytes(shortSong.toPath());
        // Keeping the first third of the 45 s file leaves about 15 s, which matches its 15000 ms
        // row.
        Files.write(shortSong.toPath(), Arrays.copyOf(whole, whole.length / 3)); // its first 15 s
        picker.txtPhoneStorage.performClick();
        SongSelectPhoneStorageActivity phone = Host.next(picker);
        // The window from 10 to 40 s belongs to the selected first row. Using row 1 must ignore it
        // and trim Short from 0, so the result is its whole 15 s, within 500 ms.
        phone.seekbar.setProgress(10, 40); // the selected (first) song's window
        ((SongSelectPhoneStorageActivity.AlbumAdapter.Holder) phone.songRecycler.findViewHolderForAdapterPosition(1)).use.performClick();
        assertTrue(phone.isFinishing());
        FFmpegMediaMetadataRetriever trimmed = new FFmpegMediaMetadataRetriever();
        // The result's DATA extra is JSON, and its soundpath points to the trimmed file.
        trimmed.setDataSource(new JSONObject(shadowOf(phone).getResultIntent().getStringExtra("DATA")).getString("soundpath"));
        assertEquals(15000, Long.parseLong(trimmed.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION)), 500);
    }

    @Test
    public void windowOfTheSongIsTrimmedAndThePickerSendsItToUnity() throws Exception {
        MediaProvider.register();
        SongSelectActivity picker = openPicker();
        picker.txtPhoneStorage.performClick();
        SongSelectPhoneStorageActivity none = Host.next(picker);
        // With no rows, the no-mp3 view shows, and back returns MESSAGE NO.
        assertEquals(View.VISIBLE, none.noMp3.getVisibility());
        none.findViewById(R.id.imgBack).performClick();
        assertEquals("NO", shadowOf(none).getResultIntent().getStringExtra("MESSAGE"));

        File song = mp3(picker, "Tone", 45000);
        mp3(picker, "Beep", 3000);
        picker.txtPhoneStorage.performClick();
        SongSelectPhoneStorageActivity phone = Host.next(picker);
        // Beep, at 3000 ms, is not listed; only Tone.mp3 is.
        assertEquals(List.of("Tone.mp3"), phone.titles);
        SongSelectPhoneStorageActivity.AlbumAdapter.Holder row =
                (SongSelectPhoneStorageActivity.AlbumAdapter.Holder) phone.songRecycler.findViewHolderForAdapterPosition(0);
        assertEquals("0:45", row.duration.getText().toString());
        // A 45 s song starts with its window at 0 to 30 s.
        assertEquals("00 : 00 - 00 : 30", phone.timeText.getText().toString());

        // play, then drag the left thumb: the 30 s window moves and the preview goes to its start
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(45000, 0));
        row.play.performClick();
        RangeSeekBar bar = phone.seekbar;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so the press lands at x 0 on the left thumb, and the move and
            // release land at a quarter of the bar's width.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 0 : bar.getWidth() / 4f, 10, 0));
        }
        settle();
        int left = (int) bar.leftSB.getProgress();
        // A quarter of the bar is more than 5 of the 45 s, and the window keeps its 30 s width, so
        // the right thumb moves with the left.
        assertTrue(left > 5);
        assertEquals(30, bar.rightSB.getProgress() - bar.leftSB.getProgress(), 0.001);
        // The preview jumps to the window's new start, which is the left thumb's seconds times
        // 1000, within 150 ms.
        assertEquals(left * 1000, phone.mediaPlayer.getCurrentPosition(), 150.0);

        row.use.performClick();
        assertTrue(phone.isFinishing());
        handBack(picker, phone);
        List<String> sent = Host.unityMessages();
        assertEquals(1, sent.size());
        FFmpegMediaMetadataRetriever trimmed = new FFmpegMediaMetadataRetriever();
        // 33 is the length of "SelectMusic.GetSelectedMusicPath(", so the substring drops it and
        // the closing bracket, leaving the JSON.
        trimmed.setDataSource(new JSONObject(sent.get(0).substring(33, sent.get(0).length() - 1)).getString("soundpath"));
        assertEquals(30000, Long.parseLong(trimmed.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION)), 100);
    }
}
