/*
 * Runnable that, when run, asks WallpaperDetailActivity to hide the system UI for the activity
 * given at construction.
 */
package app.wallpaper.detail.ui;

import hd.uhd.live.ui.detail.WallpaperDetailActivity;

public class DetailActivityRunnable implements Runnable {
    public final WallpaperDetailActivity activity;

    public DetailActivityRunnable(WallpaperDetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void run() {
        WallpaperDetailActivity.hideSystemUi(activity);
    }
}
