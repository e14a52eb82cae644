package app.ui.home;

import android.widget.Toast;

import wallpaper.util.AppUtils;

public class WallpaperUpdatedCallback implements AppUtils.ConfirmListener {
    public final FourKDetailFragment fragment;

    public WallpaperUpdatedCallback(final FourKDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        this.fragment.settings.applyWallpaper(this.fragment.post);
        Toast.makeText(fragment.getActivity(), "Wallpaper Updated.", Toast.LENGTH_SHORT).show();
    }
}
