/*
 * Runnable for a failed wallpaper set: it switches the activity to its result state, refreshes the
 * page, shows an error toast and drops both loaded bitmaps.
 */
package app.wallpaper.task;

import android.widget.Toast;

import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;

public class WallpaperSetFailureTask implements Runnable {
    public WallpaperSetFailureTask(DoubleWallpaperActivity doubleWallpaperActivity) {
        this.activity = doubleWallpaperActivity;
    }

    public final DoubleWallpaperActivity activity;

    @Override
    public void run() {
        // Set before refreshPage so the refresh sees the result state.
        this.activity.showingResult = true;
        this.activity.refreshPage();
        Toast.makeText(this.activity, "Error in wallpaper set", Toast.LENGTH_SHORT).show();
        // With both fields cleared, a retry has to load the images again.
        this.activity.firstBitmap = null;
        this.activity.secondBitmap = null;
    }
}
