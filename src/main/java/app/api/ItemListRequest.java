/*
 * Builds a form-encoded request for one page of an item list and turns the JSON reply into a
 * WallpaperListResponse. The constructor passes context, URL and callback to BaseApiRequest and
 * adds five form fields. parseResponse runs on the reply: for page "1" it first stores the raw
 * JSON under preference key "103", then parses it. getProgress always returns 0 and getObservable
 * returns null.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import common.json.JsonHelper;
import common.util.StringUtils;

import g.a.a.database.PrefsManager;
import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import app.model.ApiResponse;
import app.model.WallpaperListResponse;

import java.util.Observable;

/**
 * Paged list request. It keeps the page number so that parseResponse can recognise the first page.
 */
public class ItemListRequest extends BaseApiRequest {

    public Context context;
    public String index;

    public ItemListRequest(Context context, String url, String type, String pageNumber, String limit, String avoidItemIds, String eventItemsCount, RequestCallback requestCallback) {
        super(context, url, requestCallback);
        this.context = context;
        // Stored unchanged; parseResponse compares it with "1" ignoring case, so "01" or " 1" are
        // not treated as the first page.
        index = pageNumber;
        // Each add has its own try, so an exception from one field is swallowed and the later
        // fields are still added.
        try {
            formBuilder.add("type", type);
        } catch (Exception e) {
        }
        try {
            formBuilder.add("index", pageNumber);
        } catch (Exception e) {
        }
        try {
            formBuilder.add("limit", limit);
        } catch (Exception e) {
        }
        try {
            formBuilder.add("avoid_item_ids", avoidItemIds);
        } catch (Exception e) {
        }
        try {
            formBuilder.add("event_items_count", eventItemsCount);
        } catch (Exception e) {
        }
    }

    @Override
    public ApiResponse parseResponse(String json) {
        // the response of the first page is kept in the preferences
        if (!TextUtils.isEmpty(index) && index.equalsIgnoreCase("1"))
            StringUtils.savePreference(PrefsManager.getInstance(context).sharedPreferences, "103", json);
        // Fallback: if fromJson throws, this empty instance is returned instead of null.
        ApiResponse apiResponse = new WallpaperListResponse();
        try {
            apiResponse = JsonHelper.getInstance().fromJson(json, WallpaperListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public Observable getObservable() {
        return null;
    }

    @Override
    public void setProgress(int i) {

    }
}
