/*
 * One call per finished download, on the main thread; cancelled downloads get none.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
