/*
 * Form request for one page of a category's wallpapers. Both constructors add cat_id, index, limit
 * and avoid_item_ids through setParams, and the longer one also adds from_to_time. The reply is
 * parsed into a WallpaperListResponse, and the raw text of page "1" is also saved under key "103".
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

import wallpaper.util.AppUtils;

import java.util.Observable;

public class CategoryWallpaperRequest extends BaseApiRequest {
    public Context context;
    public String pageIndex;

    public CategoryWallpaperRequest(Context context, String url, String categoryId, String pageIndex, String limit, String avoidIds, RequestCallback listener) {
        super(context, url, listener);
        setParams(context, categoryId,pageIndex,limit,avoidIds);
    }
    public CategoryWallpaperRequest(Context context, String url, String categoryId, String pageIndex, String limit, String avoidIds, String fromTo, RequestCallback listener) {
        super(context, url, listener);
        setParams(context,categoryId,pageIndex,limit,avoidIds);
        // from_to_time is added only when AppUtils.isBlank reports fromTo as not blank; otherwise
        // the form matches the shorter constructor.
        if (!AppUtils.isBlank(fromTo))
            try{
                this.formBuilder.add("from_to_time", fromTo);
            }
            catch (Exception e)
            {

            }
    }
    /**
     * Final because the constructors call it, so a subclass cannot change what runs during
     * construction. Each add has its own catch, so one failing field is left out while the rest
     * are still added.
     */
    public final void setParams(Context context,String categoryId, String pageIndex, String limit, String avoidIds)
    {
        this.context = context;
        this.pageIndex = pageIndex;
        try {
            this.formBuilder.add("cat_id", categoryId);
        } catch (Exception ignored) {
        }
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
            // apply saves in the background, unlike commit; IndexedSearchRequest writes the same
            // key, so the first page parsed last by either class is the one that stays.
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
