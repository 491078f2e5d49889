/*
 * Runs one Robolectric test that starts the HTTP server from Host, launches an activity and
 * reports what is on its screen. The activity comes from the launcher intent by default, or from
 * the activity system property, where a leading dot is resolved against the application id. After
 * roughly five seconds of looper rounds it prints the visible texts depth-first and renders the
 * decor view into a PNG. The server is stopped in a finally block whether or not the run succeeds.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: plays Android's part as host. Starts the stand-in server, then the
 * launcher activity (or the activity that -Dactivity names, as `am start` would), prints the
 * started activity's name and the texts on its screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        HttpServer server = Host.startServer();
        try {
            // An empty default selects the launcher intent. A value such as
            // ".activity.HomeActivity" becomes the application id followed by that value.
            String name = System.getProperty("activity", "");
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                            .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID)
                    : new Intent().setClassName(BuildConfig.APPLICATION_ID,
                            name.startsWith(".") ? BuildConfig.APPLICATION_ID + name : name);
            Class<? extends Activity> type;
            try {
                // An unknown class name ends the run with an AssertionError that carries the name,
                // instead of a stack trace.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(intent.getComponent().getClassName() + " does not compile yet");
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Fifty rounds of idling plus a 100 ms sleep give background threads about five
            // seconds to post their results to the main looper.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Started " + type.getName());
            printTexts(root);
            // The size is at least 1 x 1, because Bitmap.createBitmap rejects a zero width or
            // height when the view has not been laid out.
            Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // The path is relative to the working directory, so a target folder must exist there.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            server.stop(0);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so an entire hidden
        // subtree is skipped at once.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are printed, in depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
