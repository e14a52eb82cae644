package app.home.callbacks;

import android.graphics.Bitmap;

/**
 * Runs on the UI thread. It shows the unblurred thumbnail, and skips once secondImage is null.
 */
public class SetFrontBitmapTask implements Runnable {
    public final SetWallpaperFragment owner;
    public final Bitmap bitmap;

    public SetFrontBitmapTask(SetWallpaperFragment owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (owner.secondImage != null) {
            owner.secondImage.setImageBitmap(bitmap);
        }
    }
}
