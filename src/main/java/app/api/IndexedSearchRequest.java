/*
 * Sends index, limit and avoid_item_ids as form fields and parses the reply into a
 * WallpaperListResponse, falling back to an empty one when Gson throws. The first-page cache key
 * is shared with CategoryWallpaperRequest, so whichever of the two parses a first page later
 * overwrites the other.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;


import g.a.a.database.PrefsManager;

import app.model.ApiResponse;
import app.model.WallpaperListResponse;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import java.util.Observable;

/**
 * Paged search sent to the given URL. The reply for page "1" is cached under key "103".
 */
public class IndexedSearchRequest extends BaseApiRequest {
    public Context context;
    public String pageIndex;

    public IndexedSearchRequest(Context context, String url, String pageIndex, String limit, String avoidIds, RequestCallback listener) {
        super(context, url, listener);
        this.context = context;
        this.pageIndex = pageIndex;
        // Each field is added in its own try, so an add that throws drops only that field.
        try {
            this.formBuilder.add("index", pageIndex);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("limit", limit);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("avoid_item_ids", avoidIds);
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
        // the first page is cached
        if (!TextUtils.isEmpty(this.pageIndex) && this.pageIndex.equalsIgnoreCase("1")) {
            PrefsManager.getInstance(this.context).sharedPreferences.edit().putString("103", response).apply();
        }
        WallpaperListResponse _response = new WallpaperListResponse();
        try {
            return new Gson().fromJson(response, WallpaperListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return _response;
        }
    }
}
