/*
 * Activity-level first stage of a theme download. When its request succeeds, it queues the theme
 * image to imagePath with ThemeSavedCallback, which saves the theme. On failure it hides the
 * progress overlay and shows a warning toast, and the start, retry and progress hooks do nothing.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.view.View;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Priority;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.concurrent.TimeUnit;

import unnamed.SongItem;

class ThemeDownloadCallback implements DownloadCallback {

    final HomeActivity activity;
    final SongItem song;
    final String soundPath;
    final String imagePath;

    /**
     * The argument order puts imagePath before soundPath.
     */
    public ThemeDownloadCallback(HomeActivity activity, SongItem song, String imagePath, String soundPath) {
        this.activity = activity;
        this.song = song;
        this.imagePath = imagePath;
        this.soundPath = soundPath;
    }

    @Override
    public void onSuccess(int downloadId, String filePath) {
        // The image request retries up to 5 times, 2 seconds apart, at high priority.
        DownloadRequest request = new DownloadRequest.Builder()
                .url(song.imageUrl)
                .retryTime(5)
                .retryInterval(2, TimeUnit.SECONDS)
                .progressInterval(1, TimeUnit.SECONDS)
                .priority(Priority.HIGH)
                .allowedNetworkTypes(0)
                .destinationFilePath(imagePath)
                .downloadCallback(new ThemeSavedCallback(this))
                .build();

        // Puts the value returned by add for this second request into the activity's
        // downloadRequest field, replacing the earlier stage's value.
        activity.downloadRequest = activity.downloadManager.add(request);
    }

    @Override
    public void onStart(int downId, long totalBytes) {

    }

    @Override
    public void onRetry(int downId) {

    }

    @Override
    public void onProgress(int downId, long bytesWritten, long totalBytes) {

    }

    @Override
    public void onFailure(int downId, int statusCode, String errMsg) {
        activity.rlProgressBar.setVisibility(View.GONE);
        TastyToast.makeText(activity, "Download Theme Failed", TastyToast.LENGTH_LONG, TastyToast.WARNING);
    }
}
