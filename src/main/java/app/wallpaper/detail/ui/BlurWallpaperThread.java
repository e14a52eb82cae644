/*
 * Runs a first blur pass on the loaded bitmap, optionally a second pass, and then posts to the UI
 * thread to apply the result through WallpaperManager. The only state it uses is the listener's
 * fragment and the bitmap given at construction. getActivity() is dereferenced on both threads, so
 * the fragment must still be attached. A failure in the second pass is ignored and the first-pass
 * result is kept; a failure while setting wallpapers goes to the fragment's onSetWallpaperFailed.
 */
package app.wallpaper.detail.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import hd.uhd.live.EverPicApplication;
import wallpaper.util.AppUtils;
import app.wallpaper.core.util.Analytics;

/**
 * Blurs a bitmap off the UI thread. On API 24+ it sets the blurred image as the lock screen
 * wallpaper and the original as the home screen wallpaper; below that the blurred image is the
 * one wallpaper.
 */
public class BlurWallpaperThread extends Thread {
    /**
     * Gives access to the detail fragment, whose activity supplies the context and the UI thread.
     */
    public final BlurOnLoadListener listener;
    /**
     * Full-size source image: the input to the first blur pass and, on API 24+, the home screen
     * wallpaper.
     */
    public final Bitmap bitmap;

    public BlurWallpaperThread(BlurOnLoadListener blurOnLoadListener, Bitmap bitmap) {
        this.listener = blurOnLoadListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        super.run();

        try {
            Bitmap blurredBitmap;
            // On API 23+ the RenderScript intrinsic blur is tried first and AppUtils.blurBitmap is
            // the fallback; older versions go straight to AppUtils.blurBitmap with radius 25.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context context = listener.fragment.getActivity().getApplicationContext();
                blurredBitmap = bitmap;
                if (blurredBitmap != null) {
                    try {
                    // The bitmap is shrunk to 30% before blurring, so the fixed 25-pixel radius
                    // covers a larger share of the picture; for example, a 1080x1920 bitmap
                    // becomes 324x576.
                    float scaleFactor = 0.3f;
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(blurredBitmap, Math.round(((float) blurredBitmap.getWidth()) * scaleFactor), Math.round(((float) blurredBitmap.getHeight()) * scaleFactor), false);
                    blurredBitmap = Bitmap.createBitmap(scaledBitmap);
                    RenderScript renderScript = RenderScript.create(context);
                    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    Allocation inputAllocation = Allocation.createFromBitmap(renderScript, scaledBitmap);
                    // The output allocation is backed by blurredBitmap, and copyTo writes the
                    // blurred pixels back into that bitmap.
                    Allocation outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
                    // 25 is the largest radius ScriptIntrinsicBlur accepts; forEach blurs the
                    // input allocation into the output one.
                    blurScript.setRadius(25.0F);
                    blurScript.setInput(inputAllocation);
                    blurScript.forEach(outputAllocation);
                    outputAllocation.copyTo(blurredBitmap);
                    // Destroying the context frees this pass's native resources; the second pass
                    // creates its own context.
                    renderScript.destroy();
                    } catch (Exception | Error e) {
                        // Without RenderScript the app's own blur is used instead.
                        blurredBitmap = AppUtils.blurBitmap(bitmap, 25, listener.fragment.getActivity());
                    }
                }
            } else {
                blurredBitmap = AppUtils.blurBitmap(bitmap, 25, listener.fragment.getActivity());
            }
            try {
                // A second blur pass runs only when the config enables the double blur and the
                // first result is non-empty. It scales by 30% again, so 324x576 becomes 97x173.
                if (EverPicApplication.instance != null && EverPicApplication.instance.isDoubleBlurEnabled() && blurredBitmap != null && blurredBitmap.getWidth() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Context context = listener.fragment.getActivity().getApplicationContext();
                        // The second-pass radius is kept only if it lies in (0, 25). Here 12 lies
                        // inside, so the radius becomes 12; a value of 0 or less, or of 25 or
                        // more, would leave 25.
                        float secondPassRadius = 12;
                        Bitmap blurred;
                        float radius = 25.0F;
                        if (secondPassRadius < radius && secondPassRadius > 0.0F) {
                            radius = secondPassRadius;
                        }


                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(blurredBitmap, Math.round(((float) blurredBitmap.getWidth()) * 0.3f), Math.round(((float) blurredBitmap.getHeight()) * 0.3f), false);
                        blurred = Bitmap.createBitmap(scaledBitmap);

                        RenderScript renderScript = RenderScript.create(context);
                        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, scaledBitmap);
                        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, blurred);
                        blurScript.setRadius(radius);
                        blurScript.setInput(inputAllocation);
                        blurScript.forEach(outputAllocation);

                        outputAllocation.copyTo(blurred);
                        renderScript.destroy();
                        blurredBitmap = blurred;
                    } else {
                        // Below API 23 the second pass runs the app's own blur with radius 12 on
                        // the first-pass result.
                        blurredBitmap = AppUtils.blurBitmap(blurredBitmap, 12, listener.fragment.getActivity());
                    }
                }
            } catch (Error | Exception e) {
            }
            // If the second pass threw, blurredBitmap still holds the first-pass result. The final
            // copy is needed because the UI runnable can capture only effectively final locals.
            final Bitmap blurredResult = blurredBitmap;
            // The WallpaperManager calls and the toast run on the UI thread, posted through the
            // fragment's activity.
            listener.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WallpaperManager instance = WallpaperManager.getInstance(listener.fragment.getActivity().getApplicationContext());
                    try {
                        // Lock screen gets the blurred image, home screen the original. Below API
                        // 24 there is one wallpaper, and it gets the blurred image.
                        if (blurredResult != null) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                instance.setBitmap(blurredResult);
                            } else {
                                instance.setBitmap(blurredResult, null, true, WallpaperManager.FLAG_LOCK);
                            }
                        }
                        // On API 24+ the original goes to the home screen even when blurring
                        // produced null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && bitmap != null) {
                            instance.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        }
                        // Success is logged and toasted only when neither setBitmap call threw;
                        // any exception goes to onSetWallpaperFailed instead.
                        Analytics.logEvent("Detail_Page", "WallpaperDetails", "Set Blur");
                        Toast.makeText(listener.fragment.getActivity(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Analytics.logEvent("Detail_Page", "WallpaperDetails", "Set Blur Exception");
                        listener.fragment.onSetWallpaperFailed();
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            // Exceptions thrown before the UI runnable is posted are printed here, and no
            // wallpaper is set.
            e.printStackTrace();
        }
    }

}
