/*
 * Hosts the Unity player view and is the screen that the theme list and the pickers send their
 * selections to. onCreate stores the launching ThemeModel, builds the UnityPlayer inside the
 * preview frame and asks MyApplication to load the theme. Later intents reach onNewIntent, which
 * routes the data extra by its SELECT_PAGE code either to MyApplication or directly to Unity
 * objects through UnitySendMessage. Lifecycle, memory, configuration, focus, key and touch events
 * all go to the same player, which exists from onCreate until onDestroy.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;
import com.unity3d.player.UnityPlayer;

public class UnityViewActivity extends BaseActivity {
    public UnityPlayer mUnityPlayer;
    public FrameLayout fl_preview;
    public ThemeModel themeModel;

    /**
     * Points at the live instance from onCreate until onDestroy and is null otherwise.
     */
    public static UnityViewActivity activity = null;

    /**
     * Starts this activity and finishes the calling screen; the intent carries no data extra, so
     * onNewIntent's routing is skipped if it arrives there.
     */
    public static void backToUnity(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, UnityViewActivity.class));
        activity.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because each branch reads the data extra through getIntent().
        setIntent(intent);
        if (intent != null && intent.hasExtra("data")) {

            // Routes by SELECT_PAGE: a theme or theme name goes to MyApplication, while photo,
            // photo list, music and text strings go to the Unity objects SelectImage or
            // SelectMusic.
            if (intent.getIntExtra(AndroidPlugin.SELECT_PAGE, 0) == AndroidPlugin.SELECT_THEME) {
                themeModel = (ThemeModel) getIntent().getSerializableExtra("data");
                MyApplication.getInstance().getTheme(this, themeModel);
            } else if (intent.getIntExtra(AndroidPlugin.SELECT_PAGE, 0) == AndroidPlugin.SELECT_THEME_NAME) {
                String themeName = getIntent().getStringExtra("data");
                MyApplication.getInstance().getDefaultTheme(this, themeName);
            } else if (intent.getIntExtra(AndroidPlugin.SELECT_PAGE, 0) == AndroidPlugin.SELECT_PHOTO) {
                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath",
                        getIntent().getStringExtra("data"));
            } else if (intent.getIntExtra(AndroidPlugin.SELECT_PAGE, 0) == AndroidPlugin.SELECT_MULTI_PHOTO) {
                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedMultipleImagePath",
                        getIntent().getStringExtra("data"));
            } else if (intent.getIntExtra(AndroidPlugin.SELECT_PAGE, 0) == AndroidPlugin.SELECT_MUSIC) {
                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                        getIntent().getStringExtra("data"));
            } else if (intent.getIntExtra(AndroidPlugin.SELECT_PAGE, 0) == AndroidPlugin.SELECT_TEXT) {
                UnityPlayer.UnitySendMessage("SelectImage", "EditText",
                        getIntent().getStringExtra("data"));
            } else if (intent.getIntExtra(AndroidPlugin.SELECT_PAGE, 0) == AndroidPlugin.SELECT_NO_PHOTO) {
                // No data is needed for this case, so a fixed string is sent.
                UnityPlayer.UnitySendMessage("SelectImage", "OnNotChangeInImage",
                        "hello");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unity_view);

        activity = this;
        // A picker's String "data" that creates this screen goes to Unity as onNewIntent sends it.
        if (getIntent().getSerializableExtra("data") instanceof String) {
            onNewIntent(getIntent());
        } else {
            // Any other data extra is taken as the ThemeModel sent by the theme list.
            themeModel = (ThemeModel) getIntent().getSerializableExtra("data");
        }

        // onCreate runs on the main thread, so runOnUiThread runs this block at once; the player
        // therefore exists before onResume and the other overrides use it.
        runOnUiThread(() -> {
            mUnityPlayer = new UnityPlayer(this);
            mUnityPlayer.requestFocus();

            fl_preview = findViewById(R.id.fl_preview);
            fl_preview.addView(mUnityPlayer.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The theme loads after the player view is in place, using whatever themeModel the
            // steps above set.
            MyApplication.getInstance().getTheme(UnityViewActivity.this, themeModel);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        LinearLayout linear = findViewById(R.id.creation_banner);
        // The banner is requested again on every resume.
        AdMobLoadAds.getInstance().showBannerAds(this, linear);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so the static field never points at a finished screen.
        activity = null;
        mUnityPlayer.destroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lower trim levels are not passed to Unity.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        mUnityPlayer.configurationChanged(configuration);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events go straight to Unity here; the rest take the normal path
        // to onKeyDown and onKeyUp, which pass them to Unity.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Touches and generic motion go to Unity, and its result is returned as whether the event was
     * handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
