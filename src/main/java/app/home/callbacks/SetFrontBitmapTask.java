package app.home.callbacks;

import android.graphics.Bitmap;

/**
 * Must run on the UI thread while secondImage is still set. It shows the unblurred thumbnail.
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
        owner.secondImage.setImageBitmap(bitmap);
    }
}
