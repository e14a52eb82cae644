/*
 * Runnable for the UI thread that puts a bitmap into the fragment's firstImage without calling
 * scheduleReveal. It does nothing once onDestroy has set firstImage to null.
 */
package app.home.callbacks;

import android.graphics.Bitmap;

public class ApplyBitmapOnlyTask implements Runnable {
    public final SetWallpaperFragment owner;
    public final Bitmap bitmap;

    public ApplyBitmapOnlyTask(SetWallpaperFragment owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            if (owner.firstImage != null) {
                owner.firstImage.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            // Any exception from setting the image is printed and the task ends.
            e.printStackTrace();
        }
    }
}
