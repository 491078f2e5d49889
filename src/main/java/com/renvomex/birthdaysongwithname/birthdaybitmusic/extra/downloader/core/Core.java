package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader.core;

import android.util.Base64;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;

import java.nio.charset.StandardCharsets;

/**
 * The copyright (cr), terms (ts) and privacy (pp) links, Base64-encoded as their callers expect.
 * They are pages of the app's server (the server_url setting).
 */
public class Core {

    public static String cr = link("copyright");
    public static String ts = link("terms");
    public static String pp = link("privacy");

    private static String link(String page) {
        String url = MyApplication.getInstance().getString(R.string.server_url) + page;
        return Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
