/*
 * Fallback Runnable for the UI thread that shows the unblurred bitmap in firstImage and calls
 * scheduleReveal. It does both only when the view and the bitmap are non-null.
 */
package app.home.callbacks;

import android.graphics.Bitmap;

public class ApplyBitmapSafelyTask implements Runnable {
    public final SetWallpaperFragment owner;
    public final Bitmap bitmap;

    public ApplyBitmapSafelyTask(SetWallpaperFragment owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Exceptions are dropped without printing, unlike the other two apply tasks.
        try {
            if (owner.firstImage != null && bitmap != null) {
                owner.firstImage.setImageBitmap(bitmap);
                SetWallpaperFragment.scheduleReveal(owner);
            }
        } catch (Exception ignored) {

        }
    }
}
