package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

/** State of a download id; UNKNOWN for an id that was never started. */
public enum Status {
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
