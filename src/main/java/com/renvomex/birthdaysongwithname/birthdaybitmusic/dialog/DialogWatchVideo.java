package com.renvomex.birthdaysongwithname.birthdaybitmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;

/**
 * Offers a rewarded ad for a particle. It dismisses after the ad, with AdMobLoadAds.reward at 2 if
 * the reward was earned (1 otherwise), or at once from the close button; the caller's dismiss
 * listener reads reward. A subscriber (RewardedAds "None": ads bought off) earns it without an ad.
 */
public class DialogWatchVideo extends Dialog {

    private final Activity activity;
    private final String themeName;

    public DialogWatchVideo(Activity activity, String themeName) {
        super(activity);
        this.activity = activity;
        this.themeName = themeName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_watch_video);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.watch_theme_name)).setText(themeName);
        findViewById(R.id.watch_video_back).setOnClickListener(view -> dismiss());
        findViewById(R.id.btn_video).setOnClickListener(view -> {
            view.setEnabled(false);
            AdMobLoadAds.reward = PowerPreference.getDefaultFile().getString("RewardedAds").equalsIgnoreCase("None") ? 2 : 1;
            AdMobLoadAds.getInstance().loadRewardVideoAd(activity, new AdMobLoadAds.MyCallback() {
                @Override
                public void callbackCall() {
                    dismiss();
                }
            });
        });
    }
}
