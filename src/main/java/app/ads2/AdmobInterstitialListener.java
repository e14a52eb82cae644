/*
 * Relays AdMob interstitial events to the shared application object. It sets or clears the
 * application's admobPending flag around the ad being shown and logs each event to Analytics. It
 * forwards close and load events to the entry of application.adListeners picked by
 * lastAdListenerIndex. On a load failure it hands off to loadSdkxIfEnabled with the activity
 * passed in at construction.
 */
package app.ads2;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.wallpaper.core.util.Analytics;

import hd.uhd.live.EverPicApplication;

public class AdmobInterstitialListener extends AdListener {
    public final Activity activity;
    public final EverPicApplication application;

    public AdmobInterstitialListener(EverPicApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }


    @Override
    public void onAdClosed() {
        application.admobPending = false;
        Log.i("admob onAdLoaded", "Admob onAdClosed");
        EverPicApplication.finishAdActivity(application);
        // Forwarding happens only when the list exists and is non-empty; otherwise the close is
        // handled only by finishAdActivity above.
        if (application.adListeners != null && application.adListeners.size() > 0)
            application.adListeners.get(EverPicApplication.lastAdListenerIndex(application)).onAdClosed();

    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        application.admobPending = false;
        try {
            String error = loadAdError.toString();
            Log.i("Admob", "ADMOB ads: onAdFailedToLoad:" + error);
            Analytics.logEvent("Advertise", "admob", "onAdFailedToLoad:" + error);
        } catch (Exception | Error e) {
            // logging failures are ignored
        }
        // This runs even when building or logging the error string threw, because that exception
        // is caught above.
        application.loadSdkxIfEnabled(activity);

    }

    @Override
    public void onAdLoaded() {
        Log.i("admob onAdLoaded", "Admob onAdLoaded");
        Analytics.logEvent("Advertise", "admob", "onAdLoaded");
        if (application.adListeners != null && application.adListeners.size() > 0)
            application.adListeners.get(EverPicApplication.lastAdListenerIndex(application)).onAdLoaded();


    }

    @Override
    public void onAdOpened() {
        application.admobPending = true;
        Analytics.logEvent("Advertise", "admob", "onAdOpen");
        super.onAdOpened();
    }

    @Override
    public void onAdClicked() {
        // The stored count goes up by one and is written back as a string, so a count of 2 is
        // saved as "3"; commit() writes synchronously before the click is logged.
        int count = application.prefs.getInterstitialClickCount() + 1;
        application.prefs.sharedPreferences.edit().putString("interstitial_ad_click", "" + count).commit();
        Analytics.logEvent("Advertise", "admob", "onAdClick");
        super.onAdClicked();

    }
}
