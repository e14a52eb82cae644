// Replacement for the Pump downloader's DownloadConfig (not served here): how many downloads run at once and the free space each needs.
package com.huxq17.download;

import android.content.Context;

public final class DownloadConfig {
    public static final int DEFAULT_MAX_RUNNING_TASK_NUM = 3;

    private final int maxRunningTaskNum;
    private final long minUsableStorageSpace;

    DownloadConfig(int maxRunningTaskNum, long minUsableStorageSpace) {
        this.maxRunningTaskNum = maxRunningTaskNum;
        this.minUsableStorageSpace = minUsableStorageSpace;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getMaxRunningTaskNum() {
        return maxRunningTaskNum;
    }

    /** Bytes that must stay free in the target folder for a download to start. */
    public long getMinUsableStorageSpace() {
        return minUsableStorageSpace;
    }

    public static final class Builder {
        private int maxRunningTaskNum = DEFAULT_MAX_RUNNING_TASK_NUM;
        private long minUsableStorageSpace = 0;

        Builder() {
        }

        public Builder setMaxRunningTaskNum(int maxRunningTaskNum) {
            this.maxRunningTaskNum = maxRunningTaskNum;
            return this;
        }

        public Builder setMinUsableStorageSpace(long minUsableStorageSpace) {
            this.minUsableStorageSpace = minUsableStorageSpace;
            return this;
        }

        /** Builds the config and makes it the one Pump uses from now on. */
        public DownloadConfig build() {
            DownloadConfig config = new DownloadConfig(Math.max(1, maxRunningTaskNum), Math.max(0, minUsableStorageSpace));
            Pump.setConfig(config);
            return config;
        }
    }
}
