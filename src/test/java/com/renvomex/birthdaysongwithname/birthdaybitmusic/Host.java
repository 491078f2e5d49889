package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests need of Android's part as host: the stand-in server on the app's server address,
 * the main looper run until a condition holds, the activity the app started built as the system
 * would, and the messages that reached Unity.
 */
public final class Host {

    private Host() {
    }

    /** Waits while another test run on this machine holds the port. */
    public static HttpServer startServer() throws IOException, InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return StandInServer.start(8099, new File("stubs/server-data"));
            } catch (BindException e) {
                if (i == 1500) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** A server of the test's own on the app's address, for replies that the stand-in never gives. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8099), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** Runs the main looper, with time for background threads, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Builds, through onResume, the activity that the given one (or else the application) started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = from != null ? shadowOf(from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Messages that reached Unity, as "object.method(arg)". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
