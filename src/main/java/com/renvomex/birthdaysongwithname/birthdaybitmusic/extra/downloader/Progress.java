package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

/** Bytes written so far and the total size (-1 when the server gives no length). */
public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
