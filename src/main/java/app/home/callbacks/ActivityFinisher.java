/*
 * Closes the home activity once a confirmation prompt reports that the user confirmed.
 */
package app.home.callbacks;

import wallpaper.util.AppUtils;

import hd.uhd.live.ui.home.HomeActivity;

public class ActivityFinisher implements AppUtils.ConfirmListener {

    public final HomeActivity activity;

    public ActivityFinisher(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }
}
