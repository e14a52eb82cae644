package hd.uhd.live;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener;
import com.greedygame.core.models.general.AdErrors;

import ZaltaLia.AppOpenManager;
import app.ads2.ClearFromRecentService;
import app.ads2.AdmobInterstitialListener;
import app.model.RemoteConfig;
import app.service.UserService;
import app.ui.fragments.ProfileFragment;
import g.a.a.database.PrefsManager;
import hd.uhd.live.ui.home.HomeActivity;
import wallpaper.util.AdCallback;
import wallpaper.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application class: holds the process-wide state (config access, preferences, session and click
 * counters) and the interstitial ad flow. An interstitial is shown before a screen opens only when
 * one is loaded and the config's frequency rules allow it; otherwise the screen opens at once.
 */
public class EverPicApplication extends Application {

    public static EverPicApplication instance;
    public static Context appContext;
    public static AppOpenManager appOpenManager;
    /** True while the home screen exists (set in HomeActivity.onCreate, cleared in onDestroy). */
    public static boolean homeScreenOpen = false;
    /** True once an interstitial has been shown in this session. */
    public static boolean adDisplayed = false;
    /** True while an interstitial request is in flight. */
    public static boolean adLoading = false;
    public static int loadedAdCount = 0;
    /** -1 = not read yet; otherwise the stored "fourk_resize_bitmap" flag. */
    public static int resizeBitmapFlag = -1;

    /** Delay before ClearFromRecentService re-syncs the config from its alarm. */
    public static final long SYNC_ALARM_DELAY = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    public enum AdNetwork {ADMOB, FB, NONE}

    public PrefsManager prefs;
    public InstallReferrerClient referrerClient;
    public FirebaseAnalytics analytics;
    public NetworkHelper networkHelper = new NetworkHelper();

    public int sessionCount = 0;
    public int userClickCount = 0;
    public long lastAdTime = 0;
    public int interstitialShowCount = 0;
    /** Set once the rating prompt has been shown (or the user has already rated). */
    public boolean ratingHandled = false;
    /** Number of sessions before the rating prompt appears. */
    public int sessionsBeforeRating = 5;

    public List<AdCallback> adListeners = new ArrayList<>();
    public AdNetwork adNetwork = AdNetwork.NONE;
    public InterstitialAd interstitialAd;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public GGInterstitialAd sdkxInterstitial;
    public boolean sdkxLoading = false;
    public boolean adsEnabled = false;
    public boolean admobPending = false;

    /** The screen waiting behind a shown interstitial, started when the ad closes. */
    public Activity adActivity;
    public Intent intentAfterAd;
    public boolean finishAfterStart = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        prefs = PrefsManager.getInstance(this);
        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * The remote config: the "extra" of the check_user response, or null before it arrived.
     */
    public RemoteConfig getConfig() {
        UserService userService = UserService.getInstance(this);
        if (userService.currentUser == null) {
            return null;
        }
        return userService.currentUser.extra;
    }

    public static boolean isFourKResizeEnabled() {
        if (resizeBitmapFlag == -1 && instance != null && instance.prefs != null) {
            resizeBitmapFlag = instance.prefs.sharedPreferences.getInt("fourk_resize_bitmap", 0);
        }
        return resizeBitmapFlag == 1;
    }

    public static boolean isSdkxInitialized() {
        try {
            return GreedyGameAds.isSdkInitialized();
        } catch (Exception | Error e) {
            return false;
        }
    }

    public void incrementSessionCount() {
        sessionCount++;
    }

    public void incrementUserClickCount() {
        userClickCount++;
    }

    /** Counts a click toward the next interstitial. */
    public void tickAdCounter() {
        userClickCount++;
    }

    /** Opening a category counts as a click toward the next interstitial. */
    public void onCategoryOpened() {
        userClickCount++;
    }

    /** The second blur pass (lock screen preview) is applied only when the config enables it. */
    public boolean isDoubleBlurEnabled() {
        RemoteConfig config = getConfig();
        return config != null && config.isDoubleBlurryEnabled();
    }

    public boolean isExtraBlurEnabled() {
        return isDoubleBlurEnabled();
    }

