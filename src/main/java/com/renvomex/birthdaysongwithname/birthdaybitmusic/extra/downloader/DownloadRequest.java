package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: an HTTP GET of url written to dirPath/fileName. It runs on PRDownloader's
 * threads and writes to fileName + ".temp", renamed to fileName only when complete, so the file
 * exists only once whole. Progress, completion and errors reach the listeners on the main thread;
 * a cancelled download reports nothing and leaves no file.
 */
public class DownloadRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener onProgressListener;
    volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    /** Starts the download and returns its id (see PRDownloader.getStatus, cancel). */
    public int start(OnDownloadListener listener) {
        return PRDownloader.start(this, listener);
    }

    /** Runs on a downloader thread; returns true when the file is complete, false if cancelled. */
    boolean run() throws Exception {
        File file = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new Exception("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            long written = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    if (onProgressListener != null) {
                        Progress progress = new Progress(written, total);
                        MAIN.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (cancelled) {
                temp.delete();
                return false;
            }
            if (!temp.renameTo(file)) {
                throw new Exception("cannot write " + file);
            }
            return true;
        } catch (Exception e) {
            temp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }
}
