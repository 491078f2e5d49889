/*
 * Finishes the two-step song download by handling the thumbnail request that SongDownloadCallback
 * queues after the song file arrives. On success it records the theme in the downloads table,
 * swaps the row's progress bar back to its icon and passes the song Id to AndroidPlugin. It takes
 * the adapter, song, both local paths and the row holder from the SongDownloadCallback it wraps,
 * so it must be built with the callback whose song download already succeeded. Start, retry,
 * progress and failure events do nothing here, so a failed thumbnail download stores nothing.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coolerfall.download.DownloadCallback;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

public class DownloadCompleteCallback implements DownloadCallback {
    /**
     * Source of the adapter, song, both local paths and the row holder read in onSuccess; it is
     * set once in the constructor.
     */
    public final SongDownloadCallback songDownloadCallback;

    public DownloadCompleteCallback(SongDownloadCallback callback) {
        this.songDownloadCallback = callback;
    }

    @Override
    public void onStart(int downloadId, long totalBytes) {
    }

    @Override
    public void onRetry(int downloadId) {
    }

    @Override
    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    @Override
    public void onSuccess(int downloadId, String filePath) {
        // Song and thumbnail are both saved; record the theme as downloaded.
        SongDownloadCallback outer = songDownloadCallback;
        // The paths come from the outer callback rather than the filePath argument: imagePath is
        // where this thumbnail was written and soundPath is where the song was written, and both
        // go into the row next to the remote thumbnail URL.
        outer.adapter.getOuterActivity().database.insertdownloads(outer.song.Id,
                outer.soundPath,
                outer.imagePath,
                outer.song.Theme_Name,
                outer.song.GameobjectName,
                outer.song.Thumnail_Big,
                outer.song.SoundFile,
                outer.song.lyrics
        );
        outer.holder.getProgressBar().setVisibility(View.GONE);
        outer.holder.getDownloadIcon().setVisibility(View.VISIBLE);
        // The icon follows a database lookup made after the insert: the use button when checktheme
        // finds the Id, otherwise the download icon again.
        if (outer.adapter.getOuterActivity().database.checktheme(outer.song.Id))
            Glide.with(outer.adapter.getOuterActivity()).load(R.drawable.song_use_button).apply(new RequestOptions().fitCenter()).into(outer.holder.getDownloadIcon());
        else
            Glide.with(outer.adapter.getOuterActivity()).load(R.drawable.download).apply(new RequestOptions().fitCenter()).into(outer.holder.getDownloadIcon());
        // AndroidPlugin receives the Id as a string, after the database and the row are already
        // updated.
        AndroidPlugin.updateDownload(String.valueOf(outer.song.Id));
    }

    @Override
    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
