/*
 * Handles the reply to a wallpaper request made from the auto changer settings screen. On success
 * it records the first wallpaper's id and fetches its image path on a worker thread. Back on the
 * UI thread it either refreshes an already set changer while keeping its settings, or opens the
 * system live wallpaper chooser for AlneTixService. Every outcome ends by hiding the activity's
 * progress dialog. Failed replies, blank paths and outer exceptions also show the same error
 * toast.
 */
package app.alnetix.callbacks;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import wallpaper.util.AppUtils;
import app.wallpaper.core.util.Analytics;

import app.ads2.BaseAdActivity;
import app.model.ApiResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;

import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;

import hd.uhd.live.ui.WallChanger.AlneTixService;
import hd.uhd.live.ui.WallChanger.AlneTixSettingActivity;

import java.io.File;

public class WallpaperSetupCallback implements BaseApiRequest.ResponseListener {
    public final AlneTixSettingActivity activity;
    /**
     * True when the auto changer was already set, which selects the in-place refresh instead of
     * opening the chooser.
     */
    public final boolean changerAlreadySet;

    public WallpaperSetupCallback(AlneTixSettingActivity activity, boolean changerAlreadySet)
    {
        this.activity=activity;
        this.changerAlreadySet=changerAlreadySet;
    }

    @Override
    public void onRequestSucceeded(ApiResponse response, int responseCode) {
        try {
            WallpaperListResponse listResponse = (WallpaperListResponse) response;
            if (listResponse != null && listResponse.getResult()) {
                 // An empty list throws here; the outer catch shows the error toast and hides the
                 // dialog.
                 final Wallpaper wallpaper = listResponse.wallpapers.get(0);
                BaseAdActivity.addAutoWallpaperId(activity.getApplicationContext(), wallpaper.id);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The path is fetched on this worker thread, and every UI change is
                            // posted back with runOnUiThread.
                            final String path = AlneTixSettingActivity.fetchWallpaperImagePath(activity, wallpaper);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A blank path is treated as a failed download.
                                    if (!AppUtils.isBlank(path)) {
                                        if (changerAlreadySet) {
                                            // Keep the festival flag, position and path across the backup
                                            boolean festival = activity.settings.sharedPreferences.getBoolean("auot_festival_enable_temp", true);
                                            int position = activity.settings.getDurationPosition();
                                            String currentPath = activity.settings.getWallpaperPath();

                                            activity.backupWallpaperFile();

                                            // commit writes each preference synchronously before
                                            // the next step runs.
                                            activity.settings.sharedPreferences.edit().putBoolean("auot_festival_enable_temp", festival).commit();
                                            activity.settings.sharedPreferences.edit().putInt(activity.settings.durationKey, position).commit();

                                            activity.settings.saveWallpaperPath(currentPath);
                                            Analytics.logEvent("Auto_Wallpaper_Changer", "Auto_Set", "Set Auto");

                                            // The festival switch state is logged as the text true
                                            // or false.
                                            Analytics.logEvent("Auto_Wallpaper_Changer", "Auto_Festival", "" + activity.festivalSwitch.isChecked());

                                            // getSelectedItem can return null when nothing is
                                            // selected, and toString would then throw, so this
                                            // event is guarded on its own.
                                            try {
                                                Analytics.logEvent("Auto_Wallpaper_Changer", "Auto_Duration", activity.durationSpinner.getSelectedItem().toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Toast.makeText(activity, "Wallpaper Updated.", Toast.LENGTH_SHORT).show();
                                        }else {
                                            // When the changer is not yet set, the preview timer
                                            // is reset before the chooser opens, so a preview
                                            // starts counting from now.
                                            activity.settings.resetPreviewChangeTime();
                                            openWallpaperDirectly();

                                        }
                                    } else {
                                        AppUtils.showToast(activity, "Error in downloading wallpapers. Please try again.");
                                    }
                                    AlneTixSettingActivity.hideProgressDialog(activity);
                                }
                            });

                        } catch (Exception e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlneTixSettingActivity.hideProgressDialog(activity);
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                // A reply without a result is reported the same way as a network failure.
                onFailure(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(activity, "Error in downloading wallpapers. Please try again.");
                    AlneTixSettingActivity.hideProgressDialog(activity);
                }});

        }
    }

    @Override
    public void onFailure(ApiError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(activity, "Error in downloading wallpapers. Please try again.");
                AlneTixSettingActivity.hideProgressDialog(activity);
            }
        });
    }

    // Opens the system live wallpaper chooser with AlneTixService preselected
    private void openWallpaperDirectly() {
        try {
            File file = new File(AppUtils.getImageFolderPath());
            // The image folder is created before the chooser opens; mkdirs leaves an existing
            // folder as it is.
            file.mkdirs();
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(activity, AlneTixService.class));
            // The chooser's outcome comes back to the activity under request code 2000.
            activity.startActivityForResult(intent, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestStarted()
    {

    }
}
