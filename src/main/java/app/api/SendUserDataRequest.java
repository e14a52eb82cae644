/*
 * Posts a user's activity to send_user_data.php: user_id plus id lists for downloads, image views,
 * favorites added and removed, and category views, each passed as given. The reply becomes a
 * SimpleResponse. A JSON syntax error returns null rather than an empty object, so callers must
 * check for null.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.model.ApiResponse;
import app.model.SimpleResponse;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import wallpaper.util.AppUtils;

import java.util.Observable;

public class SendUserDataRequest extends BaseApiRequest {

    public SendUserDataRequest(Context context, String user_id, String cat_viewed_ids, String img_viewed_ids, String fav_img_ids, String fav_del_img_ids, String download_img_ids, RequestCallback callback) {
        super(context, apiUrl("send_user_data.php"), callback);
        // Each field is added in its own try, so one failing add does not drop the others; the
        // form order is user_id, download_ids, img_view_ids, favorite_ids, del_fav_ids,
        // cat_view_ids.
        try {
            this.formBuilder.add("user_id", user_id);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("download_ids", download_img_ids);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("img_view_ids", img_viewed_ids);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("favorite_ids", fav_img_ids);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("del_fav_ids", fav_del_img_ids);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("cat_view_ids", cat_viewed_ids);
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
        try {
            // Only JsonSyntaxException is caught; other runtime exceptions from Gson reach the
            // caller.
            return new Gson().fromJson(response, SimpleResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Builds the full endpoint URL of the wallpaper API
    private static String apiUrl(String endpoint) {
        AppUtils.getBaseUrl();
        return "https://api.example/wallpaper/api/v1/" + endpoint;
    }
}
