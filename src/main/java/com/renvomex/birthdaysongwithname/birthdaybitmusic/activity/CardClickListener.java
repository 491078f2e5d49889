/*
 * Handles a tap on one row of the creation list: the shared AdHelper shows an ad and gets a
 * PlayerCallback built from this listener.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.view.View;

import unnamed.AdHelper;

public class CardClickListener implements View.OnClickListener {

    public final CreationActivity.CreationAdapter adapter;
    /**
     * Row index captured when the listener is created; the callback reads it later.
     */
    public final int position;

    public CardClickListener(CreationActivity.CreationAdapter videoListAdapter, int position) {
        adapter = videoListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AdHelper.getInstance().showAd(adapter.activity, new CardPlayerCallback(this));
    }
}
