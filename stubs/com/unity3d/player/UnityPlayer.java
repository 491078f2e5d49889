/*
 * Stand-in for com.unity3d.player.UnityPlayer (from a Unity export), which is not served here:
 * a plain empty view in place of the Unity scene, with the lifecycle and input calls that
 * UnityViewActivity makes. No engine runs, so those calls have nothing to pass on.
 * UnitySendMessage writes one log line per message, tag "Unity", text
 * object + "." + method + "(" + arg + ")", so a run can read what reached Unity.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        Log.i("Unity", object + "." + method + "(" + arg + ")");
    }

    public View getView() {
        return this;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** No engine here takes the event: false, not handled. */
    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    /** No engine here takes the event: false, not handled. */
    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
