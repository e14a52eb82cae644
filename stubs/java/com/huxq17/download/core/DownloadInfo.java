// Replacement for the Pump downloader's DownloadInfo (not served here): what a listener can read about its download.
package com.huxq17.download.core;

public class DownloadInfo {
    private final String id;
    private final String filePath;

    public DownloadInfo(String id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }
}
