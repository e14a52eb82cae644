/*
 * Manages one app-open full-screen ad. Activity lifecycle callbacks track the foreground activity.
 * loadAd fetches an ad when the remote config enables it, and its callback stores the result in
 * appOpenAd. When the whole process returns to the foreground, onStart checks the config, the
 * application's click and ad state, and isAdAvailable, then shows the ad with an
 * AppOpenFullScreenCallback. That callback toggles the static isShowingAd, writes loadTime and
 * triggers the next loadAd. Each construction registers this object with both the application and
 * the process lifecycle.
 */
package ZaltaLia;

import app.AppOpenFullScreenCallback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.SplashActivity;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by every instance; a show is refused in onStart while it is true.
     */
    public static boolean isShowingAd = false;
    public final EverPicApplication application;
    /**
     * Holds the last started or resumed activity; any activity's destruction clears it.
     */
    public Activity currentActivity;
    /**
     * At most one ad is held. The load callback fills it, and AppOpenFullScreenCallback nulls it
     * after a dismissal or a failed show.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * AppOpenFullScreenCallback writes the show time here in epoch milliseconds. Because it starts
     * at 0, the first loaded ad passes the interval check at once.
     */
    public long loadTime = 0;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * ProcessLifecycleOwner reports ON_START when the app as a whole enters the foreground, not
     * for each activity.
     */
    public  AppOpenManager(EverPicApplication application) {

        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }


    public void loadAd(){

        if(application == null)
            return;

        if(!AppUtils.isInstalledFromStore(application.getApplicationContext()))
            return;

        // If the config cannot be read, the enabled check is skipped
        try{
            String openAdsFlag = application.getConfig().openAdsEnabled;
            boolean isEnabled = false;

            try {
                // Only the value 1 enables ads; "0", non-numeric text or a null value (parseInt
                // throws) all leave it disabled.
                if(Integer.parseInt(openAdsFlag) == 1){
                    isEnabled = true;
                }
            }catch (Exception | Error e){
                isEnabled = false;
            }

            if(!isEnabled)
                return;
        }catch (Exception ignore){}


        // If reading the config throws, adUnitId keeps this initial value and the second blank
        // check below decides.
        String adUnitId = "";
        try {
            adUnitId = application.getConfig().admobOpenAdId;
            if(AppUtils.isBlank(adUnitId))
                return;
        }catch (Exception ignore){}

        if(AppUtils.isBlank(adUnitId))
            return;


        // An ad still inside its interval makes isAdAvailable false, so loading continues and the
        // new ad replaces the held one.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Only success stores an ad; a failed load leaves appOpenAd as it was.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAppOpenAdFailedToLoad(loadAdError);
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Returns true only when an ad is held and more than openAdFreqTime milliseconds have passed
     * since loadTime; a missing, unparsable, zero or negative value falls back to 30000. Example:
     * loadTime 10000 and freq "30000" give true at 45000 (35000 > 30000) but false at 40000 (30000
     * is not greater).
     */
    public boolean isAdAvailable() {
        if(appOpenAd != null){
            long freqMillis = -1;

            try {
                if(application != null){
                    String freqTime = application.getConfig().openAdFreqTime;
                    try {
                        freqMillis = Long.parseLong(freqTime);
                    }catch (Exception | Error ignore){}
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if(freqMillis <= 0){
                freqMillis = 30000;
            }

            // True once the configured interval has passed since the last show
            boolean hasIntervalElapsed = (new Date().getTime() - loadTime) > (freqMillis);
            return hasIntervalElapsed;

        }

        return  false;
    }

    /**
     * Runs on process foreground via the lifecycle adapter; nothing is shown while no activity is
     * tracked or the splash screen is in front.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        if (currentActivity != null && !(currentActivity instanceof SplashActivity)){
            if(application == null)
                return;

            // If the config cannot be read, the enabled check is skipped
            try {
                String openAdsFlag = application.getConfig().openAdsEnabled;
                boolean isEnabled = false;
                try {
                    if(Integer.parseInt(openAdsFlag) == 1){
                        isEnabled = true;
                    }
                }catch (Exception | Error ignore){}

                if(!isEnabled)
                    return;
            }catch (Exception ignore){}


            if(application != null && application.admobPending)
                return;


            // At least one recorded user click is required before an app-open ad may appear.
            if(application.userClickCount < 0 || application.userClickCount == 0)
                return;

            if(EverPicApplication.adLoading || EverPicApplication.adLoading)
                return;

            // While adDisplayed is false, a loaded Facebook interstitial takes precedence and this
            // ad is not shown.
            if(!EverPicApplication.adDisplayed){
                if(application.facebookInterstitial != null && application.facebookInterstitial.isAdLoaded()){
                    return;
                }
            }

            if (!isShowingAd && isAdAvailable()) {

                // Reduce open ad freq count
                if(application != null){

                    boolean decreaseViewCount = false;
                    try {
                        // Example: freq count "5" with 4 clicks gives 5 - 4 = 1 <= 2, and since 4
                        // > 2 the count drops to 2; with 2 clicks the count is left alone; a
                        // non-numeric count keeps this false.
                        decreaseViewCount = (Integer.parseInt(application.getConfig().getAdFreqCount()) - application.userClickCount) <= 2;
                    }catch (Exception ignore){}

                    if(decreaseViewCount && application.userClickCount > 2)
                        application.userClickCount -= 2;
                }


                // A fresh callback per show links dismissal, failure and show time back to this
                // manager.
                FullScreenContentCallback fullScreenContentCallback =
                        new AppOpenFullScreenCallback(this);

                try {
                    // The show is skipped when the activity is finishing; any exception from show
                    // is printed and swallowed.
                    if(currentActivity == null || !currentActivity.isFinishing())
                        appOpenAd.show(currentActivity, fullScreenContentCallback);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // With currentActivity null, onStart shows nothing until another activity starts or
        // resumes.
        currentActivity = null;

    }

}
