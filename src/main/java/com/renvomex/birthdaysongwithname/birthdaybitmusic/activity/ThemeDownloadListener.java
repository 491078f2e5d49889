/*
 * Adapter-level callback for the earlier stage of a theme download started from a card. On success
 * it queues the image at song.imageUrl into adapter.imagePath and passes this listener to
 * ThemeDownloadFinishedCallback, so the same card is updated when the image finishes. On failure
 * it hides the card's progress layout, shows the download icon again and warns with a toast.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Priority;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.HomeActivity.ThemeAdapter;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.HomeActivity.ThemeAdapter.ThemeViewHolder;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.concurrent.TimeUnit;

import unnamed.SongItem;

class ThemeDownloadListener implements DownloadCallback {

    final ThemeAdapter adapter;
    final SongItem song;
    /**
     * The card to update, kept here so that the next stage can reach it through this listener.
     */
    final ThemeViewHolder holder;

    public ThemeDownloadListener(ThemeAdapter themeAdapter, SongItem songItem, ThemeViewHolder themeViewHolder) {
        this.adapter = themeAdapter;
        this.song = songItem;
        this.holder = themeViewHolder;
    }

    @Override
    public void onSuccess(int downloadId, String filePath) {
        // Retries up to 5 times at 2-second spacing, with high priority.
        DownloadRequest request = new DownloadRequest.Builder()
                .url(song.imageUrl)
                .retryTime(5)
                .retryInterval(2, TimeUnit.SECONDS)
                .progressInterval(1, TimeUnit.SECONDS)
                .priority(Priority.HIGH)
                .allowedNetworkTypes(0)
                .destinationFilePath(adapter.imagePath)
                .downloadCallback(new ThemeDownloadFinishedCallback(this))
                .build();

        // Stores the new request in the activity, replacing the earlier stage's value.
        adapter.homeActivity.downloadRequest = adapter.homeActivity.downloadManager.add(request);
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
        ThemeViewHolder.getDownloadLayout(holder).setVisibility(View.GONE);
        ThemeViewHolder.getDownloadIcon(holder).setVisibility(View.VISIBLE);

        // Loads the download icon no matter which icon the card showed before.
        Glide.with(adapter.homeActivity).load(R.drawable.theme_download_icon).apply(new RequestOptions().fitCenter()).into(ThemeViewHolder.getDownloadIcon(holder));
        TastyToast.makeText(adapter.context, "Download Theme Failed", TastyToast.LENGTH_LONG, TastyToast.WARNING);
    }
}
