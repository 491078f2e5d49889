/*
 * Stand-in for com.coolerfall.download.Logger, which is not served here: where a DownloadManager
 * writes what it does.
 */
package com.coolerfall.download;

public interface Logger {
    void log(String message);
}
