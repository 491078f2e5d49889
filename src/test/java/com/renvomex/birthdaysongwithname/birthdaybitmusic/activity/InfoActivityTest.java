/*
 * Checks the report flow of the info screen opened from Unity. CallInfo starts InfoActivity from a
 * running UnityViewActivity, and the Spam row opens a report dialog titled after that row.
 * Submitting it shows the thank-you toast, closes the dialog, finishes the screen and sends Unity
 * the no-change message.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.AndroidPlugin;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void rowOpensTheReportDialogAndSubmitLeaves() {
        UnityViewActivity unity = Robolectric.buildActivity(UnityViewActivity.class).setup().get();
        AndroidPlugin.setContext(unity);
        AndroidPlugin.CallInfo(unity);
        InfoActivity info = Host.next(unity);

        info.findViewById(R.id.txtSpam).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // The title joins a fixed "Report : " prefix with the label of the row that was clicked.
        assertEquals("Report : Spam", ((TextView) report.findViewById(R.id.txtDialogTitle)).getText().toString());
        report.findViewById(R.id.btnReportSubmit).performClick();
        // The toast text is compared with the string resource rather than a literal, so the check
        // holds in any locale.
        assertEquals(info.getString(R.string.thank_you_for_report), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isShowing());
        assertTrue(info.isFinishing());
        // Host has recorded exactly one message, so the report path sends Unity nothing besides
        // the no-change notice.
        assertEquals(Collections.singletonList("SelectImage.OnNotChangeInImage(hello)"), Host.unityMessages());
    }
}
