/*
 * Stand-in for com.coolerfall.download.OkHttpDownloader, which is not served here: the OkHttp
 * client that a DownloadManager fetches through.
 */
package com.coolerfall.download;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDownloader {
    private final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }

    Call newCall(String url) {
        return client.newCall(new Request.Builder().url(url).build());
    }
}