    /**
     * The rating prompt: the Play in-app review flow on the home screen when the config asks for
     * it (show_in_app_review "1"), otherwise the app's own rating dialog.
     */
    public void showRatingDialog(Activity activity) {
        RemoteConfig config = getConfig();
        if (activity instanceof HomeActivity && config != null && "1".equals(config.showInAppReview)) {
            final HomeActivity homeActivity = (HomeActivity) activity;
            final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> homeActivity.onReviewTaskComplete(reviewManager, task));
            return;
        }
        ProfileFragment.rateApp(activity);
    }

    /** Fetches the config (check_user) again. */
    public void syncServerConfig() {
        try {
            UserService.getInstance(this).checkUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the alarm that starts ClearFromRecentService (with "isFromAlarm") to sync the config
     * later. HomeActivity.onDestroy cancels the same PendingIntent (request code 5222).
     */
    public static void scheduleAlarm(Context context) {
        try {
            Intent intent = new Intent(context, ClearFromRecentService.class);
            intent.putExtra("isFromAlarm", true);
            PendingIntent actionIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                actionIntent = PendingIntent.getForegroundService(context, 5222, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                actionIntent = PendingIntent.getService(context, 5222, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SYNC_ALARM_DELAY, actionIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int lastAdListenerIndex(EverPicApplication application) {
        return application.adListeners.size() - 1;
    }

    /**
     * True when the config lets an interstitial be shown now: ads not disabled, enough clicks
     * since the last ad (ad_freq_count), enough time since the last ad (ad_freq_time, ms),
     * the session and ad-click limits not reached.
     */
    public boolean isInterstitialDue() {
        RemoteConfig config = getConfig();
        if (config == null || "1".equals(config.getAdDisable())) {
            return false;
        }
        int freqCount = parseInt(config.getAdFreqCount(), 0);
        if (userClickCount < freqCount) {
            return false;
        }
        long freqTime = parseInt(config.getAdFreqTime(), 0);
        if (lastAdTime > 0 && System.currentTimeMillis() - lastAdTime < freqTime) {
            return false;
        }
        int sessionLimit = config.getTotalAdCountInSession();
        if (sessionLimit > 0 && interstitialShowCount >= sessionLimit) {
            return false;
        }
        int clickLimit = config.getInterstitialDisableCount();
        if (clickLimit > 0 && prefs != null && prefs.getInterstitialClickCount() >= clickLimit) {
            return false;
        }
        return true;
    }

    public static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Starts the intent; when an interstitial is loaded and due, the ad is shown first and the
     * intent is started when it closes (finishAdActivity). With finish, the calling activity is
     * closed after the start.
     */
    public static void showAdThenStart(Activity activity, Intent intent, boolean finish) {
        EverPicApplication application = instance;
        if (application != null && activity != null && application.isInterstitialDue()) {
            try {
                if (application.interstitialAd != null && application.interstitialAd.isLoaded()) {
                    application.holdForAd(activity, intent, finish);
                    application.interstitialAd.show();
                    return;
                }
                if (application.sdkxInterstitial != null && application.sdkxInterstitial.isAdLoaded()) {
                    application.holdForAd(activity, intent, finish);
                    application.sdkxInterstitial.show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                application.adActivity = null;
                application.intentAfterAd = null;
            }
        }
        if (activity != null) {
            activity.startActivity(intent);
            if (finish) {
                activity.finish();
            }
        }
    }

    public final void holdForAd(Activity activity, Intent intent, boolean finish) {
        adActivity = activity;
        intentAfterAd = intent;
        finishAfterStart = finish;
        adDisplayed = true;
        lastAdTime = System.currentTimeMillis();
        userClickCount = 0;
        interstitialShowCount++;
        // HomeActivity.loadInterstitialAd reads this for its once-per-day rule.
        if (prefs != null) {
            prefs.sharedPreferences.edit().putString("LAST_ADS_DISPLAY_DATE", AppUtils.getCurrentDate()).apply();
        }
    }

    /**
     * Called when an interstitial closes: starts the screen that waited behind it.
     */
    public static void finishAdActivity(EverPicApplication application) {
        Activity activity = application.adActivity;
        Intent intent = application.intentAfterAd;
        application.adActivity = null;
        application.intentAfterAd = null;
        if (activity != null && intent != null && !activity.isFinishing()) {
            try {
                activity.startActivity(intent);
                if (application.finishAfterStart) {
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the AdMob interstitial HomeActivity prepared for the chosen network; its events go to
     * the listener (the last entry of adListeners) through AdmobInterstitialListener.
     */
    public void requestAdmobAd(AdCallback callback) {
        if (adNetwork != AdNetwork.ADMOB || interstitialAd == null) {
            return;
        }
        try {
            if (interstitialAd.isLoaded()) {
                return;
            }
            Activity activity = callback instanceof Activity ? (Activity) callback : null;
            interstitialAd.setAdListener(new AdmobInterstitialListener(this, activity) {
                @Override
                public void onAdLoaded() {
                    adLoading = false;
                    loadedAdCount++;
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                    adLoading = false;
                    super.onAdFailedToLoad(error);
                }
            });
            adLoading = true;
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            adLoading = false;
            e.printStackTrace();
        }
    }

    /**
     * Fallback after an AdMob failure: loads the SDKx (GreedyGame) interstitial when the SDK is
     * initialised and the config enables it with a unit id.
     */
    public void loadSdkxIfEnabled(Activity activity) {
        if (activity == null || sdkxLoading || !isSdkxInitialized()) {
            return;
        }
        RemoteConfig config = getConfig();
        if (config == null || !config.isAdxInterstitialEnabled() || AppUtils.isBlank(config.getAdxInterstitialId())) {
            return;
        }
        try {
            if (sdkxInterstitial == null) {
                sdkxInterstitial = new GGInterstitialAd(activity, config.getAdxInterstitialId());
            }
            if (sdkxInterstitial.isAdLoaded()) {
                return;
            }
            sdkxLoading = true;
            adLoading = true;
            sdkxInterstitial.loadAd(new GGInterstitialEventsListener() {
                @Override
                public void onAdLoaded() {
                    sdkxLoading = false;
                    adLoading = false;
                    loadedAdCount++;
                    if (adListeners.size() > 0) {
                        adListeners.get(lastAdListenerIndex(EverPicApplication.this)).onAdLoaded();
                    }
                }

                @Override
                public void onAdLoadFailed(AdErrors cause) {
                    sdkxLoading = false;
                    adLoading = false;
                    Log.i("SDKx", "SDKx interstitial failed: " + cause);
                    if (adListeners.size() > 0) {
                        adListeners.get(lastAdListenerIndex(EverPicApplication.this)).onAdFailedToLoad(0);
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    finishAdActivity(EverPicApplication.this);
                    if (adListeners.size() > 0) {
                        adListeners.get(lastAdListenerIndex(EverPicApplication.this)).onAdClosed();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        } catch (Exception e) {
            sdkxLoading = false;
            adLoading = false;
            e.printStackTrace();
        }
    }

    /**
     * Loads the Facebook interstitial shown on leaving the detail screen, when the config enables
     * the download ad and names its placement.
     */
    public static void loadDownloadInterstitial(Activity activity) {
        EverPicApplication application = instance;
        if (application == null || activity == null) {
            return;
        }
        RemoteConfig config = application.getConfig();
        if (config == null || "1".equals(config.getAdDisable()) || !config.isDownloadAdEnabled()
                || AppUtils.isBlank(config.getFbDownloadAdUnit())) {
            return;
        }
        try {
            if (application.facebookInterstitial != null && application.facebookInterstitial.isAdLoaded()) {
                return;
            }
            application.facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, config.getFbDownloadAdUnit());
            application.facebookInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded Facebook interstitial (if any) and closes the activity.
     */
    public static void showFacebookInterstitial(Activity activity) {
        EverPicApplication application = instance;
        try {
            if (application != null && application.facebookInterstitial != null
                    && application.facebookInterstitial.isAdLoaded()
                    && !application.facebookInterstitial.isAdInvalidated()) {
                application.facebookInterstitial.show();
                adDisplayed = true;
                application.lastAdTime = System.currentTimeMillis();
                application.interstitialShowCount++;
                application.facebookInterstitial = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    /**
     * Connection state of the application context.
     */
    public static class NetworkHelper {
        public boolean isConnected() {
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
