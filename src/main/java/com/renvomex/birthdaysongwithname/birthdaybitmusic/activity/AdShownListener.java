/*
 * Runs after an interstitial closes for a saved theme: it resets the shared ad flag and opens the
 * theme at the clicked position, the same way ThemeClickListener opens it when no ad is due.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import unnamed.AdHelper;

class AdShownListener implements AdHelper.AdCloseCallback {

    private final ThemeClickListener clickListener;

    public AdShownListener(ThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAdClosed() {
        // Clearing the flag means the next use opens directly, without an ad.
        AndroidPlugin.isAdsShow = false;

        AndroidPlugin.recpos = clickListener.position;
        AndroidPlugin.getTheme((HomeActivity) clickListener.adapter.context);
        ((HomeActivity) clickListener.adapter.context).finish();
        ((HomeActivity) clickListener.adapter.context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
