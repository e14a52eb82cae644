/*
 * Search request that posts the text, limit and avoid_item_ids fields to the given URL and parses
 * the reply into a WallpaperListResponse, returning an empty one when Gson throws. Each field has
 * its own try, so a failing add leaves out only that field; progress stays 0 and no Observable is
 * offered.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;

import app.model.ApiResponse;
import app.model.WallpaperListResponse;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import java.util.Observable;

public class TextSearchRequest extends BaseApiRequest {
    public TextSearchRequest(Context context, String url, String word, String limit, String imgIds, RequestCallback callback) {
        super(context, url, callback);
        try {
            this.formBuilder.add("text", word);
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
        WallpaperListResponse _response = new WallpaperListResponse();
        try {
            return new Gson().fromJson(response, WallpaperListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return _response;
        }
    }
}
