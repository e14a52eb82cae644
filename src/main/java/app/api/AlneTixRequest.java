package app.api;

import android.content.Context;

import com.google.gson.Gson;

import g.a.a.database.PrefsManager;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import app.model.ApiResponse;
import app.model.WallpaperListResponse;

import wallpaper.util.AppUtils;

import java.util.Observable;

/**
 * Sends category ids, ids to avoid and a festival flag to get_auto_wallpaper_img.php. The reply is
 * read as a wallpaper list.
 */
public class AlneTixRequest extends BaseApiRequest {
    public AlneTixRequest(Context context, String categoryIds, String lastImgIds, boolean chosen, RequestCallback listener) {
        super(context, apiUrl("get_auto_wallpaper_img.php"), listener);
        // The stored setting defaults to true when it was never written. It is sent as "1" or "0".
        // chosen: for the choices not yet kept (the settings screen's Start and the system's
        // preview), whose festival switch is still the _temp value.
        boolean autoWallFestivalEnable = PrefsManager.getInstance(context).sharedPreferences.getBoolean(chosen ? "auot_festival_enable_temp" : "auot_festival_enable", true);
        // Each field is added in its own try, so one failing add leaves the other fields in place.
        try {
            this.formBuilder.add("cat_ids", categoryIds);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("avoid_item_ids", lastImgIds);
        } catch (Exception ignored) {
        }
        String festivalEnable = autoWallFestivalEnable ? "1" : "0";
        try {
            this.formBuilder.add("festival_enable", festivalEnable);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public Observable getObservable() {
        return null;
    }

    @Override
    public ApiResponse parseResponse(String response) {
        // On a parse error an empty WallpaperListResponse is returned rather than null.
        WallpaperListResponse _response = new WallpaperListResponse();
        try {
            return new Gson().fromJson(response, WallpaperListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return _response;
        }
    }

    // Builds the full endpoint URL of the wallpaper API
    private static String apiUrl(String endpoint) {
        AppUtils.getBaseUrl();
        return "https://api.example/wallpaper/api/v1/" + endpoint;
    }
}
