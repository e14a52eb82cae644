/*
 * Restarts the entrance animations of the set-wallpaper preview dialog's two fragments when run,
 * unless the detail activity is finishing. It follows the chain from activity to detailFragment to
 * previewDialog, and stops at any null link or while the dialog's isReady flag is false.
 */
package app.wallpaper.detail.ui;

import app.home.callbacks.SetWallpaperFragment;
import app.ui.dialog.SetWallpaperDialog;

import hd.uhd.live.ui.detail.WallpaperDetailActivity;

public class AnimationResumeRunnable implements Runnable {
    public final WallpaperDetailActivity activity;

    public AnimationResumeRunnable(WallpaperDetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }

        WallpaperDetailFragment detailFragment = activity.detailFragment;

        if (detailFragment != null) {
            SetWallpaperDialog previewDialog = detailFragment.previewDialog;
            if (previewDialog != null && previewDialog.isReady) {
                SetWallpaperFragment infoFragment = previewDialog.infoFragment;
                if (infoFragment != null && previewDialog.previewFragment != null) {
                    // An animator set starts only for a fragment whose loadCount is exactly 2 and
                    // whose ready flag is set. The info and preview fragments are checked
                    // separately, so either one can start without the other.
                    if (infoFragment.loadCount == 2 && infoFragment.ready) {
                        infoFragment.animatorSet.start();
                    }

                    SetWallpaperFragment previewFragment = previewDialog.previewFragment;
                    if (previewFragment.loadCount == 2 && previewFragment.ready) {
                        previewFragment.animatorSet.start();
                    }
                }
            }
        }
    }
}
