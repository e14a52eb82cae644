/*
 * Sends user_id, the device token, the stored advertising id and the stored referrer id to
 * update_device_token.php. The reply is read with org.json into a SimpleResponse from result and
 * msg. A body that is not a JSON object rethrows its JSONException unchecked.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.model.ApiResponse;
import app.model.SimpleResponse;

import g.a.a.database.PrefsManager;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import wallpaper.util.AppUtils;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceTokenRequest extends BaseApiRequest {

    public UpdateDeviceTokenRequest(Context context, String user_id, String deviceToken, RequestCallback callback) {
        super(context, apiUrl("update_device_token.php"), callback);
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        String googleAid = "";
        // googleAid starts as "" and keeps that value when the stored advertising id is empty.
        if (!TextUtils.isEmpty(prefsManager.getAdvertisingId())) {
            googleAid = prefsManager.getAdvertisingId();
        }
        try {
            this.formBuilder.add("user_id", user_id);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("u_device_token", deviceToken);
        } catch (Exception ignored) {
        }
        // A value that AppUtils.isBlank reports as blank is sent as "" instead.
        if (AppUtils.isBlank(googleAid)) {
            googleAid = "";
        }
        try {
            this.formBuilder.add("google_aid", googleAid);
        } catch (Exception ignored) {
        }
        // Read from PrefsManager rather than passed in, so the form carries whatever referrer id
        // is stored when the request is built.
        String refId = PrefsManager.getInstance(context).getReferrerId();
        try {
            this.formBuilder.add("referrer", refId);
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
            JSONObject response_object = new JSONObject(response);
            SimpleResponse _response = new SimpleResponse();
            // Missing keys give false and "" rather than failing.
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
     * T is inferred as RuntimeException at the call site and the cast is erased, so the checked
     * JSONException escapes without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
