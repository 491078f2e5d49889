/*
 * Plays a video handed over by Unity in the player screen. A video file is registered in the media
 * provider, and the plugin's playerscreen call with that path starts PlayerActivity. The play,
 * share and delete steps are shared with the player-view test; after the delete, the player opens
 * home and finishes, and its back button opens home too.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.MediaProvider;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void unityVideoPlaysSharesDeletesAndBackGoesHome() throws Exception {
        MediaProvider.register();
        // The video is both written and entered in the provider, as a scan would do, so the delete
        // step has a row to remove.
        File video = CreationActivityTest.video("made.mp4", "BirthdayBitMusic", 1000); // the scanner's row
        UnityViewActivity unity = Robolectric.buildActivity(UnityViewActivity.class).setup().get();
        AndroidPlugin.setContext(unity);
        // playerscreen takes an array of paths; only the first path is given here.
        AndroidPlugin.instance().playerscreen(new String[]{video.getAbsolutePath()});
        PlayerActivity player = Host.next(unity);

        // The same helper drives PlayerViewActivity's test, so both screens must behave alike
        // through the delete.
        PlayerViewActivityTest.playShareDelete(player, video);
        assertEquals(HomeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
        // Back is checked on the screen that is already finishing: it still starts HomeActivity.
        player.findViewById(R.id.player_back_button).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
