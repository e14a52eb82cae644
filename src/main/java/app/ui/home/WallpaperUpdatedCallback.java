/*
 * On confirmation, saves the fragment's current post as the 4D wallpaper through its settings,
 * then shows a short toast on the fragment's activity.
 */
package app.ui.home;

import android.widget.Toast;

import wallpaper.util.AppUtils;

public class WallpaperUpdatedCallback implements AppUtils.ConfirmListener {
    public final FourDDetailFragment fragment;

    public WallpaperUpdatedCallback(final FourDDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        this.fragment.settings.setFourDWallpaper(this.fragment.post);
        Toast.makeText(fragment.getActivity(), "Wallpaper Updated.", Toast.LENGTH_SHORT).show();
    }
}
