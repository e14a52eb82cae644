/*
 * Runs the app's launch screen. onCreate records navigation-bar metrics, resets session ad
 * counters and daily preferences, and plays a three-second animation over an event or default
 * splash image. It then starts the user check, either directly or after an install-referrer
 * lookup. Results come back through handle on channel 3: event 8 runs the user check, and event 3
 * stores ad settings from the remote config, picks a splash interstitial network or none, and
 * requests content data. The public flags are shared with listeners that receive this activity and
 * call proceedToNext, which shows a pending ad and opens HomeActivity once every gate is clear.
 */
package hd.uhd.live;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener;
import com.greedygame.core.models.general.AdErrors;

import g.a.a.database.PrefsManager;
import app.ads.NativeAdManager;
import app.ads2.FinishClickListener;
import app.ads2.InstallReferrerHandler;
import app.ads2.RelaunchClickListener;
import app.ads2.SplashAdListener;
import app.ads2.SplashRequestListener;
import app.api.CachedConfigRequest;
import app.events2.ChannelRegistry;
import app.events2.EventHandler;
import app.model.RemoteConfig;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import app.service.WebService;
import app.service.UserService;
import g.a.a.network.BaseApiRequest;
import wallpaper.util.AppUtils;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.CustomAlertDialog;

import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends AppCompatActivity implements EventHandler {
    /**
     * AdMob splash interstitial, created in handle only when a splash unit ID is stored;
     * proceedToNext shows it once it is loaded while adDismissed is still false.
     */
    public InterstitialAd adMobInterstitial;
    /**
     * Interstitial from the GG SDK, created once in loadInterstitialAd and set back to null by
     * destroyInterstitial after a load failure or a close.
     */
    public GGInterstitialAd ggInterstitial;
    public boolean ggAdEnabled;
    /**
     * Gate flags read by proceedToNext. animationFinished starts true and becomes false only after
     * the animator has started, so a failed animation never blocks navigation. adShown guards
     * against a second show call, and adDismissed marks the splash ad as closed, failed or
     * skipped.
     */
    public boolean animationFinished = true, adLoadReady, adShown = false, adDismissed = false;
    /**
     * Preferences singleton, assigned early in onCreate because the navigation-bar step,
     * showSplashMessage and saveAdConfig all read it.
     */
    public PrefsManager prefs;

    /**
     * Step order matters: prefs is assigned before anything writes preferences, setContentView
     * comes before every findViewById, and the channel 3 listener is added before the user check
     * or referrer lookup can dispatch events back here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.requestNoTitle(SplashActivity.this);

        super.onCreate(savedInstanceState);

        AppUtils.renameLegacyFolder();

        com.appnext.base.Appnext.init(SplashActivity.this);

        prefs = PrefsManager.getInstance(SplashActivity.this);

        // The helper's answer is checked against measured heights, because a bar is counted only
        // when the real display is more than 10 pixels taller than the usable area.
        boolean hasNavigationBar = AppUtils.deviceHasNavigationBar(SplashActivity.this);
        if (hasNavigationBar) {
            int realHeight = getRealScreenHeight(SplashActivity.this);
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Example: a real height of 2340 and usable height of 2214 give 126, so the flag stays
            // true and 126 is stored. A difference of 15 keeps the flag true but stores 0. If
            // reflection fails, realHeight is 0, the difference is negative and the flag becomes
            // false.
            int navigationBarHeight = realHeight - screenHeight;
            hasNavigationBar = navigationBarHeight > 10;

            if (navigationBarHeight > 20) {
                prefs.sharedPreferences.edit().putInt("NavigationbarHeight", navigationBarHeight).commit();
            } else {
                prefs.sharedPreferences.edit().putInt("NavigationbarHeight", 0).commit();
            }
        }
        // Written on every launch, so a device without a bar stores false and any earlier true
        // value is replaced.
        prefs.sharedPreferences.edit().putBoolean("HasNavigationbar", hasNavigationBar).commit();

        // Clears per-session ad counters on the application object so the throttling state of a
        // previous session does not carry over into this launch.
        EverPicApplication application = EverPicApplication.instance;
        if (application != null) {
            application.lastAdTime = 0;
            application.userClickCount = 0;
            application.interstitialShowCount = 0;
        }
        EverPicApplication.adDisplayed = false;
        EverPicApplication.loadedAdCount = 0;

        EverPicApplication.resizeBitmapFlag = -1;

        // Resets the shared native ad manager: source mode 0, cached AdMob natives dropped, and
        // both static cache limits set to -1. Errors while clearing the list are ignored.
        NativeAdManager nativeAdManager = NativeAdManager.instance;
        if (nativeAdManager != null) {
            nativeAdManager.adSourceMode = 0;
            try {
                if (nativeAdManager.admobAds != null && nativeAdManager.admobAds.size() > 0) {
                    nativeAdManager.admobAds.clear();
                }
            } catch (Exception ex) {
            }
        }
        NativeAdManager.cachedAdsPerPage = -1;
        NativeAdManager.cachedAdLimit = -1;

        Context applicationContext = getApplicationContext();
        // Created only if missing, after the reset above, so an existing manager keeps its
        // identity but loses its cached state.
        if (NativeAdManager.instance == null) {
            NativeAdManager.instance = new NativeAdManager(applicationContext);
        }
        setContentView(R.layout.activity_splash);

        AppUtils.adjustNavigationBarView(SplashActivity.this);

        final ImageView splashAnimView = (ImageView) findViewById(R.id.ivTemp);
        try {
            // The vector drawable animates itself. The separate ValueAnimator below only measures
            // the three seconds, and its end callback is what releases the animation gate.
            AnimatedVectorDrawableCompat splashAnimation = AnimatedVectorDrawableCompat.create(SplashActivity.this, R.drawable.ic_splash_temp_img__);
            splashAnimView.setImageDrawable(splashAnimation);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(3000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationFinished = true;
                    proceedToNext();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            splashAnimation.start();
            animator.start();
            splashAnimView.setVisibility(View.VISIBLE);
            // Set after start; the end callback runs later on the main thread, so it cannot be
            // overwritten by this assignment.
            animationFinished = false;
        } catch (Exception ex) {
            animationFinished = true;
            splashAnimView.setVisibility(View.VISIBLE);
            splashAnimView.setImageResource(R.drawable.ic_splash_temp_img__);
            proceedToNext();
            ex.printStackTrace();
        } catch (Error ex) {
            animationFinished = true;
            splashAnimView.setVisibility(View.VISIBLE);
            splashAnimView.setImageResource(R.drawable.ic_splash_temp_img__);
            proceedToNext();
            ex.printStackTrace();
        }

        AudienceNetworkAds.initialize(getApplicationContext());

        // Daily counters reset when no open date is stored or the stored date differs from today.
        // Both cases then save today's date, so the reset happens once per calendar day.
        String lastOpenDate = prefs.getString("LAST_APP_OPEN_DATE");

        String todayDate = AppUtils.getCurrentDate();

        if (AppUtils.isBlank(lastOpenDate)) {
            prefs.resetDailyValues();
            prefs.sharedPreferences.edit().putString("LAST_APP_OPEN_DATE", todayDate).commit();
        } else if (!todayDate.equals(lastOpenDate)) {
            prefs.resetDailyValues();
            prefs.sharedPreferences.edit().putString("LAST_APP_OPEN_DATE", todayDate).commit();
        }

        Log.i("HashKey", "HashKey" + AppUtils.getAppSignatureHash(SplashActivity.this));
        final ImageView img = (ImageView) findViewById(R.id.img);
        String splashFolderPath = AppUtils.getEventsFolderPath();
        File splashFolder = new File(splashFolderPath);
        boolean isSplashUse = false;

        // Event splash: the first file in the events folder is shown when its name, up to the
        // first dot, holds a dd-MM-yyyy expiry date still in the future.
        if (splashFolder.isDirectory() && splashFolder.list().length > 0) {
            try {
                File[] listFile = splashFolder.listFiles();
                File f = listFile[0];
                // With no dot the whole name is taken as the date; a name that begins with a dot
                // gives an empty string, which counts as expired below.
                String currentSplashExpDate = f.getName();
                if (f.getName().contains("."))
                    currentSplashExpDate = f.getName().substring(0, f.getName().indexOf("."));

                Date currentDate = Calendar.getInstance().getTime();
                // This formatted date only feeds the log line; the expiry test below compares Date
                // objects.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String currentDateStr = sdf.format(currentDate);
                System.out.println("Today : " + currentDateStr);
                boolean isExpired = false;
                if (!TextUtils.isEmpty(currentSplashExpDate)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        // The parsed date is midnight at the start of the named day, so the splash
                        // counts as expired from that day on. A name that fails to parse leaves
                        // isExpired false and the splash is still shown.
                        Date strDate = dateFormat.parse(currentSplashExpDate);
                        Date nowDate = new Date();
                        if (nowDate.after(strDate))
                            isExpired = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    isExpired = true;
                }

                // Expired: the whole events folder and the stored splash message are cleared, so
                // later launches fall back to the default splash.
                if (isExpired) {
                    try {
                        File splashFolder1 = new File(AppUtils.getEventsFolderPath());
                        AppUtils.deleteRecursively(splashFolder1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    prefs.sharedPreferences.edit().putString("splash_msg", "").commit();
                    try {
                        if (f.exists())
                            f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSplashUse = false;
                } else {
                    // the event splash counts as used even if showing it fails
                    isSplashUse = true;
                    try {
                        showSplashMessage(f.getName());
                        loadSplashImage(f, img);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the folder falls through to the default splash.
                isSplashUse = false;
            }
        }

        if (!isSplashUse) {
            // Default splash: if the path is a directory, its first file is used; otherwise the
            // path itself is treated as the image file.
            String splashPath = AppUtils.getSplashFolderPath() + "/splash";
            try {
                File defaultSplashFile = new File(AppUtils.getSplashFolderPath() + "/splash");
                if (defaultSplashFile.isDirectory()) {
                    File[] listFile = defaultSplashFile.listFiles();
                    splashPath = listFile[0].getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            File f = new File(splashPath);
            if (f.exists()) {
                loadSplashImage(f, img);
            } else {
                // Bundled image used when no downloaded splash file exists.
                img.setImageResource(R.mipmap.ic_splash__);
            }
        }

        // Subscribes to channel 3 so that events 3 and 8 reach handle; the matching removal is in
        // onDestroy.
        ChannelRegistry.getInstance().getChannel(3).addListener(SplashActivity.this, 1000);

        if (AppUtils.isOnline(SplashActivity.this)) {
            PrefsManager prefsManager = PrefsManager.getInstance(SplashActivity.this);
            // When a referrer ID exists and has already been sent, the user check runs at once and
            // the referrer lookup is skipped.
            boolean referrerSent = prefsManager.sharedPreferences.getBoolean("REFERER_SEND", false);
            if (!TextUtils.isEmpty(prefsManager.getReferrerId()) && referrerSent) {
                UserService userService = UserService.getInstance(getApplicationContext());
                AppUtils.getDeviceId();
                userService.checkUser();
            } else {
                // The advertising ID is fetched off the main thread, and the referrer work then
                // moves back onto the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        AppUtils.getAdvertisingId(SplashActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EverPicApplication application = EverPicApplication.instance;
                                try {
                                    // If the referrer was already received, event 8 is dispatched
                                    // and handle runs the user check. Otherwise the Play
                                    // install-referrer client connects, and InstallReferrerHandler
                                    // receives the application to continue from there.
                                    if ((application.prefs = PrefsManager.getInstance(EverPicApplication.appContext)).isReferrerReceived()) {
                                        ChannelRegistry.getInstance().getChannel(3).dispatch(8, null);
                                    } else {
                                        (application.referrerClient = InstallReferrerClient.newBuilder(application).build()).startConnection(new InstallReferrerHandler(application));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // A failure still dispatches event 8, so the user check is
                                    // never lost to a referrer error.
                                    ChannelRegistry.getInstance().getChannel(3).dispatch(8, null);
                                }
                            }
                        });
                    }
                }.start();
            }
        } else {
            // Offline: a dialog that can't be dismissed, whose RE-TRY action is handled by
            // RelaunchClickListener with this activity. No user check starts, so proceedToNext
            // never navigates on this launch.
            CustomAlertDialog dialog = new CustomAlertDialog(SplashActivity.this);
            dialog.setDialogTitle("Internet error");
            dialog.setDialogMessage("Please connect with your internet or wifi and Click on \'RE-TRY\'");
            dialog.setPositiveAction("RE-TRY", new RelaunchClickListener(SplashActivity.this));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(null);
            dialog.show();
        }

        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        // Shown as "v1.0" if the version name can't be read.
        String versionName = "1.0";
        try {
            versionName = AppUtils.getVersionName(SplashActivity.this);
        } catch (Exception ex) {
            versionName = "1.0";
            ex.printStackTrace();
        }
        tvVersion.setText("v" + versionName);
    }

    /**
     * Calls Display.getRealMetrics through reflection to get the full screen height including
     * system bars. Returns 0 when the call or the window service fails.
     */
    public static int getRealScreenHeight(Context context) {
        int realHeight = 0;
        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            try {
                Display.class.getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, metrics);
                realHeight = metrics.heightPixels;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
        }
        return realHeight;
    }

    /**
     * splash_msg holds the message text followed by "_" and the splash file name. Example: "Sale
     * today_a.png" with name "a.png" shows "Sale today". If nothing is left, the view is hidden,
     * and a stored message for a different file is cleared.
     */
    public final void showSplashMessage(String splashName) {
        String splashTxt = prefs.getString("splash_msg");
        if (!TextUtils.isEmpty(splashTxt)) {
            if (splashTxt.contains(splashName)) {
                // replaceAll treats the name as a regular expression, so a dot in the file name
                // matches any character.
                splashTxt = splashTxt.replaceAll("_" + splashName, "");
                TextView tvMsg = (TextView) findViewById(R.id.tvMsg);
                if (!AppUtils.isBlank(splashTxt)) {
                    tvMsg.setText(splashTxt);
                    tvMsg.setVisibility(View.VISIBLE);
                } else {
                    tvMsg.setVisibility(View.GONE);
                }
            } else {
                prefs.sharedPreferences.edit().putString("splash_msg", "").commit();
            }
        }
    }

    /**
     * Loads the file through Glide with every disk-cache strategy on and the memory cache skipped,
     * so each launch decodes from disk rather than reusing a bitmap held in memory.
     */
    public final void loadSplashImage(File f, ImageView img) {
        Uri splashUri = Uri.fromFile(f);
        RequestManager requestManager = Glide.with(SplashActivity.this);
        requestManager.asDrawable().load(splashUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(img);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops channel 3 events from reaching a destroyed activity.
        ChannelRegistry.getInstance().getChannel(3).removeListener(SplashActivity.this);
    }

    /**
     * Loads the GG interstitial when the SDK is initialized, the config enables it and a unit ID
     * is present. Every other path sets adDismissed and calls proceedToNext so navigation is not
     * held up.
     */
    public final void loadInterstitialAd() {
        boolean validId = false;
        boolean splashAdEnabled = false;
        if (EverPicApplication.isSdkxInitialized()) {
            try {
                // Config reads sit in try blocks, so a missing config leaves the defaults false
                // and null, which skips the ad.
                splashAdEnabled = EverPicApplication.instance.getConfig().isAdxInterstitialEnabled();
            } catch (Exception ex) {

            } catch (Error ex) {
            }
            String adxUnitId = null;
            try {
                adxUnitId = EverPicApplication.instance.getConfig().adxInterstitialId;
            } catch (Exception ex) {
            }
            if (!AppUtils.isBlank(adxUnitId)) {
                validId = true;
            } else {
                validId = false;
            }
            Log.i("SDKx", "SDKx Splash" + "lodSDKXInterstitial 2");
            if (validId && splashAdEnabled) {
                // Created only once; a later call reuses the existing instance.
                if (ggInterstitial == null) {
                    ggInterstitial = new GGInterstitialAd(SplashActivity.this, adxUnitId);
                    Log.i("SDKx", "SDKx Splash " + "lodSDKXInterstitial 3");
                }
            }
            // An instance that already reports a loaded ad also takes the else branch, which marks
            // the ad dismissed instead of loading again.
            if (ggInterstitial != null && !ggInterstitial.isAdLoaded() && validId && splashAdEnabled) {
                Analytics.logEvent("Advertise", "Adx", "SDKx-AdRequest");
                Log.i("SDKx", "SDKx Splash " + "lodSDKXInterstitial AdRequest");
                ggInterstitial.loadAd(new GGInterstitialEventsListener() {
                    // Per-request guards so a repeated load or failure callback is handled only
                    // once.
                    boolean failureHandled = false, loadHandled = false;

                    @Override
                    public void onAdLoadFailed(AdErrors error) {
                        if (!failureHandled) {
                            failureHandled = true;
                            ggAdEnabled = false;
                            try {
                                Log.i("SDKx", "SDKx Splash " + "InterstitialFailed::" + error.toString());
                                Analytics.logEvent("Advertise", "Adx", "SDKx-AdFail " + error.toString());
                            } catch (Exception ex) {
                            }
                            // On failure the ad is destroyed, then adDismissed lets proceedToNext
                            // open the home screen if the other gates are clear.
                            destroyInterstitial(SplashActivity.this);
                            adDismissed = true;
                            proceedToNext();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("SDKx Splash " + "onAdLoaded", "SDKx Splash " + "onAdClosed");
                        // Closing the ad releases the ad gate. proceedToNext runs before the
                        // destroy, and it uses only the flags at that point.
                        adDismissed = true;
                        proceedToNext();
                        destroyInterstitial(SplashActivity.this);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("SDKx", "Ad Left Application");
                    }

                    @Override
                    public void onAdLoaded() {
                        String msg = "SDKx Splash" + "InterstitialLoaded Splash :: true";
                        Log.i("SDKx", msg);
                        if (!loadHandled) {
                            loadHandled = true;
                            ggAdEnabled = false;
                            Log.i("SDKx", "SDKx Splash " + "InterstitialLoaded :: true");
                            Analytics.logEvent("Advertise", "admob", "onAdLoaded");
                            EverPicApplication application = EverPicApplication.instance;
                            if (application != null) {
                                // Records the ad time and sets the click count to -1 in the
                                // application's session counters, which were zeroed in onCreate.
                                application.lastAdTime = System.currentTimeMillis();
                                application.userClickCount = -1;
                            }
                            // With adDismissed still false, this call shows the ad if adLoadReady
                            // is true; otherwise a later proceedToNext shows it.
                            proceedToNext();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        Log.i("SDKx", "SDKx Splash " + "InterstitialShown");
                        Analytics.logEvent("Advertise", "Adx", "SDKx-AdOpen");
                    }
                });
            } else {
                // No load is requested, so the ad gate opens immediately.
                adDismissed = true;
                proceedToNext();
            }
        } else {
            Log.i("SDKx", "SDKx Splash Not Initialize");
            adDismissed = true;
            proceedToNext();
        }
    }

    /**
     * Called from the animation end, ad callbacks and outside listeners, and acts only when its
     * flags allow. Navigation needs adDismissed, adLoadReady and animationFinished all true. With
     * only adLoadReady true it shows a loaded interstitial, and otherwise it does nothing until a
     * later call.
     */
    public final void proceedToNext() {
        if (adDismissed && adLoadReady) {
            if (animationFinished) {
                UserService userService = UserService.getInstance(SplashActivity.this);
                // Without a user from the user check, the app can't continue and a dialog closes
                // it instead.
                if (userService.currentUser != null) {
                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        Bundle extras = getIntent().getExtras();
                        // The "google.message_id" key marks a launch from a Firebase message,
                        // whose img_details JSON can point straight at a wallpaper.
                        if (extras != null && extras.containsKey("google.message_id")) {
                            String imgDetails = extras.getString("img_details", "");
                            if (!AppUtils.isBlank(imgDetails)) {
                                try {
                                    // The first wallpaper in the parsed list replaces all extras,
                                    // which become a Bundle holding only "post". On a parse error
                                    // or an empty list, the original extras are forwarded
                                    // unchanged.
                                    Wallpaper wallpaper = new Gson().fromJson(imgDetails, WallpaperListResponse.class)
                                            .wallpapers.get(0);
                                    extras = new Bundle();
                                    extras.putSerializable("post", wallpaper);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        intent.putExtras(extras);
                    }
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from HomeActivity
                    // does not return here.
                    finish();
                } else {
                    // The OK action goes to FinishClickListener with this activity, and the dialog
                    // can't be dismissed by other means.
                    CustomAlertDialog dialog = new CustomAlertDialog(SplashActivity.this);
                    dialog.setDialogTitle("Server under development");
                    dialog.setDialogMessage("Server under development. Please try again later.");
                    dialog.setPositiveAction("OK", new FinishClickListener(SplashActivity.this));
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setView(null);
                    dialog.show();

                }
            }

        } else if (adLoadReady) {
            // The AdMob ad is tried first, and adShown is not set on this path.
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                if (!adShown) {
                    adMobInterstitial.show();
                }
            } else if (ggInterstitial != null && ggInterstitial.isAdLoaded()) {
                if (!adShown) {
                    // Set before show so that a later call, such as the animation end, can't show
                    // the same ad twice.
                    adShown = true;
                    ggInterstitial.show();
                    Log.i("SDKx", "SDKx Splash" + ":: AdShow Call");
                } else {
                    Log.i("SDKx", "SDKx Splash" + ":: AdShow Skip");
                }
            }
        }
    }

    /**
     * Copies ad settings from the current user's remote config into preferences. It must run
     * before handle reads admob_splash_ads_id.
     */
    public static void saveAdConfig(SplashActivity activity) {
        try {
            UserService userService = UserService.getInstance(activity.getApplication());
            RemoteConfig extra = userService.currentUser.extra;
            int resizeBitmapFlag;
            try {
                // A non-numeric value stores 0; a null user or config skips this key through the
                // outer catch.
                resizeBitmapFlag = Integer.parseInt(extra.fourKResizeBitmap);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                resizeBitmapFlag = 0;
            }
            activity.prefs.sharedPreferences.edit().putInt("fourk_resize_bitmap", resizeBitmapFlag).commit();
        } catch (Exception ex) {

        }
        // One try for all IDs: the first null stops the later writes, while keys already written
        // stay.
        try {
            UserService userService = UserService.getInstance(activity.getApplication());
            String bannerId = userService.currentUser.extra.admobBannerId;
            activity.prefs.sharedPreferences.edit().putString("admob_banner_id", bannerId).commit();

            userService = UserService.getInstance(activity.getApplication());
            String interstitialId = userService.currentUser.extra.admobInterstitialId;
            activity.prefs.sharedPreferences.edit().putString("admob_interstitial_id", interstitialId).commit();

            userService = UserService.getInstance(activity.getApplication());
            String nativeId = userService.currentUser.extra.admobNativeId;
            activity.prefs.sharedPreferences.edit().putString("admob_native_id", nativeId).commit();

            userService = UserService.getInstance(activity.getApplication());
            String rewardId = userService.currentUser.extra.admobRewardedId;
            activity.prefs.sharedPreferences.edit().putString("admob_rewarded_id", rewardId).commit();

            userService = UserService.getInstance(activity.getApplication());
            String facebookNativeId = userService.currentUser.extra.fbNativeId;
            activity.prefs.sharedPreferences.edit().putString("fb_native_id", facebookNativeId).commit();

            userService = UserService.getInstance(activity.getApplication());
            RemoteConfig extra = userService.currentUser.extra;
            // A blank splash ID is normalized to "" in the config object itself as well as in
            // preferences.
            if (AppUtils.isBlank(extra.admobSplashId)) {
                extra.admobSplashId = "";
            }
            String splashId = extra.admobSplashId;
            activity.prefs.sharedPreferences.edit().putString("admob_splash_ads_id", splashId).commit();

        } catch (Exception ex) {

        }

    }


    /**
     * Handles channel 3 events. Returns 2 for events 3 and 8, which it handles, and 3 for any
     * other ID. Both handled cases move their work onto the UI thread.
     */
    @Override
    public int handle(final int eventId, final Object data) {
        int result = 2;
        switch (eventId) {
            case 3:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseAnalytics.getInstance(SplashActivity.this).setUserId(prefs.getUserId());
                        } catch (Exception ex) {
                        } catch (Error ex) {
                        }
                        // Must come before the AdMob branch below, which reads the splash unit ID
                        // this call stores.
                        saveAdConfig(SplashActivity.this);

                        // decides which splash ad (if any) is shown; the content request below always runs
                        adSetup:
                        {
                            // The splash ad is considered only for store installs; otherwise the
                            // ad gate opens at once.
                            if (AppUtils.isInstalledFromStore(getApplicationContext())) {
                                try {
                                    UserService userService = UserService.getInstance(getApplication());
                                    // "1" disables ads. An exception here, such as a null user, is
                                    // logged and the next check still runs.
                                    String adStatus = userService.currentUser.extra.getAdDisable();
                                    if (adStatus.equalsIgnoreCase("1")) {
                                        adDismissed = true;
                                        proceedToNext();
                                        break adSetup;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                try {
                                    UserService userService = UserService.getInstance(getApplication());
                                    RemoteConfig extra = userService.currentUser.extra;
                                    // A missing adSplash value is treated as "0", meaning no
                                    // splash ad.
                                    if (TextUtils.isEmpty(extra.adSplash))
                                        extra.adSplash = "0";
                                    if (extra.adSplash.equalsIgnoreCase("0")) {
                                        adDismissed = true;
                                        proceedToNext();
                                        break adSetup;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                boolean adxInterstitialEnabled = false;

                                try {
                                    adxInterstitialEnabled = EverPicApplication.instance.getConfig().isAdxInterstitialEnabled();
                                } catch (Exception ex) {

                                } catch (Error ex) {
                                }

                                // Non-organic path: with the splash flag "1", no ads yet this
                                // session and the GG interstitial enabled, the GG ad is loaded
                                // only when the organic session count is above 0; otherwise no ad
                                // is shown. AdMob is tried only when this path does not apply.
                                if (EverPicApplication.instance != null && EverPicApplication.instance.getConfig() != null &&
                                        EverPicApplication.instance.getConfig().isShowAdxForNonOrganic()) {
                                    RemoteConfig config = EverPicApplication.instance.getConfig();
                                    boolean adxSplash = false;
                                    if (!TextUtils.isEmpty(config.showAdxForSplash) && config.showAdxForSplash.equals("1"))
                                        adxSplash = true;

                                    if (adxSplash && EverPicApplication.instance.getConfig().getTotalAdCountInSession() == 0 &&
                                            adxInterstitialEnabled) {
                                        if (EverPicApplication.instance.getConfig().getTotalAdCountInSessionOrg() > 0) {
                                            loadInterstitialAd();
                                            break adSetup;
                                        } else {
                                            adDismissed = true;
                                            proceedToNext();
                                            break adSetup;
                                        }

                                    }
                                }


                                // Read back from preferences, where saveAdConfig stored it just
                                // above.
                                String splashAdUnitId = PrefsManager.getInstance(SplashActivity.this).getString("admob_splash_ads_id");

                                if (!AppUtils.isBlank(splashAdUnitId)) {
                                    adMobInterstitial = new InterstitialAd(SplashActivity.this);
                                    adMobInterstitial.setAdUnitId(splashAdUnitId);
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    adMobInterstitial.loadAd(adRequest);
                                    // The listener is attached after loadAd and receives this
                                    // activity.
                                    adMobInterstitial.setAdListener(new SplashAdListener(SplashActivity.this));
                                } else {
                                    adDismissed = true;
                                    proceedToNext();
                                }
                            } else {
                                adDismissed = true;
                                proceedToNext();
                            }
                        }

                        // Resets the resize flag before the content request, whichever ad branch
                        // was taken.
                        EverPicApplication.resizeBitmapFlag = -1;
                        PrefsManager prefsManager = PrefsManager.getInstance(SplashActivity.this);
                        WebService webService = new WebService(SplashActivity.this);
                        String url = "https://api.example/wallpaper/api/v1/" + "get_category_with_img_new.php";
                        webService.callback = new SplashRequestListener(SplashActivity.this);
                        BaseApiRequest request = new CachedConfigRequest(webService.context, url, webService);
                        // The request is tagged with status code 104 and reports to
                        // SplashRequestListener, which receives this activity.
                        request.statusCode = 104;
                        request.execute();

                    }
                });
                break;
            // Event 8, dispatched from the referrer step in onCreate, runs the same user check as
            // the direct path there.
            case 8:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserService userService = UserService.getInstance(getApplicationContext());
                        AppUtils.getDeviceId();
                        userService.checkUser();
                    }
                });
                break;
            default:
                // Unhandled event IDs return 3 instead of 2.
                result = 3;
                break;
        }
        return result;
    }

    /**
     * Destroys and clears the GG interstitial. When the field is already null, the exception is
     * caught and only logged.
     */
    public static void destroyInterstitial(SplashActivity activity) {
        try {
            Log.i("SDKx Splash " + "onAdDestroy", "SDKx Splash " + "destroy");
            activity.ggInterstitial.destroy();
            activity.ggInterstitial = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static entry point for code that holds the activity.
     */
    public static void callLoadInterstitialAd(SplashActivity activity) {
        activity.loadInterstitialAd();
    }

    /**
     * Static entry point that lets listeners re-run the navigation gate.
     */
    public static void callProceedToNext(SplashActivity activity) {
        activity.proceedToNext();
    }

}
