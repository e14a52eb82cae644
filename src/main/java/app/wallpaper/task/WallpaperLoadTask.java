package app.wallpaper.task;

import android.graphics.Bitmap;

import app.ads2.BaseAdActivity;
import wallpaper.util.AppUtils;

import e.b.a.b_2;
import e.b.a.h_2;
import e.b.a.m.u.r;
import e.b.a.q.f_2;
import e.b.a.q.j.i_2;

import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;

/**
 * Shows the progress dialog, resets downloadStep and starts two loads from local file paths. Each
 * load reports through onBitmapLoaded or onBitmapLoadFailed.
 */
public class WallpaperLoadTask implements Runnable {
    public WallpaperLoadTask(DoubleWallpaperActivity doubleWallpaperActivity) {
        this.activity = doubleWallpaperActivity;
    }

    public final DoubleWallpaperActivity activity;

    @Override
    public void run() {
        // Cleared before updateView so the refresh leaves the result state.
        this.activity.showingResult = false;
        this.activity.updateView();
        BaseAdActivity baseActivity = this.activity;
        try {
            // An existing dialog is reused and shown only if hidden; otherwise one is created.
            if (baseActivity.loadingDialog != null) {
                if (!baseActivity.loadingDialog.isShowing()) {
                    baseActivity.loadingDialog.show();
                }
            } else {
                baseActivity.loadingDialog = AppUtils.createProgressDialogWithMessage(baseActivity, "Setting Double Wallpaper...");
                baseActivity.loadingDialog.show();
            }
        } catch (Exception e2) {
            // A dialog failure is only logged; the loads still start.
            e2.printStackTrace();
        }
        // Reset before either load starts, since both callbacks report back to the activity.
        this.activity.downloadStep = 0;
        // Both images are loaded as bitmaps; each result is reported back to the activity.
        h_2 firstRequest = b_2.f(this.activity).d();
        firstRequest.y(e.a.b.a.a_2.q("file://").append(this.activity.firstImagePath).toString());
        firstRequest.H = null;
        firstRequest.r(new f_2() {
            @Override
            public boolean d(r error, Object model, i_2 target, boolean isFirstResource) {
                DoubleWallpaperActivity.onBitmapLoadFailed(activity);
                return false;
            }

            @Override
            public boolean f(Object resource, Object model, i_2 target, e.b.a.m.a_2 dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                try {
                    // Stored before onBitmapLoaded so the activity can read it there.
                    activity.firstBitmap = bitmap;
                    DoubleWallpaperActivity.onBitmapLoaded(activity);
                } catch (Exception e) {
                    DoubleWallpaperActivity.onBitmapLoadFailed(activity);
                    e.printStackTrace();
                } catch (Error e2) {
                    DoubleWallpaperActivity.onBitmapLoadFailed(activity);
                    e2.printStackTrace();
                }
                return false;
            }
        });
        firstRequest.A();
        // Started right after the first request, without waiting for it; both callbacks report
        // separately.
        h_2 secondRequest = b_2.f(this.activity).d();
        secondRequest.y(e.a.b.a.a_2.q("file://").append(this.activity.secondImagePath).toString());
        secondRequest.H = null;
        secondRequest.r(new f_2() {
            @Override
            public boolean d(r error, Object model, i_2 target, boolean isFirstResource) {
                DoubleWallpaperActivity.onBitmapLoadFailed(activity);
                return false;
            }

            @Override
            public boolean f(Object resource, Object model, i_2 target, e.b.a.m.a_2 dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                try {
                    // Stored before onBitmapLoaded so the activity can read it there.
                    activity.secondBitmap = bitmap;
                    DoubleWallpaperActivity.onBitmapLoaded(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    DoubleWallpaperActivity.onBitmapLoadFailed(activity);
                } catch (Error e2) {
                    e2.printStackTrace();
                    DoubleWallpaperActivity.onBitmapLoadFailed(activity);
                }
                return false;
            }
        });
        secondRequest.A();
    }
}
