/*
 * Passes the native-ad readiness signal to a refresh fragment's onAdsLoaded. The manager and ad
 * count it receives are ignored.
 */
package app.home.callbacks;

import app.ads.NativeAdManager;

import com.facebook.ads.NativeAdsManager;

public class NativeAdsListener implements NativeAdManager.AdsReadyListener {

    public final BaseRefreshFragment fragment;

    public NativeAdsListener(BaseRefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdsReady(NativeAdsManager manager, int count) {
        this.fragment.onAdsLoaded();
    }
}
