/*
 * Listens for system UI visibility changes on the detail activity. Whenever the fullscreen flag is
 * cleared, for example when the status bar is revealed, it schedules the system UI to be hidden
 * again.
 */
package app.wallpaper.detail.ui;

import android.view.View;

import hd.uhd.live.ui.detail.WallpaperDetailActivity;

public class SystemUiChangeListener implements View.OnSystemUiVisibilityChangeListener {
    public final WallpaperDetailActivity activity;

    public SystemUiChangeListener(WallpaperDetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visible) {
        if ((visible & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            WallpaperDetailActivity.scheduleSystemUiHide(activity);
        }
    }
}
