/*
 * Marks an image as a favorite for a user: user_id, img_id and cat_id go to set_favorite.php with
 * value fixed at "1". The reply is read with org.json into a SimpleResponse, taking result and
 * msg.
 */
package app.api;

import android.content.Context;

import app.model.ApiResponse;
import app.model.SimpleResponse;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import wallpaper.util.AppUtils;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFavoriteRequest extends BaseApiRequest {

    public SetFavoriteRequest(Context context, String userId, String imgId, String catId, RequestCallback callback) {
        super(context, apiUrl("set_favorite.php"), callback);
        try {
            this.formBuilder.add("user_id", userId);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("img_id", imgId);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("cat_id", catId);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("value", "1");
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
            // optBoolean gives false and optString gives "" when a key is missing, so only a body
            // that is not a JSON object fails.
            JSONObject response_object = new JSONObject(response);
            SimpleResponse _response = new SimpleResponse();
            _response.result = response_object.optBoolean("result");
            _response.message = response_object.optString("msg");
            return _response;
        } catch (JSONException e) {
            // the parse error reaches the caller unchanged
            throw sneakyThrow(e);
        }
    }

    // Builds the full endpoint URL of the wallpaper API
    private static String apiUrl(String endpoint) {
        AppUtils.getBaseUrl();
        return "https://api.example/wallpaper/api/v1/" + endpoint;
    }

    /**
     * The unchecked cast is erased at run time and T is inferred as RuntimeException at the call
     * site, so a checked exception such as JSONException is thrown without being declared; the
     * RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
