/*
 * Stand-in for com.coolerfall.download.Priority, which is not served here: the request priorities
 * asked for. The stand-in DownloadManager runs requests in the order they were added.
 */
package com.coolerfall.download;

public enum Priority {
    HIGH
}
