package app.alnetix.callbacks;

import android.text.TextUtils;

import e.b.a.b_2;
import e.b.a.h_2;
import e.b.a.m.u.k_2;
import e.b.a.m.w.c.i_2;
import e.b.a.m.w.c.l_2;
import e.b.a.q.a_2;
import e.b.a.q.g_2;

import app.ads2.BaseAdActivity;
import app.model.ApiResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;

import hd.uhd.live.ui.WallChanger.AlneTixService;

/**
 * Handles the wallpaper list response for the engine. onFailure and the error paths clear
 * wallpaperService.isChanging so another change can be requested.
 */
public class WallpaperDownloadCallback implements BaseApiRequest.ResponseListener {
    public final AlneTixService.WallpaperEngine service;

    public WallpaperDownloadCallback(AlneTixService.WallpaperEngine service)
    {
        this.service=service;
    }

    @Override
    public void onSuccess(ApiResponse response, int responseCode) {
        try {
            WallpaperListResponse listResponse = (WallpaperListResponse) response;
            if (listResponse != null && listResponse.getResult()) {

                // Only the first wallpaper is used. An empty list throws here and reaches the
                // outer catch.
                final Wallpaper wallpaper = listResponse.wallpapers.get(0);
                // Storing the id and issuing the image request happen off the calling thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        BaseAdActivity.addStoredItem(service.wallpaperService.getApplicationContext(), wallpaper.id);
                        // Load the wallpaper image as a bitmap, only http(s) urls are accepted
                        try {
                            String url = wallpaper.getImageUrl();
                            // A null, empty or non-http value becomes an empty url.
                            String imageUrl = !TextUtils.isEmpty(url) && url.startsWith("http") ? url : "";
                            a_2<g_2> options = new g_2();
                            options.d(k_2.a).m(true);
                            options.o(l_2.c, new i_2());
                            h_2 request = b_2.e(service.wallpaperService.getApplicationContext().getApplicationContext()).d();
                            request.G = imageUrl;
                            request.J = true;
                            request.a(options).v(new WallpaperBitmapTarget(service, service.width, service.height));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared once the request has been issued, even if building it threw.
                        service.wallpaperService.isChanging = false;
                    }
                }.start();
            }
        }catch (Exception e){
            // A failed cast or an empty list ends here.
            service.wallpaperService.isChanging = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(ApiError error) {
        service.wallpaperService.isChanging = false;
    }

    @Override
    public void onStart()
    {

    }
}
