/*
 * Runs when AdHelper reports the ad closed and opens the chosen row's video. It takes the adapter
 * and position from the listener, builds an intent to PlayerViewActivity carrying the video file's
 * absolute path, and starts it from the adapter's activity.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Intent;

import java.io.File;

import unnamed.AdHelper;
import unnamed.VideoModel;

public class PlayPlayerCallback implements AdHelper.AdCloseCallback {

    public final PlayClickListener playClickListener;

    public PlayPlayerCallback(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public void onAdClosed() {
        CreationActivity.CreationAdapter adapter = playClickListener.adapter;

        // The item is looked up only now, after the ad, using the index saved at click time, so it
        // reads whatever the list holds at that index by then.
        VideoModel videoModel = adapter.items.get(playClickListener.position);
        File videoFile = new File(videoModel.getPath());
        Intent playerIntent = new Intent(adapter.activity, PlayerViewActivity.class);

        playerIntent.putExtra("filepath", videoFile.getAbsolutePath());
        playerIntent.putExtra("creation", 0);
        playerIntent.putExtra("ads", 0);

        adapter.activity.startActivity(playerIntent);
    }
}
