/*
 * Forwards the results of several API requests to one ResponseListener. Each request method stores
 * the listener in callback, builds its request with this object as the RequestCallback, tags it
 * with a status code and executes it. onStart, onError and onSuccess then pass events on to
 * whatever listener callback holds at that moment. Because callback is a single field, starting a
 * second request on the same instance sends the events of a request still running to the newer
 * listener.
 */
package app.service;

import android.content.Context;

import app.api.ImageViewRequest;
import app.api.CategoryWallpaperRequest;
import app.api.ItemListRequest;
import app.api.SendUserDataRequest;

import app.model.ApiResponse;

import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

public class WebService implements RequestCallback {

    /**
     * Null until a request method runs; every forwarding method skips the call while it is null.
     */
    public BaseApiRequest.ResponseListener<ApiResponse> callback;
    public Context context;

    public WebService(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        if (callback != null)
            callback.onRequestStarted();
    }

    @Override
    public void onError(ApiError apiError) {
        String message = "WebService: on error : " + apiError;
        if (callback != null)
            callback.onFailure(apiError);
    }

    @Override
    public void onSuccess(ApiResponse apiResponse, int statusCode) {
        // Success is forwarded through onRequestSucceeded with the status code unchanged.
        if (callback != null)
            callback.onRequestSucceeded(apiResponse, statusCode);
    }

    public void requestDelete(String imageId, BaseApiRequest.ResponseListener responseListener) {
        callback = responseListener;
        ImageViewRequest imageViewRequest = new ImageViewRequest(context, imageId, this);
        imageViewRequest.statusCode = 118;
        imageViewRequest.execute();
    }

    public void requestItemList(String url, String type, String pageNumber, String limit, String avoidItemIds, String eventItemsCount, BaseApiRequest.ResponseListener responseListener) {
        callback = responseListener;
        // With pageNumber "1", ItemListRequest also saves the raw reply under preference key "103"
        // before parsing.
        ItemListRequest itemListRequest = new ItemListRequest(context, url, type, pageNumber, limit, avoidItemIds, eventItemsCount, this);
        itemListRequest.statusCode = 106;
        itemListRequest.execute();
    }

    public void requestCategoryPage(String url, String categoryId, String pageIndex, String limit, String avoidIds, BaseApiRequest.ResponseListener responseListener) {
        callback = responseListener;
        CategoryWallpaperRequest categoryWallpaperRequest = new CategoryWallpaperRequest(context, url, categoryId, pageIndex, limit, avoidIds, this);
        categoryWallpaperRequest.statusCode = 103;
        categoryWallpaperRequest.execute();
    }

    public void sendUserData(String userId, String catViewedIds, String imgViewedIds, String favImgIds, String favDelImgIds, String downloadImgIds, BaseApiRequest.ResponseListener responseListener) {
        callback = responseListener;
        // All six values are handed to SendUserDataRequest unchanged; this method adds only the
        // callback and the tag 111.
        SendUserDataRequest sendUserDataRequest = new SendUserDataRequest(context, userId, catViewedIds, imgViewedIds, favImgIds, favDelImgIds, downloadImgIds, this);
        sendUserDataRequest.statusCode = 111;
        sendUserDataRequest.execute();
    }
}
