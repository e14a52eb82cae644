/*
 * Forwards splash ad events to SplashActivity and Analytics. Opens and clicks are only logged. A
 * loaded ad stamps the application's ad timing before callProceedToNext, a closed ad sets
 * adDismissed and proceeds, and a failed load goes back to callLoadInterstitialAd.
 */
package app.ads2;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.SplashActivity;

import app.wallpaper.core.util.Analytics;

public class SplashAdListener extends AdListener {
    public final SplashActivity activity;

    public SplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdOpened() {
        Analytics.logEvent("Advertise", "admob", "onAdOpen");
        super.onAdOpened();
    }

    @Override
    public void onAdClicked() {
        Analytics.logEvent("Advertise", "admob", "onAdClick");
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        // Set before proceedToNext, so that call already sees the ad as dismissed.
        this.activity.adDismissed = true;
        this.activity.proceedToNext();
        Log.i("admob onAdLoaded", "Admob onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        // A failed load hands control back to callLoadInterstitialAd.
        SplashActivity.callLoadInterstitialAd(this.activity);
        // Logging has its own guard, so a failure while building the error text cannot escape the
        // callback after callLoadInterstitialAd has already run.
        try {
            String errorStr = error.toString();
            Log.i("Admob", "ADMOB ads: onAdFailedToLoad:" + errorStr);
            Analytics.logEvent("Splash Ad", "admob", "onAdFailedToLoad:" + errorStr);
        } catch (Exception | Error e) {
        }
    }

    @Override
    public void onAdLoaded() {
        EverPicApplication everPicApplication = EverPicApplication.instance;
        // Skipped when the application instance is not set; the activity still proceeds.
        if (everPicApplication != null) {
            everPicApplication.lastAdTime = System.currentTimeMillis();
            everPicApplication.userClickCount = -1;
        }
        SplashActivity.callProceedToNext(this.activity);
        Log.i("admob onAdLoaded", "Admob Splash onAdLoaded");
        Analytics.logEvent("Splash Ad", "admob", "onAdLoaded");
    }
}
