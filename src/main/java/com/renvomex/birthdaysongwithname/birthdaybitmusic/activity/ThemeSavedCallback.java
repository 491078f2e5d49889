/*
 * Final stage of the activity-level theme download started by ThemeDownloadCallback. On success it
 * saves the theme through the activity's manager using the paths held by that callback, hides the
 * progress overlay and reports the id through AndroidPlugin.updateDownload. On failure it only
 * hides the overlay.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.view.View;

import com.coolerfall.download.DownloadCallback;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;

class ThemeSavedCallback implements DownloadCallback {

    private final ThemeDownloadCallback owner;

    public ThemeSavedCallback(ThemeDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int downloadId, String filePath) {
        // Theme name and lyrics have their single quotes doubled before saving.
        owner.activity.manager.saveDownloadedTheme(owner.song.id, owner.soundPath, owner.imagePath, owner.song.themeName.replaceAll("'", "''"), owner.song.gameObjectName, owner.song.imageUrl, owner.song.soundUrl, owner.song.lyrics.replaceAll("'", "''"));

        owner.activity.rlProgressBar.setVisibility(View.GONE);
        AndroidPlugin.updateDownload(String.valueOf(owner.song.id));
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
        owner.activity.rlProgressBar.setVisibility(View.GONE);
    }
}
