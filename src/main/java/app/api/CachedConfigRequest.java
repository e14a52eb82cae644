/*
 * Request whose reply Gson parses as a CategoryListResponse; any parse exception yields an empty
 * CategoryListResponse instead. parseResponse first stores the raw text under key "104" in shared
 * preferences, while the static parseConfig does the same parse without storing anything. Progress
 * stays 0 and no Observable is offered.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;

import g.a.a.database.PrefsManager;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import app.model.ApiResponse;
import app.model.CategoryListResponse;

import java.util.Observable;

public class CachedConfigRequest extends BaseApiRequest {
    public Context context;

    public CachedConfigRequest(Context context, String url, RequestCallback listener) {
        super(context, url, listener);
        this.context = context;
        PrefsManager.getInstance(context);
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
        PrefsManager prefsManager = PrefsManager.getInstance(this.context);
        // cache the raw response before parsing it
        prefsManager.sharedPreferences.edit().putString("104", response).commit();
        CategoryListResponse _response = new CategoryListResponse();
        try {
            return new Gson().fromJson(response, CategoryListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _response;
    }

    public static CategoryListResponse parseConfig(String response) {
        CategoryListResponse _response = new CategoryListResponse();
        try {
            return new Gson().fromJson(response, CategoryListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _response;
    }
}
