/*
 * Runnable for the UI thread that shows a bitmap in firstImage and then calls scheduleReveal. Both
 * steps are skipped when firstImage is null, and any exception is printed.
 */
package app.home.callbacks;

import android.graphics.Bitmap;

public class ApplyBitmapRevealTask implements Runnable {
    public final SetWallpaperFragment owner;
    public final Bitmap bitmap;

    public ApplyBitmapRevealTask(SetWallpaperFragment owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            if (owner.firstImage != null) {
                owner.firstImage.setImageBitmap(bitmap);
                // This runs only after the image is set, so a preview resumed by scheduleReveal
                // shows the new bitmap.
                SetWallpaperFragment.scheduleReveal(owner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
