/*
 * Handles the reply to an automatic wallpaper request for a running wallpaper engine. It takes the
 * first wallpaper in the list, records its id, and starts a Glide bitmap load whose result goes to
 * a WallpaperBitmapTarget sized to the engine. The service's isChanging flag is cleared on every
 * path out, so another change can be requested. Those paths are success, a reply without a result,
 * an exception and a network failure.
 */
package app.alnetix.callbacks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.ads2.BaseAdActivity;
import app.model.ApiResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;

import hd.uhd.live.ui.WallChanger.AlneTixService;

public class WallpaperDownloadCallback implements BaseApiRequest.ResponseListener {
    public final AlneTixService.WallpaperEngine service;

    public WallpaperDownloadCallback(AlneTixService.WallpaperEngine service)
    {
        this.service=service;
    }

    @Override
    public void onRequestSucceeded(ApiResponse response, int responseCode) {
        try {
            WallpaperListResponse listResponse = (WallpaperListResponse) response;
            if (listResponse != null && listResponse.getResult()) {

                // An empty wallpaper list throws here, and the outer catch clears isChanging.
                final Wallpaper wallpaper = listResponse.wallpapers.get(0);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        BaseAdActivity.addAutoWallpaperId(service.wallpaperService.getApplicationContext(), wallpaper.id);
                        // Load the wallpaper image as a bitmap, only http(s) urls are accepted
                        try {
                            String url = wallpaper.getFullImageUrl();
                            // Any URL not starting with http is replaced by an empty string before
                            // loading.
                            String imageUrl = !TextUtils.isEmpty(url) && url.startsWith("http") ? url : "";
                            final BaseRequestOptions<RequestOptions> options = new RequestOptions();
                            // The memory cache is skipped so each new wallpaper is decoded afresh,
                            // while the disk cache keeps both the source data and the decoded
                            // result.
                            options.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
                            options.centerCrop();
                            final RequestBuilder<Bitmap> request = Glide.with(service.wallpaperService.getApplicationContext().getApplicationContext()).asBitmap();
                            request.load(imageUrl);
                            // Glide starts a load into a target only on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The target's size is the engine's width and height, so Glide
                                    // scales and center-crops the bitmap to that area.
                                    request.apply(options).into(new WallpaperBitmapTarget(service, service.width, service.height));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This runs as soon as the load is posted, not when the bitmap arrives, so
                        // isChanging is false while the image may still be loading.
                        service.wallpaperService.isChanging = false;
                    }
                }.start();
            } else {
                // A missing or failed reply leaves nothing pending.
                service.wallpaperService.isChanging = false;
            }
        }catch (Exception e){
            service.wallpaperService.isChanging = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(ApiError error) {
        service.wallpaperService.isChanging = false;
    }

    @Override
    public void onRequestStarted()
    {

    }
}
