/*
 * Hands the home activity to AppUtils.fetchSplashImage. Nothing is caught, so any exception
 * reaches whoever runs it.
 */
package app.home.callbacks;

import wallpaper.util.AppUtils;

import hd.uhd.live.ui.home.HomeActivity;

public class HomeInitTask implements Runnable {

    public final HomeActivity activity;

    public HomeInitTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.fetchSplashImage(activity);
    }
}
