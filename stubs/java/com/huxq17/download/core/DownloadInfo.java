// Replacement for the Pump downloader's DownloadInfo (not served here): what a listener can read about its download.
package com.huxq17.download.core;

public class DownloadInfo {
    private final String id;
    private final String url;
    private final String filePath;
    private volatile long completedSize;
    private volatile long contentLength = -1;
    private volatile int progress;

    public DownloadInfo(String id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    /** The body size the server announced, or -1 when it sent none. */
    public long getContentLength() {
        return contentLength;
    }

    /** Percent done, 0..100 (stays 0 while the size is unknown, 100 once finished). */
    public int getProgress() {
        return progress;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
