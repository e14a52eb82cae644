// Replacement for the Pump downloader's download request (not served here): the URL, target file, listener, id and retry policy of one download.
package com.huxq17.download;

import com.huxq17.download.message.DownloadListener;

public final class DownloadRequest {
    final String id;
    final String url;
    final String filePath;
    final DownloadListener listener;
    final boolean forceReDownload;
    final int retryCount;
    final long retryDelayMillis;

    DownloadRequest(DownloadGenerator generator) {
        this.url = generator.url;
        this.filePath = generator.filePath;
        this.id = generator.id != null ? generator.id : generator.url;
        this.listener = generator.listener;
        this.forceReDownload = generator.forceReDownload;
        this.retryCount = generator.retryCount;
        this.retryDelayMillis = generator.retryDelayMillis;
    }

    public static final class DownloadGenerator {
        final String url;
        final String filePath;
        String id;
        DownloadListener listener;
        boolean forceReDownload;
        int retryCount;
        long retryDelayMillis;

        DownloadGenerator(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        /** The id deleteById(..) knows this download by; the URL when none is set. */
        public DownloadGenerator setId(String id) {
            this.id = id;
            return this;
        }

        public DownloadGenerator listener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /** true: download again even when the target file already exists. */
        public DownloadGenerator forceReDownload(boolean forceReDownload) {
            this.forceReDownload = forceReDownload;
            return this;
        }

        /** Accepted for the callers' sake; this replacement fetches each file over one connection. */
        public DownloadGenerator threadNum(int threadNum) {
            return this;
        }

        /** Tries a failed transfer again up to retryCount times, waiting delayMillis between tries. */
        public DownloadGenerator setRetry(int retryCount, long delayMillis) {
            this.retryCount = Math.max(0, retryCount);
            this.retryDelayMillis = Math.max(0, delayMillis);
            return this;
        }

        public void submit() {
            Pump.submit(new DownloadRequest(this));
        }
    }
}
