/*
 * Stand-in for com.coolerfall.download.DownloadManager, which is not served here: fetches each
 * added request through OkHttp on its own thread pool, writing the body to the destination path,
 * retrying a failed fetch retryTime times after retryInterval, and reports on the main thread
 * (start, progress at most once per progressInterval, retry, then success or failure, after
 * which the task no longer counts). A cancelled task stops and reports nothing more.
 */
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    private final Handler main;
    private final OkHttpDownloader downloader;
    private final Logger logger;
    private final ExecutorService pool;
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private DownloadManager(Builder b) {
        main = new Handler(b.context.getMainLooper());
        downloader = b.downloader;
        logger = b.logger;
        pool = Executors.newFixedThreadPool(b.threadPoolSize, r -> {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        });
    }

    public int add(DownloadRequest request) {
        Task task = new Task(ids.incrementAndGet(), request);
        tasks.put(task.id, task);
        pool.execute(task);
        return task.id;
    }

    public int getTaskSize() {
        return tasks.size();
    }

    public boolean isDownloading(int id) {
        return tasks.containsKey(id);
    }

    public void cancel(int id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.cancelled = true;
            Call call = task.call;
            if (call != null) {
                call.cancel();
            }
        }
    }

    public void release() {
        for (int id : tasks.keySet()) {
            cancel(id);
        }
        pool.shutdownNow();
    }

    private class Task implements Runnable {
        final int id;
        final DownloadRequest request;
        final DownloadCallback callback;
        volatile boolean cancelled;
        volatile Call call;
        int status;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
            this.callback = request.downloadCallback;
        }

        public void run() {
            for (int attempt = 0; ; attempt++) {
                String error;
                try {
                    error = fetch();
                } catch (IOException e) {
                    error = e.toString();
                }
                if (cancelled) {
                    return;
                }
                if (error == null) {
                    logger.log("download " + id + " done: " + request.destinationFilePath);
                    finish(() -> callback.onSuccess(id, request.destinationFilePath));
                    return;
                }
                new File(request.destinationFilePath).delete();
                logger.log("download " + id + " failed: " + error);
                if (attempt >= request.retryTime) {
                    int code = status;
                    String message = error;
                    finish(() -> callback.onFailure(id, code, message));
                    return;
                }
                post(() -> callback.onRetry(id));
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /** One attempt; null when the whole body is written, else what went wrong. */
        private String fetch() throws IOException {
            status = 0;
            call = downloader.newCall(request.url);
            try (Response response = call.execute()) {
                status = response.code();
                if (!response.isSuccessful()) {
                    return "HTTP " + status;
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                post(() -> callback.onStart(id, total));
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(request.destinationFilePath)) {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    long last = System.currentTimeMillis();
                    for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        written += n;
                        if (System.currentTimeMillis() - last >= request.progressIntervalMillis) {
                            last = System.currentTimeMillis();
                            long bytes = written;
                            post(() -> callback.onProgress(id, bytes, total));
                        }
                    }
                }
                return cancelled ? "cancelled" : null;
            }
        }

        private void post(Runnable r) {
            main.post(() -> {
                if (!cancelled) {
                    r.run();
                }
            });
        }

        /** The last report: the task stops counting just before it is delivered. */
        private void finish(Runnable r) {
            post(() -> {
                tasks.remove(id);
                r.run();
            });
        }
    }

    public static class Builder {
        private Context context;
        private OkHttpDownloader downloader;
        private int threadPoolSize;
        private Logger logger;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
