/*
 * Runnable that starts the double-wallpaper setup on the given activity. It leaves the result
 * view, makes sure a progress dialog is showing, then asks Glide for the two chosen local images
 * as bitmaps. Each successful load stores its bitmap in the matching activity field and calls
 * showBitmaps, while a failed load or a throw from that path calls refreshUi. The two requests run
 * independently, so their callbacks can arrive in either order.
 */
package app.wallpaper.task;

import android.graphics.Bitmap;

import app.ads2.BaseAdActivity;
import wallpaper.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;

/**
 * Shows the progress dialog, resets downloadStep and starts two loads from local file paths. Each
 * load reports through showBitmaps or refreshUi.
 */
public class WallpaperLoadTask implements Runnable {
    public WallpaperLoadTask(DoubleWallpaperActivity doubleWallpaperActivity) {
        this.activity = doubleWallpaperActivity;
    }

    /**
     * The activity whose fields this task reads and writes; the Glide requests are also tied to
     * it.
     */
    public final DoubleWallpaperActivity activity;

    @Override
    public void run() {
        // Cleared before refreshPage so the refresh leaves the result state.
        this.activity.showingResult = false;
        this.activity.refreshPage();
        BaseAdActivity baseActivity = this.activity;
        // The dialog lives on the activity and is reused across runs: an existing one is only
        // shown if hidden, otherwise one is created.
        try {
            if (baseActivity.loadingDialog != null) {
                if (!baseActivity.loadingDialog.isShowing()) {
                    baseActivity.loadingDialog.show();
                }
            } else {
                baseActivity.loadingDialog = AppUtils.createProgressDialogWithMessage(baseActivity, "Setting Double Wallpaper...");
                baseActivity.loadingDialog.show();
            }
        } catch (Exception e) {
            // A dialog failure is only logged, so the image loads still start.
            e.printStackTrace();
        }
        // Reset before either request is submitted, so no callback from this run sees a value left
        // from an earlier run.
        this.activity.downloadStep = 0;
        // Both images are loaded as bitmaps; each result is reported back to the activity.
        RequestBuilder<Bitmap> firstRequest = Glide.with(this.activity).asBitmap();
        firstRequest.load(new StringBuilder("file://").append(this.activity.firstImagePath).toString());
        firstRequest.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target<Bitmap> target, boolean isFirstResource) {
                DoubleWallpaperActivity.refreshUi(activity);
                // Returning false lets Glide go on to notify the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = resource;
                try {
                    // Stored before showBitmaps so the activity can read it there.
                    activity.firstBitmap = bitmap;
                    DoubleWallpaperActivity.showBitmaps(activity);
                } catch (Exception e) {
                    DoubleWallpaperActivity.refreshUi(activity);
                    e.printStackTrace();
                } catch (Error e) {
                    DoubleWallpaperActivity.refreshUi(activity);
                    e.printStackTrace();
                }
                return false;
            }
        });
        // submit starts the load with no view target, so the bitmap reaches the activity only
        // through the listener.
        firstRequest.submit();
        // Mirrors the first request but fills secondBitmap, and its catch blocks log before
        // refreshing.
        RequestBuilder<Bitmap> secondRequest = Glide.with(this.activity).asBitmap();
        secondRequest.load(new StringBuilder("file://").append(this.activity.secondImagePath).toString());
        secondRequest.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target<Bitmap> target, boolean isFirstResource) {
                DoubleWallpaperActivity.refreshUi(activity);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = resource;
                try {
                    // Stored before showBitmaps so the activity can read it there.
                    activity.secondBitmap = bitmap;
                    DoubleWallpaperActivity.showBitmaps(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    DoubleWallpaperActivity.refreshUi(activity);
                } catch (Error e) {
                    e.printStackTrace();
                    DoubleWallpaperActivity.refreshUi(activity);
                }
                return false;
            }
        });
        secondRequest.submit();
    }
}
