package wallpaper.util;

import android.graphics.Bitmap;

/**
 * Pixel format of the bitmaps the app decodes and blurs.
 */
public class ImageConfig {
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
