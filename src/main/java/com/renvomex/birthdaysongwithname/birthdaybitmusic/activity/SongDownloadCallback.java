/*
 * Handles the first step of a song download, the audio request that startDownload in
 * SongSelectSearchActivity adds. On success it queues a second request that saves the theme's big
 * thumbnail to imagePath, wrapped in a DownloadCompleteCallback that reads this object's fields.
 * The new id goes into the activity's mDownloadId, so onDestroy can cancel the thumbnail if it is
 * still running. On failure the row's spinner is hidden, the download icon is shown again and an
 * error toast appears. Start, retry and progress events do nothing.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Priority;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.concurrent.TimeUnit;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;

    /**
     * Holds everything about one song download; all five fields are read again later by
     * DownloadCompleteCallback.
     */
    public class SongDownloadCallback implements DownloadCallback {
        public final SongSelectSearchActivity.SongAdapter adapter;
        public final ThemeModel song;
        public final String imagePath;
        public final String soundPath;
        public final SongSelectSearchActivity.SongAdapter.SongViewHolder holder;

        public SongDownloadCallback(SongSelectSearchActivity.SongAdapter adapter,
                                    ThemeModel song,
                                    String imagePath,
                                    String soundPath,
                                    SongSelectSearchActivity.SongAdapter.SongViewHolder holder) {
            this.adapter = adapter;
            this.song = song;
            this.imagePath = imagePath;
            this.soundPath = soundPath;
            this.holder = holder;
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

        /**
         * The song is already at soundPath, which startDownload chose, so only the thumbnail
         * request is built here, with the same retry, interval, priority and network settings as
         * the song request.
         */
        @Override
        public void onSuccess(int downloadId, String filePath) {
            // The song is saved; fetch its thumbnail next.
            DownloadRequest mDownloadRequest = new DownloadRequest.Builder()
                    .url(song.Thumnail_Big)
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(0)
                    .destinationFilePath(imagePath)
                    .downloadCallback(new DownloadCompleteCallback(this))
                    .build();
            SongSelectSearchActivity outerClass = adapter.getOuterActivity();
            // The manager that ran the song also runs the thumbnail; mDownloadId now tracks the
            // thumbnail request in place of the song's id.
            outerClass.mDownloadId = outerClass.downloadManager.add(mDownloadRequest);
        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            // Puts the row back in its idle state; this callback writes no downloads row, so the
            // song still counts as not downloaded.
            holder.getProgressBar().setVisibility(View.GONE);
            holder.getDownloadIcon().setVisibility(View.VISIBLE);

            Glide.with(adapter.activity).load(R.drawable.download).apply(new RequestOptions().fitCenter()).into(holder.getDownloadIcon());
            TastyToast.makeText(adapter.activity, "Download Song Failed", TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    }
