/*
 * Paged list request posting index, limit and avoid_item_ids to the given URL. Its reply is parsed
 * into a ParallaxListResponse rather than the WallpaperListResponse used by the other list
 * requests. When Gson throws, an empty ParallaxListResponse is returned, so callers receive an
 * object rather than an error.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;

import app.model.ApiResponse;
import app.model.ParallaxListResponse;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import java.util.Observable;

public class WallpaperListRequest extends BaseApiRequest {
    public WallpaperListRequest(Context context, String url, String index, String limit, String imgIds, RequestCallback callback) {
        super(context, url, callback);
        // Each field has its own try, so an add that throws leaves only that field out.
        try {
            this.formBuilder.add("index", index);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("limit", limit);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("avoid_item_ids", imgIds);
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
        ParallaxListResponse _response = new ParallaxListResponse();
        try {
            return new Gson().fromJson(response, ParallaxListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return _response;
        }
    }
}
