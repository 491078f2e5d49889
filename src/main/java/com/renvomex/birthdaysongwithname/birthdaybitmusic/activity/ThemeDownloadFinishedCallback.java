/*
 * Final, adapter-level stage of a theme download, reached through ThemeDownloadListener when the
 * image request ends. On success it records the theme in the adapter's database and switches the
 * card from its progress layout back to its icon. The icon it picks depends on whether the saved
 * theme is now found, and the id is then reported through AndroidPlugin.updateDownload. On failure
 * it restores the download icon and warns with a toast.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coolerfall.download.DownloadCallback;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.HomeActivity.ThemeAdapter.ThemeViewHolder;
import com.sdsmdg.tastytoast.TastyToast;

class ThemeDownloadFinishedCallback implements DownloadCallback {

    private final ThemeDownloadListener listener;

    public ThemeDownloadFinishedCallback(ThemeDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int downloadId, String filePath) {
        // The paths come from the adapter, not from this request's filePath. Theme name and lyrics
        // have their single quotes doubled, so "it's" is stored as "it''s".
        listener.adapter.database.saveDownloadedTheme(listener.song.id, listener.adapter.soundPath, listener.adapter.imagePath, listener.song.themeName.replaceAll("'", "''"), listener.song.gameObjectName, listener.song.imageUrl, listener.song.soundUrl, listener.song.lyrics.replaceAll("'", "''"));
        ThemeViewHolder.getDownloadLayout(listener.holder).setVisibility(View.GONE);
        ThemeViewHolder.getDownloadIcon(listener.holder).setVisibility(View.VISIBLE);

        // Reading the database again selects the use icon if the save took effect; otherwise the
        // download icon is shown.
        if (listener.adapter.database.isThemeSaved(listener.song.id)) {
            Glide.with(listener.adapter.homeActivity).load(R.drawable.theme_use_icon).apply(new RequestOptions().fitCenter()).into(ThemeViewHolder.getDownloadIcon(listener.holder));
        } else {
            Glide.with(listener.adapter.homeActivity).load(R.drawable.theme_download_icon).apply(new RequestOptions().fitCenter()).into(ThemeViewHolder.getDownloadIcon(listener.holder));
        }

        // Passes the id as a string, so id 42 becomes "42".
        AndroidPlugin.updateDownload(String.valueOf(listener.song.id));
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
        // A failed image stage restores the card's download icon, as a failed sound stage does.
        ThemeViewHolder.getDownloadLayout(listener.holder).setVisibility(View.GONE);
        ThemeViewHolder.getDownloadIcon(listener.holder).setVisibility(View.VISIBLE);

        Glide.with(listener.adapter.homeActivity).load(R.drawable.theme_download_icon).apply(new RequestOptions().fitCenter()).into(ThemeViewHolder.getDownloadIcon(listener.holder));
        TastyToast.makeText(listener.adapter.context, "Download Theme Failed", TastyToast.LENGTH_LONG, TastyToast.WARNING);
    }
}
