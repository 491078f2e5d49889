/*
 * Receives running byte counts as they are written, posted to the main thread.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
