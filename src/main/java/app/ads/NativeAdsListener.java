/*
 * Receives Facebook native ad results for NativeAdManager. On success it sets the source mode to
 * 2, hands the Facebook manager to every waiting ready listener and always logs a load event. On
 * error it logs and falls back to AdMob ads only when listeners are waiting.
 */
package app.ads;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

import app.wallpaper.core.util.Analytics;

public class NativeAdsListener implements NativeAdsManager.Listener {

    public final NativeAdManager nativeAds;

    public NativeAdsListener(NativeAdManager nativeAds) {
        this.nativeAds = nativeAds;
    }


    @Override
    public void onAdError(AdError error) {
        error.getErrorMessage();

        if(nativeAds.readyListeners != null){
            // With no waiting listeners, an error is neither logged nor followed by a fallback
            // load.
            if(nativeAds.readyListeners.size() > 0){
                Analytics.logEvent("Ads", "Native Ads", "Fb Native Fail: " + error.getErrorCode());
                nativeAds.loadAdmobAds();
            }
        }

    }

    @Override
    public void onAdsLoaded() {

        // The mode is set before the loop, so each listener receives 2.
        nativeAds.adSourceMode = 2;
        if(nativeAds.readyListeners != null){
            if(nativeAds.readyListeners.size() > 0){

                for(int j=0; j< nativeAds.readyListeners.size(); j++){
                    nativeAds.readyListeners.get(j)
                            .onAdsReady(nativeAds.facebookAdsManager, nativeAds.adSourceMode);
                }


            }
        }

        Analytics.logEvent("Ads", "Native Ads", "Fb Native Load");
    }


}
