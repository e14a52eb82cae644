// Replacement for the Pump downloader's DownloadListener (not served here): progress and result of one download, called on the main thread.
package com.huxq17.download.message;

import com.huxq17.download.core.DownloadInfo;

public abstract class DownloadListener {
    private volatile DownloadInfo downloadInfo;

    public DownloadListener() {
    }

    /** Percent done, 0..100; called only when the value changes. */
    public void onProgress(int progress) {
    }

    /** The file is complete at getDownloadInfo().getFilePath(). */
    public void onSuccess() {
    }

    /** The download failed after its retries; no file is left at the target path by this download. */
    public void onFailed() {
    }

    /** The download this listener was last given to (set by Pump when the request is submitted). */
    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
