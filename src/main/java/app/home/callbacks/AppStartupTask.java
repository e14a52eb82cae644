/*
 * Runs once per call to clear image and app caches. It returns early when the application instance
 * or its context is missing. Any throwable ends the run quietly.
 */
package app.home.callbacks;

import android.content.Context;

import com.bumptech.glide.Glide;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.home.HomeActivity;

import wallpaper.util.AppUtils;

public class AppStartupTask implements Runnable {

    public final HomeActivity activity;

    public AppStartupTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (EverPicApplication.instance == null) {
                return;
            }
            Context context = EverPicApplication.instance.getApplicationContext();
            if (context == null) {
                return;
            }
            // Glide requires clearDiskCache to run off the main thread, so this task belongs on a
            // background thread. If this call throws, AppUtils.clearCache below is skipped.
            Glide.get(context).clearDiskCache();
            AppUtils.clearCache(EverPicApplication.instance);
        } catch (Exception | Error e) {
            // Silently ignore startup cache cleanup errors
        }
    }
}
