// Replacement for the Pump downloader (not served here): downloads a URL to a file with OkHttp on background threads, reports to its listener on the main thread.
package com.huxq17.download;

import android.os.Handler;
import android.os.Looper;

import com.huxq17.download.core.DownloadInfo;
import com.huxq17.download.message.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class Pump {
    /** Suffix of the file a download writes before it is complete and renamed to its target. */
    static final String PART_SUFFIX = ".part";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            DownloadConfig.DEFAULT_MAX_RUNNING_TASK_NUM, DownloadConfig.DEFAULT_MAX_RUNNING_TASK_NUM,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /** Known downloads by id: running, queued or finished, until deleteById forgets them. */
    private static final Map<String, Task> tasks = new HashMap<>();
    private static volatile DownloadConfig config =
            new DownloadConfig(DownloadConfig.DEFAULT_MAX_RUNNING_TASK_NUM, 0);

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    private Pump() {
    }

    public static DownloadRequest.DownloadGenerator newRequest(String url, String filePath) {
        return new DownloadRequest.DownloadGenerator(url, filePath);
    }

    /** Cancels the download with this id (no further callbacks) and deletes its file and partial file. */
    public static void deleteById(String id) {
        Task task;
        synchronized (tasks) {
            task = tasks.remove(id);
        }
        if (task != null) {
            task.cancel();
            deleteFile(task.info.getFilePath());
            deleteFile(task.info.getFilePath() + PART_SUFFIX);
        }
    }

    static void setConfig(DownloadConfig newConfig) {
        config = newConfig;
        int size = newConfig.getMaxRunningTaskNum();
        synchronized (executor) {
            if (size > executor.getMaximumPoolSize()) {
                executor.setMaximumPoolSize(size);
                executor.setCorePoolSize(size);
            } else {
                executor.setCorePoolSize(size);
                executor.setMaximumPoolSize(size);
            }
        }
    }

    /** A new request replaces (cancels) a download that still runs under the same id. */
    static void submit(DownloadRequest request) {
        Task task = new Task(request);
        Task previous;
        synchronized (tasks) {
            previous = tasks.put(task.info.getId(), task);
        }
        if (previous != null) {
            previous.cancel();
        }
        if (request.listener != null) {
            request.listener.setDownloadInfo(task.info);
        }
        executor.execute(task);
    }

    /** The main looper is looked up at each post, so a looper replaced under a test harness is still found. */
    static void postToMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    static final class Task implements Runnable {
        final DownloadRequest request;
        final DownloadInfo info;
        private volatile boolean cancelled;
        private volatile Call call;
        private int lastReportedProgress = -1;

        Task(DownloadRequest request) {
            this.request = request;
            this.info = new DownloadInfo(request.id, request.filePath);
        }

        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            File target = new File(request.filePath);
            if (!request.forceReDownload && target.isFile() && target.length() > 0) {
                postResult(true);
                return;
            }
            File folder = target.getAbsoluteFile().getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            if (folder == null || !folder.isDirectory() || folder.getUsableSpace() < config.getMinUsableStorageSpace()) {
                postResult(false);
                return;
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    transfer(target);
                    postResult(true);
                    return;
                } catch (IOException e) {
                    if (cancelled) {
                        return;
                    }
                    if (attempt >= request.retryCount) {
                        postResult(false);
                        return;
                    }
                    try {
                        Thread.sleep(request.retryDelayMillis);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        postResult(false);
                        return;
                    }
                } catch (RuntimeException e) {
                    // a malformed URL or the like: retrying cannot help
                    postResult(false);
                    return;
                }
            }
        }

        /** Writes the body to target.part, then renames it to target; throws on any transfer error. */
        private void transfer(File target) throws IOException {
            File part = new File(target.getPath() + PART_SUFFIX);
            Request httpRequest = new Request.Builder().url(request.url).get().build();
            Call c = client.newCall(httpRequest);
            call = c;
            if (cancelled) {
                c.cancel();
            }
            try (Response response = c.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + request.url);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("No body for " + request.url);
                }
                long length = body.contentLength();
                long done = 0;
                // Each attempt opens the .part file afresh and writes from its first byte, so a
                // retry restarts the whole transfer. The Pump library itself resumes an
                // interrupted download from where it stopped.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            throw new IOException("Cancelled");
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            reportProgress((int) Math.min(100, done * 100 / length));
                        }
                    }
                }
                if (length > 0 && done != length) {
                    throw new IOException("Incomplete body: " + done + " of " + length + " bytes");
                }
            } catch (IOException e) {
                part.delete();
                throw e;
            }
            if (cancelled) {
                part.delete();
                throw new IOException("Cancelled");
            }
            if (target.exists() && !target.delete()) {
                part.delete();
                throw new IOException("Cannot replace " + target);
            }
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("Cannot move the download to " + target);
            }
            reportProgress(100);
        }

        private void reportProgress(final int progress) {
            if (progress == lastReportedProgress) {
                return;
            }
            lastReportedProgress = progress;
            final DownloadListener listener = request.listener;
            if (listener == null) {
                return;
            }
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.onProgress(progress);
                    }
                }
            });
        }

        private void postResult(final boolean success) {
            final DownloadListener listener = request.listener;
            if (listener == null) {
                return;
            }
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    if (success) {
                        listener.onSuccess();
                    } else {
                        listener.onFailed();
                    }
                }
            });
        }
    }
}
