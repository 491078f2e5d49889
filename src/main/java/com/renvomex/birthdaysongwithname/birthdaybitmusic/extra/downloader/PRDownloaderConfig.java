package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

/**
 * Downloader settings. This downloader keeps no database of unfinished downloads (a download
 * that stops starts over next time), so the database setting changes nothing.
 */
public class PRDownloaderConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
