package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

/** Handed to OnDownloadListener.onError when a download fails (the cause is logged). */
public class Error {
}
