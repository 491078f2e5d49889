/*
 * Builds UnityViewActivity with a theme, then feeds it new intents, one per SELECT_PAGE value,
 * checking the recorded Unity messages in order. Opening with SELECT_THEME sends the theme as JSON
 * user data, clears stored crop images and shows a banner. Each picker page forwards its result
 * string to a matching call. SELECT_THEME_NAME sends the home screen's default theme with the
 * trimmed song.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.model.ThemeModel;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.other.DatabaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityViewActivityTest {

    /**
     * Takes the i-th recorded message and checks that it is an OnLoadUserData call. It then parses
     * what lies between that prefix and the final ")" as JSON; for example,
     * "CategoryManagement.OnLoadUserData({...})" yields {...}.
     */
    private static JSONObject userData(int i) throws Exception {
        String message = Host.unityMessages().get(i), head = "CategoryManagement.OnLoadUserData(";
        assertEquals(head, message.substring(0, head.length()));
        return new JSONObject(message.substring(head.length(), message.length() - 1));
    }

    @Test
    public void themeAndPickerResultsReachUnity() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // With ShowMusic "Yes", the theme's lyrics are expected in lyricsContent. Later, with
        // "No", they are expected to be empty.
        PowerPreference.getDefaultFile().putString("ShowMusic", "Yes");
        PowerPreference.getDefaultFile().putString("BannerAds", "Google");
        // A leftover crop row that opening a theme is expected to clear.
        new DatabaseManager(app).insertcropimages("a.png", "a.png", 0);
        String media = app.getString(R.string.server_url) + "media/";
        ThemeModel theme = new ThemeModel(1, 1, "Happy Day", media + "theme/big_1.png", media + "theme/small_1.png",
                media + "theme/sound_1.mp3", "45 KB", "Theme2", 2, "Happy birthday", "", 1);
        Intent intent = new Intent(app, UnityViewActivity.class);
        ActivityController<UnityViewActivity> unity = Robolectric.buildActivity(UnityViewActivity.class,
                new Intent(intent).putExtra("data", theme).putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_THEME)).setup();

        JSONObject data = userData(0);
        // Sound and image are expected under the app's local sound and image folders, keeping only
        // the file names from the theme's URLs.
        assertEquals("Theme2 2 " + app.GetSoundPath() + "sound_1.mp3 " + app.GetImagePath() + "big_1.png Happy birthday",
                String.join(" ", data.getString("themeid"), data.getString("selectedThemeId"), data.getString("sound"),
                        data.getString("image"), data.getString("lyricsContent")));
        assertEquals(0, new DatabaseManager(app).getcropimages().getCount());
        ViewGroup banner = unity.get().findViewById(R.id.creation_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner container is expected to hold exactly one child view.
        assertEquals(1, banner.getChildCount());

        int[] pages = {AndroidPlugin.SELECT_PHOTO, AndroidPlugin.SELECT_MULTI_PHOTO, AndroidPlugin.SELECT_MUSIC,
                AndroidPlugin.SELECT_TEXT, AndroidPlugin.SELECT_NO_PHOTO};
        // Multiple photo paths arrive joined with "?" and are expected to pass through unchanged.
        String[] results = {"/c/1.png", "/c/1.png?/c/2.png", "/s/1.mp3", "Anna", "hello"};
        for (int i = 0; i < pages.length; i++) {
            unity.newIntent(new Intent(intent).putExtra("data", results[i]).putExtra(AndroidPlugin.SELECT_PAGE, pages[i]));
        }
        // subList(1, 6) skips message 0, the theme data, and expects one call per page in the
        // order sent.
        assertEquals(Arrays.asList("SelectImage.GetSelectedImgPath(/c/1.png)",
                "SelectImage.GetSelectedMultipleImagePath(/c/1.png?/c/2.png)", "SelectMusic.GetSelectedMusicPath(/s/1.mp3)",
                "SelectImage.EditText(Anna)", "SelectImage.OnNotChangeInImage(hello)"), Host.unityMessages().subList(1, 6));

        // the name song: the home screen's default theme, the trimmed song and its lyrics (not shown: ShowMusic "No")
        MyApplication.defaultImage = media + "image/default_theme.png";
        MyApplication.defaultThemeId = "1";
        MyApplication.defaultParticalId = "Theme1";
        MyApplication.birthdaySongName = app.GetSoundPath() + "123.mp3";
        PowerPreference.getDefaultFile().putString("ShowMusic", "No");
        // The lyrics list is empty, and with ShowMusic "No" lyricsContent is expected to be "" as
        // well.
        unity.newIntent(new Intent(intent).putExtra("data", "{\"_LyricalContent\":[]}")
                .putExtra(AndroidPlugin.SELECT_PAGE, AndroidPlugin.SELECT_THEME_NAME));
        data = userData(6);
        // The empty lyricsContent accounts for the trailing space in the expected string.
        assertEquals("Theme1 1 " + MyApplication.birthdaySongName + " ", String.join(" ", data.getString("themeid"),
                data.getString("selectedThemeId"), data.getString("sound"), data.getString("lyricsContent")));
    }
}
