/*
 * Handles app-open ad display events for AppOpenManager. It sets the shared showing flag and
 * stamps the show time that the frequency interval counts from. After a dismissal or a failed
 * show, it drops the used ad and requests another.
 */
package app;

import ZaltaLia.AppOpenManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Date;

public class AppOpenFullScreenCallback extends FullScreenContentCallback {

    public final AppOpenManager appOpenManager;

    public AppOpenFullScreenCallback(AppOpenManager appOpenManager) {
        super();
        this.appOpenManager = appOpenManager;
    }



    @Override
    public void onAdDismissedFullScreenContent() {

        // Clearing the ad first makes isAdAvailable false, so loadAd goes on to request a new ad
        // instead of returning early.
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        adError.getMessage();
        // The ad that failed (expired or already used) is dropped and a replacement requested.
        appOpenManager.appOpenAd = null;
        appOpenManager.loadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
        // isAdAvailable measures its interval from this timestamp.
        appOpenManager.loadTime = (new Date()).getTime();
    }
}
