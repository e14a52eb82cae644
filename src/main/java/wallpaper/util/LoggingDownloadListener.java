/*
 * Logs each download callback at info level under the given tag, with the file name first, for
 * example "a.jpg progress 40". A failure is also logged at info level, and no state changes.
 */
package wallpaper.util;

import android.util.Log;

import com.huxq17.download.message.DownloadListener;

/**
 * Download listener that only logs how a background download goes.
 */
public class LoggingDownloadListener extends DownloadListener {
    public String tag;
    public String fileName;

    public LoggingDownloadListener(String tag, String fileName) {
        this.tag = tag;
        this.fileName = fileName;
    }

    @Override
    public void onProgress(int progress) {
        Log.i(tag, fileName + " progress " + progress);
    }

    @Override
    public void onSuccess() {
        Log.i(tag, fileName + " downloaded");
    }

    @Override
    public void onFailed() {
        Log.i(tag, fileName + " failed");
    }
}
