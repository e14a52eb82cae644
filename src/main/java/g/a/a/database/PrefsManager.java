package g.a.a.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.model.ParallaxWallpaper;
import wallpaper.util.AppUtils;

/**
 * The app's stored settings: one SharedPreferences file, the key names callers write with, and
 * typed accessors for the values read in several places. Id lists are kept as plain strings in
 * the form the callers build ("'1','2'" or "1_2").
 */
public class PrefsManager {

    public static PrefsManager instance;

    public Context context;
    public SharedPreferences sharedPreferences;

    public String userIdKey = "USER_ID";
    public String tokenUpdatedKey = "FCM_TOKEN_UPDATED";
    public String lastAdNetworkKey = "LAST_ADS_NETWORK";
    public String autoWallpaperIdsKey = "AUTO_WALLPAPER_IDS";
    public String downloadPathsKey = "DOWNLOAD_PATHS";
    public String autoWallpaperEnabledKey = "AUTO_WALLPAPER_ENABLED";
    public String durationKey = "AUTO_DURATION";
    public String previewUrlsKey = "AUTO_WALLPAPER_PATH_TEMP";
    public String wallpaperUrlsKey = "AUTO_WALLPAPER_PATH";

    public PrefsManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application, built on the application context.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new PrefsManager(appContext);
        }
        return instance;
    }

    /**
     * The stored text for the key, "" when nothing is stored.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getUserId() {
        return getString(userIdKey);
    }

    /**
     * The device id sent with user requests; taken from the device once and kept.
     */
    public String getDeviceId() {
        String deviceId = getString("DEVICE_ID");
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = AppUtils.getDeviceId();
            } catch (Exception e) {
                deviceId = null;
            }
            if (!TextUtils.isEmpty(deviceId)) {
                putString("DEVICE_ID", deviceId);
            } else {
                deviceId = "";
            }
        }
        return deviceId;
    }

    /**
     * The install referrer stored by InstallReferrerHandler.
     */
    public String getReferrerId() {
        return getString("REFFERAL_ID");
    }

    public boolean isReferrerReceived() {
        return !TextUtils.isEmpty(getReferrerId());
    }

    /**
     * The advertising id stored by AppUtils.getAdvertisingId.
     */
    public String getAdvertisingId() {
        return getString("ADVERTISE_ID");
    }

    /**
     * The last FCM token stored by the messaging service.
     */
    public String getFcmToken() {
        return getString("fcm_update");
    }

    /**
     * Clears the per-day ad click counters; called on the first open of a day.
     */
    public void resetDailyValues() {
        sharedPreferences.edit()
                .putString("interstitial_ad_click", "0")
                .putString("native_ad_click", "0")
                .commit();
    }

    public String getAdNetwork() {
        return getString(lastAdNetworkKey);
    }

    /**
     * Native ad clicks counted today (compared with the config's count_native_disable_after_ad_click).
     */
    public int getNativeAdClickCount() {
        return parseCount(getString("native_ad_click"));
    }

    /**
     * Interstitial clicks counted today; the count is stored as text.
     */
    public int getInterstitialClickCount() {
        return parseCount(getString("interstitial_ad_click"));
    }

    private static int parseCount(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Ids of the wallpapers the auto changer has already shown ("'1','2'"), sent as avoid_item_ids.
     */
    public String getAutoWallpaperIds() {
        return getString(autoWallpaperIdsKey);
    }

    public String getFavoriteItems() {
        return getString("FAVORITE_IDS");
    }

    public void setFavoriteItems(String ids) {
        putString("FAVORITE_IDS", ids);
    }

    public String getDownloadedIds() {
        return getString("DOWNLOADED_IDS");
    }

    public void setDownloadedIds(String ids) {
        putString("DOWNLOADED_IDS", ids);
    }

    public String getViewedIds() {
        return getString("VIEWED_IDS");
    }

    public void setViewedIds(String ids) {
        putString("VIEWED_IDS", ids);
    }

    public void setDownloadPaths(String paths) {
        putString(downloadPathsKey, paths);
    }

    public String getVisitedCategories() {
        return getString("VISITED_CATEGORY_IDS");
    }

    public void setVisitedCategories(String ids) {
        putString("VISITED_CATEGORY_IDS", ids);
    }

    public String getAppliedCategories() {
        return getString("APPLIED_CATEGORY_IDS");
    }

    public void setAppliedCategories(String ids) {
        putString("APPLIED_CATEGORY_IDS", ids);
    }

    /**
     * The video file the live video wallpaper plays.
     */
    public String getLiveWallpaperPath() {
        return getString("LIVE_WALLPAPER_PATH");
    }

    public void setLiveWallpaperPath(String path) {
        putString("LIVE_WALLPAPER_PATH", path);
    }

    /**
     * The image (or layer JSON) the 4K wallpaper draws.
     */
    public String getFourKWallpaperPath() {
        return getString("FOUR_K_WALLPAPER_PATH");
    }

    public void setFourKWallpaperPath(String path) {
        putString("FOUR_K_WALLPAPER_PATH", path);
    }

    public String getFourKIds() {
        return getString("FOUR_K_IDS");
    }

    public void setFourKIds(String ids) {
        putString("FOUR_K_IDS", ids);
    }

    public String getFourDIds() {
        return getString("FOUR_D_IDS");
    }

    public void setFourDIds(String ids) {
        putString("FOUR_D_IDS", ids);
    }

    /**
     * The 4D wallpaper last applied, or null when none is stored.
     */
    public ParallaxWallpaper getFourDWallpaper() {
        String json = getString("FOUR_D_WALLPAPER");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ParallaxWallpaper.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setFourDWallpaper(ParallaxWallpaper wallpaper) {
        putString("FOUR_D_WALLPAPER", wallpaper == null ? "" : new Gson().toJson(wallpaper));
    }

    /**
     * Auto changer: the file of the wallpaper currently set.
     */
    public String getWallpaperPath() {
        return getString("AUTO_CURRENT_WALLPAPER");
    }

    public void saveWallpaperPath(String path) {
        putString("AUTO_CURRENT_WALLPAPER", path);
    }

    /**
     * Auto changer: index into AppConfig.intervals chosen in the settings screen.
     */
    public int getDurationPosition() {
        return sharedPreferences.getInt(durationKey, 0);
    }

    /**
     * Categories chosen in the settings screen, before the wallpaper is set.
     */
    public String getPreviewCategory() {
        return getString("AUTO_CATEGORY_TEMP");
    }

    /**
     * The image the set auto wallpaper shows. Storing it means the chosen settings are now in
     * use, so the chosen categories and festival switch become the ones the wallpaper reads.
     */
    public void setBackupPath(String path) {
        sharedPreferences.edit()
                .putString(wallpaperUrlsKey, path)
                .putString("AUTO_CATEGORY", getPreviewCategory())
                .putBoolean("auot_festival_enable", sharedPreferences.getBoolean("auot_festival_enable_temp", true))
                .commit();
    }

    /**
     * The image the preview of the auto wallpaper shows.
     */
    public void setTempPath(String path) {
        putString(previewUrlsKey, path);
    }

    public void setImagePath(String path) {
        putString(wallpaperUrlsKey, path);
    }

    /**
     * Starts the preview engine's interval again from now.
     */
    public void resetPreviewChangeTime() {
        sharedPreferences.edit().putLong("Last_Auto_Change_Time_Temp", System.currentTimeMillis()).commit();
    }

    /**
     * Starts the set wallpaper's interval again from now.
     */
    public void resetChangeTime() {
        sharedPreferences.edit().putLong("Last_Auto_Change_Time", System.currentTimeMillis()).commit();
    }
}
