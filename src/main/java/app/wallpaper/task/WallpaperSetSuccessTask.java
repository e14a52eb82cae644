/*
 * Runnable for a successful double-wallpaper run: it refreshes the page, logs an analytics event,
 * shows a confirmation toast, then applies the loaded bitmaps through WallpaperManager. On API 24
 * and later the first bitmap goes to the lock screen and the second to the home screen. Both
 * bitmap fields are cleared afterwards, including when setBitmap throws IOException.
 */
package app.wallpaper.task;

import android.app.WallpaperManager;
import android.os.Build;
import android.widget.Toast;

import app.wallpaper.core.util.Analytics;

import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;

import java.io.IOException;

public class WallpaperSetSuccessTask implements Runnable {
    public WallpaperSetSuccessTask(DoubleWallpaperActivity doubleWallpaperActivity) {
        this.activity = doubleWallpaperActivity;
    }

    public final DoubleWallpaperActivity activity;

    @Override
    public void run() {
        this.activity.refreshPage();
        Analytics.logEvent("Double_Wallpaper_Screen", "Double_Wallpaper", "Set");
        Toast.makeText(this.activity, "Wallpaper Updated!", Toast.LENGTH_SHORT).show();
        WallpaperManager wpm = WallpaperManager.getInstance(this.activity.getApplicationContext());
        try {
            // Below API 24 there is one wallpaper, and it gets the first bitmap.
            if (this.activity.firstBitmap != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    wpm.setBitmap(this.activity.firstBitmap);
                } else {
                    // The null crop rectangle uses the whole bitmap, and true allows the system to
                    // back the wallpaper up.
                    wpm.setBitmap(this.activity.firstBitmap, null, true, WallpaperManager.FLAG_LOCK);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.activity.secondBitmap != null) {
                wpm.setBitmap(this.activity.secondBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.activity.firstBitmap = null;
        this.activity.secondBitmap = null;
    }
}
