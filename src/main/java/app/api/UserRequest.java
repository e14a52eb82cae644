/*
 * Posts a single user_id to the given URL and parses the reply into a WallpaperListResponse,
 * returning an empty one when Gson throws. A throwing add just leaves the field out; progress
 * stays 0 and no Observable is offered.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;

import app.model.ApiResponse;
import app.model.WallpaperListResponse;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import java.util.Observable;

public class UserRequest extends BaseApiRequest {

    public UserRequest(Context context, String url, String user_id, RequestCallback callback) {
        super(context, url, callback);
        try {
            this.formBuilder.add("user_id", user_id);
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
        WallpaperListResponse _response = new WallpaperListResponse();
        try {
            // Catching Exception covers Gson's JsonSyntaxException, so a malformed body gives an
            // empty list response instead of an error.
            return new Gson().fromJson(response, WallpaperListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return _response;
        }
    }
}
