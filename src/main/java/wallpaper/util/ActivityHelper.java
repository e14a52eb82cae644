package wallpaper.util;

import android.app.Activity;

/**
 * Holds the activity that storage permission checks and requests are made for.
 */
public class ActivityHelper {
    public Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
