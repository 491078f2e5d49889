/*
 * Tests the search screen opened from the picker. After Party and Love have been shown and media
 * permissions granted, search must list only Love's six songs. Typed text filters them, the first
 * match downloads on one tap, and a second tap finishes search and hands exactly one message with
 * the song's lyrics to Unity.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class SongSelectSearchActivityTest extends SongPicker {

    @Test
    public void typedNameFindsASongThatIsDownloadedThenHandedToUnityOnce() {
        SongSelectActivity picker = openPicker();
        showCategory(picker, 1);
        showCategory(picker, 2);
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        picker.findViewById(R.id.song_select_search).performClick();
        SongSelectSearchActivity search = Host.next(picker);
        // Party (category 2) is left out, Love (3) is listed
        assertEquals(6, search.adapter.getItemCount());
        assertEquals(3, search.adapter.songs.get(0).Cat_Id);

        search.searchEdit.setText("heart");
        // The list filters as the text changes, and "heart" matches two titles, including "Two
        // Hearts" by substring.
        Host.waitFor(() -> search.adapter.getItemCount() == 2);
        assertEquals(List.of("Sweet Heart", "Two Hearts"),
                search.adapter.songs.stream().map(s -> s.Theme_Name).collect(Collectors.toList()));
        settle();
        SongSelectSearchActivity.SongAdapter.SongViewHolder row =
                (SongSelectSearchActivity.SongAdapter.SongViewHolder) search.songsRecycler.findViewHolderForAdapterPosition(0);
        row.downloadIcon.performClick();
        // The first tap downloads theme 25, and the wait ends once the database records it.
        Host.waitFor(() -> new DatabaseManager(search).checktheme(25));

        // Tapped again once downloaded, the same icon finishes search instead of downloading.
        row.downloadIcon.performClick();
        assertTrue(search.isFinishing());
        handBack(picker, search);
        List<String> sent = Host.unityMessages();
        // The message list doubles as the failure text, so an extra hand-off shows exactly what
        // was sent.
        assertEquals(sent.toString(), 1, sent.size());
        // The path must end in Sound\/<digits>.mp3 with escaped slashes, and the text must travel
        // under "lyrics", not "lyricsContent".
        assertTrue(sent.get(0), sent.get(0).matches("SelectMusic\\.GetSelectedMusicPath\\(\\{\"soundpath\":\".*Sound\\\\/\\d+\\.mp3\","
                + "\"lyrics\":\"Happy birthday to you, sweet heart\"}\\)"));
    }
}
