/*
 * Download listener for the detail fragment that updates the hosting activity's progress dialog
 * and decides what happens after a download finishes: sharing the file, or showing the detail
 * dialog. Each callback casts the activity to BaseAdActivity, and a failed cast is caught and
 * printed. It reads the fragment's downloadPath, isShareMode and isSetWallpaperMode, so these must
 * be set before the download starts.
 */
package app.wallpaper.detail.ui;

import android.text.TextUtils;
import android.widget.Toast;

import app.ads2.BaseAdActivity;
import com.huxq17.download.message.DownloadListener;
import wallpaper.util.AppUtils;

public class WallpaperDownloadListener extends DownloadListener {
    public final WallpaperDetailFragment fragment;

    public WallpaperDownloadListener(WallpaperDetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void onFailed() {
        try {
            ((BaseAdActivity) fragment.getActivity()).dismissDialogs();
            Toast.makeText(fragment.getActivity(), "Unable to download", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(int progress) {
        try {
            // Progress goes to the bar and, as a percent string such as "42%", to the status text;
            // nothing happens while the activity has no progress bar.
            if (((BaseAdActivity) fragment.getActivity()).progressBar != null) {
                ((BaseAdActivity) fragment.getActivity()).progressBar.setProgress(progress);
                ((BaseAdActivity) fragment.getActivity()).statusText.setText(progress + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        try {
            if (fragment.getActivity() != null) {
                // Without a download path the callback returns early, before the dialogs are
                // dismissed.
                if (TextUtils.isEmpty(fragment.downloadPath)) {
                    return;
                }

                AppUtils.scanMediaFile(fragment.getActivity().getApplicationContext(), fragment.downloadPath);
                ((BaseAdActivity) fragment.getActivity()).dismissDialogs();

                if (fragment.isShareMode) {
                    AppUtils.shareMedia(fragment.getActivity(), "", fragment.downloadPath, "", true);
                } else {
                    fragment.showDetailDialog();
                    if (!fragment.isSetWallpaperMode) {
                        Toast.makeText(fragment.getActivity(), "Downloaded at " + fragment.downloadPath, Toast.LENGTH_SHORT).show();
                    }
                    // The set-wallpaper flag is cleared after each success outside share mode, so
                    // the next plain download shows the path toast again.
                    fragment.isSetWallpaperMode = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
