/*
 * Runnable that only calls refreshPage on the given activity, so a refresh can be posted as a task
 * without changing any activity state.
 */
package app.wallpaper.task;

import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;

public class WallpaperRefreshTask implements Runnable {
    public WallpaperRefreshTask(DoubleWallpaperActivity doubleWallpaperActivity) {
        this.activity = doubleWallpaperActivity;
    }

    public final DoubleWallpaperActivity activity;

    @Override
    public void run() {
        this.activity.refreshPage();
    }
}
