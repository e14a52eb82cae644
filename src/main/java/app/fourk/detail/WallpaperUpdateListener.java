/*
 * Runs once the user confirms changing the picture of the active live wallpaper: it saves the
 * fragment's localPath as the 4K wallpaper path and shows a short toast.
 */
package app.fourk.detail;

import android.widget.Toast;

import wallpaper.util.AppUtils;

public class WallpaperUpdateListener implements AppUtils.ConfirmListener {
    public final FourKDetailFragment fragment;

    public WallpaperUpdateListener(FourKDetailFragment fourKDetailFragment) {
        this.fragment = fourKDetailFragment;
    }

    @Override
    public void onConfirm() {
        FourKDetailFragment fourKDetailFragment = this.fragment;
        fourKDetailFragment.store.setFourKWallpaperPath(fourKDetailFragment.localPath);
        Toast.makeText(this.fragment.getActivity(), "Wallpaper Updated.", Toast.LENGTH_SHORT).show();
    }
}
