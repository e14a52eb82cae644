/*
 * Receives the random list requested by loadRandomWallpapers, appends it to the fragment's
 * pendingWallpapers on the UI thread, and calls applyPopularData to show it. Start and failure are
 * ignored, so a failed request leaves the pending list empty.
 */
package app.home.callbacks;

import app.model.ApiResponse;
import app.model.WallpaperListResponse;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;

public class WallpaperLoadCallback implements BaseApiRequest.ResponseListener {
    public final WallpaperListFragment fragment;

    public WallpaperLoadCallback(WallpaperListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestStarted() {

    }

    @Override
    public void onRequestSucceeded(ApiResponse response, int statusCode) {
        // The activity is checked before posting and again inside the runnable, since it may
        // finish in between.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                try {
                    WallpaperListResponse allWallpapersResponse = (WallpaperListResponse) response;
                    if (allWallpapersResponse != null && allWallpapersResponse.getResult()) {
                        if (allWallpapersResponse.wallpapers != null) {
                            // addAll appends, so a second response would add to earlier rows; the
                            // fragment requests only while the pending list is empty.
                            fragment.pendingWallpapers.addAll(allWallpapersResponse.wallpapers);
                        }
                        WallpaperListFragment.applyPopularData(fragment);
                    } else if (allWallpapersResponse != null) {
                        allWallpapersResponse.getResult().booleanValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onFailure(ApiError error) {

    }
}
