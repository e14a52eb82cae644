/*
 * Deletes the events folder unless the cached category config lists at least one category whose
 * event flag is "1". The config is read from the activity's shared preferences and parsed. If
 * parsing gives nothing usable, the count stays at zero and the folder is still deleted.
 */
package app.home.callbacks;

import app.api.CachedConfigRequest;
import app.model.Category;
import app.model.CategoryListResponse;

import hd.uhd.live.ui.home.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wallpaper.util.AppUtils;

public class CacheCleanupTask implements Runnable {

    public final HomeActivity activity;

    public CacheCleanupTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A missing key falls back to an empty string, which is handed to the parser as it is.
            CategoryListResponse response = CachedConfigRequest.parseConfig(
                    activity.preferences.sharedPreferences.getString("104", ""));

            List<Category> categories = new ArrayList<>();
            int activeEvents = 0;

            // The list is filled only when the response exists, reports success and has
            // categories. Otherwise it stays empty.
            if (response != null && response.result && response.allCategories != null) {
                categories.addAll(response.allCategories);
                for (int i = 0; i < categories.size(); i++) {
                    // A null flag throws here, and the outer catch absorbs it. Deletion is then
                    // skipped for that run.
                    if (categories.get(i).getEventFlag().equalsIgnoreCase("1")) {
                        activeEvents++;
                    }
                }
            }

            // Example: three categories flagged "0", "0" and "1" give a count of 1, so the folder
            // is kept. If none is flagged "1", it is deleted.
            if (activeEvents <= 0) {
                try {
                    AppUtils.deleteRecursively(new File(AppUtils.getEventsFolderPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception | Error e) {
            // Silently ignore cache cleanup errors
        }
    }
}
