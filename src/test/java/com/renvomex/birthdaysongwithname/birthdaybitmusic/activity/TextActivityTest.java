/*
 * Checks the text-entry round trip. AndroidPlugin.editInput opens TextActivity from the running
 * UnityViewActivity. Done with empty input sets an error and stays, Done with a name finishes and
 * hands the name back, and the back button returns to the Unity view.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Test
    public void doneSendsTheTextToUnityAndBackReturns() {
        ActivityController<UnityViewActivity> unity = Robolectric.buildActivity(UnityViewActivity.class).setup();
        AndroidPlugin.setContext(unity.get());
        AndroidPlugin.editInput(unity.get());
        TextActivity text = Host.next(unity.get());

        text.findViewById(R.id.text_done).performClick();
        // Empty input leaves the field's error set and starts nothing.
        assertEquals(text.getString(R.string.something_problem), text.text.getError().toString());
        assertNull(shadowOf(text).getNextStartedActivity());

        text.text.setText("Anna");
        text.findViewById(R.id.text_done).performClick();
        assertTrue(text.isFinishing());
        // singleTask: the running Unity view gets the hand-off
        unity.newIntent(shadowOf(text).getNextStartedActivity());
        // The list holds exactly one message, so the hand-off sent nothing else to Unity.
        assertEquals(Collections.singletonList("SelectImage.EditText(Anna)"), Host.unityMessages());

        AndroidPlugin.editInput(unity.get());
        // A fresh TextActivity is opened for the back-button case, and the finished one above is
        // no longer used.
        text = Host.next(unity.get());
        text.findViewById(R.id.text_select_back_button).performClick();
        assertTrue(text.isFinishing());
        Intent back = shadowOf(text).getNextStartedActivity();
        assertEquals(UnityViewActivity.class.getName(), back.getComponent().getClassName());
    }
}
