package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files over HTTP on background threads, one process-wide set of downloads. Each start
 * gets a new id with one status: RUNNING, then COMPLETED, FAILED or CANCELLED. onDownloadComplete
 * and onError are called on the main thread; a cancelled download calls neither.
 */
public class PRDownloader {

    private static final String TAG = "PRDownloader";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Status> STATUS = new ConcurrentHashMap<>();
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();

    /** Nothing to set up: downloads need no context and no database (see PRDownloaderConfig). */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static int start(DownloadRequest request, OnDownloadListener listener) {
        int id = NEXT_ID.getAndIncrement();
        STATUS.put(id, Status.RUNNING);
        RUNNING.put(id, request);
        EXECUTOR.execute(() -> {
            try {
                if (request.run() && finish(id, Status.COMPLETED)) {
                    MAIN.post(listener::onDownloadComplete);
                }
            } catch (Exception e) {
                Log.e(TAG, "download " + id + " failed", e);
                if (finish(id, Status.FAILED)) {
                    MAIN.post(() -> listener.onError(new Error()));
                }
            }
        });
        return id;
    }

    /** Records the end of a download; false if it was cancelled meanwhile (it keeps CANCELLED). */
    private static boolean finish(int id, Status status) {
        if (RUNNING.remove(id) == null) {
            return false;
        }
        STATUS.put(id, status);
        return true;
    }

    public static Status getStatus(int id) {
        Status status = STATUS.get(id);
        return status == null ? Status.UNKNOWN : status;
    }

    public static void cancel(int id) {
        DownloadRequest request = RUNNING.remove(id);
        if (request != null) {
            request.cancelled = true;
            STATUS.put(id, Status.CANCELLED);
        }
    }

    public static void cancelAll() {
        for (Integer id : RUNNING.keySet()) {
            cancel(id);
        }
    }
}
