package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.downloader;

/** Returned by PRDownloader.download: a tag, then build(). */
public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Nothing looks requests up by tag, so the tag is not kept. */
    public DownloadRequestBuilder setTag(Object tag) {
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
