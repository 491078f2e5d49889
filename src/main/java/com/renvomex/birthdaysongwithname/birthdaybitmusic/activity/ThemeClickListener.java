/*
 * Handles a tap on a theme card. A stored theme whose sound and image URLs still match is marked
 * used and opened; in any other case the adapter downloads it. Opening depends on the shared
 * AndroidPlugin.isAdsShow flag, which switches between opening at once and showing an interstitial
 * first, with AdShownListener finishing the open.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.database.Cursor;
import android.view.View;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.HomeActivity.ThemeAdapter;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.activity.HomeActivity.ThemeAdapter.ThemeViewHolder;

import unnamed.AdHelper;

class ThemeClickListener implements View.OnClickListener {

    final ThemeAdapter adapter;

    final int position;
    private final ThemeViewHolder holder;


    public ThemeClickListener(ThemeAdapter themeAdapter, int position, ThemeViewHolder themeViewHolder) {
        this.adapter = themeAdapter;
        this.position = position;
        this.holder = themeViewHolder;
    }

    @Override
    public void onClick(View v) {
        // Stores the tapped item on the adapter, and the rest of the method reads it from there.
        adapter.selectedItem = adapter.items.get(position);

        if (adapter.database.isThemeSaved(adapter.selectedItem.getId())) {
            Cursor cursor = adapter.database.getThemeCursor(adapter.selectedItem.getId());
            if (cursor.moveToFirst()) {
                // Both checks use the row's column 0 value, and if either URL differs from the
                // item's, the theme is downloaded again.
                if (adapter.database.matchesSound(cursor.getInt(0), adapter.selectedItem.getSoundUrl()) && adapter.database.matchesImage(cursor.getInt(0), adapter.selectedItem.getImageUrl())) {
                    // Single quotes in column 3 are doubled for the SQL literal, so "Mom's"
                    // becomes "Mom''s".
                    adapter.database.markThemeUsed(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3).replaceAll("'", "''"), cursor.getString(4), adapter.selectedItem.getStatus());

                    // Trace: with the flag false, the theme opens and the flag becomes true; the
                    // next use sees true and shows the ad, and AdShownListener sets the flag false
                    // again.
                    if (AndroidPlugin.isAdsShow) {
                        AdHelper.getInstance().showInterstitial(adapter.context, new AdShownListener(ThemeClickListener.this));
                    } else {
                        AndroidPlugin.isAdsShow = true;
                        AndroidPlugin.recpos = position;

                        AndroidPlugin.getTheme((HomeActivity) adapter.context);
                        ((HomeActivity) adapter.context).finish();
                        ((HomeActivity) adapter.context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                } else {
                    adapter.downloadTheme(adapter.selectedItem, holder);
                }
            } else {
                adapter.downloadTheme(adapter.selectedItem, holder);
            }

            cursor.close();
        } else {
            adapter.downloadTheme(adapter.selectedItem, holder);
        }
    }
}
