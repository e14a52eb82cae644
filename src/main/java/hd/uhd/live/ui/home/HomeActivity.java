/*
 * Runs the app's main screen: a bottom navigation bar switches among several wallpaper list
 * fragments and a category fragment that share one container, while choices from a side drawer are
 * posted as tasks. Each tab's fragment is added hidden on first use and then shown in place of the
 * current one. onCreate wires the views, starts native and interstitial ad loading, resets the
 * session counter, registers this activity on two event channels and calls initHome, which checks
 * update and maintenance flags, restores or creates the popular fragment and opens any shared
 * post. Channel events arrive in handle and run on the UI thread, ad callbacks reload the
 * interstitial, and onResume decides whether to show the rating prompt. onDestroy unregisters
 * everything, removes the fragments and drops its references.
 */
package hd.uhd.live.ui.home;

import ZaltaLia.AppOpenManager;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import app.ads.NativeAdManager;
import app.ads.NativeAdsListener;
import app.ads2.BaseAdActivity;
import app.ads2.ClearFromRecentService;
import app.adapter.HomeAdapter;
import g.a.a.database.PrefsManager;
import app.events2.ChannelRegistry;
import app.events2.EventHandler;
import app.model.RemoteConfig;
import app.model.Category;
import app.model.LocalImage;
import app.model.Wallpaper;
import app.service.UserService;
import wallpaper.ui.category.ParentCategoryFragment;
import app.home.callbacks.ActivityFinisher;
import app.home.callbacks.AppStartupTask;
import app.home.callbacks.CacheCleanupTask;
import app.home.callbacks.ColorFadeListener;
import app.home.callbacks.DelayedAdapterRefresh;
import app.home.callbacks.DismissClickListener;
import app.home.callbacks.MenuNavigationTask;
import app.home.callbacks.ReviewFailureListener;
import app.home.callbacks.ReviewSuccessListener;
import app.home.callbacks.UninstallClickListener;
import app.home.callbacks.WallpaperListFragment;
import app.ui.fragments.ProfileFragment;
import wallpaper.util.ActivityHelper;
import wallpaper.util.AdCallback;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;
import wallpaper.util.CustomAlertDialog;
import wallpaper.util.LoggingDownloadListener;
import wallpaper.util.WallpaperType;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.huxq17.download.DownloadConfig;
import com.huxq17.download.Pump;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.fcm.MyFirebaseMessagingService;
import hd.uhd.live.ui.LiveVideo.LiveVideoDetailActivity;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.wallpapers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Handles channel events through handle, ad results through onAdClosed, onAdFailedToLoad and
 * onAdLoaded, and drawer item clicks. Most fields are public, and helper tasks such as
 * MenuNavigationTask and DelayedAdapterRefresh receive this activity as an argument.
 */
public class HomeActivity extends BaseAdActivity implements EventHandler, AdCallback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate, cleared in onDestroy, and read by updateTopColor through the static field.
     */
    public static HomeActivity instance;
    /**
     * Loaded in onCreate before initHome, because loadInterstitialAd reads the last ad display
     * date from it.
     */
    public PrefsManager preferences;
    /**
     * Every fragment transaction here goes through this manager. It is nulled in onDestroy, so the
     * static fragment helpers must not run on this activity after that.
     */
    public FragmentManager fragmentManager;

    /**
     * One reference per bottom tab. Each stays null until its tab is first selected, except
     * popularFragment, which initHome sets. After a state restore, initHome refills them from the
     * fragment manager.
     */
    public ParentCategoryFragment menuFragment;
    public WallpaperListFragment popularFragment;
    public WallpaperListFragment liveFragment;
    public WallpaperListFragment otherFragment;
    public app.ui.home.WallpaperListFragment fourDFragment;
    public BottomNavigationView bottomNavigation;

    public NavigationView navigationView;
    /**
     * Saved state from onCreate. initHome treats a non-null value as a restore and looks up the
     * existing fragments instead of creating the popular one.
     */
    public Bundle inState;
    public ActivityHelper helper;
    public Toolbar toolbar;
    /**
     * Set when a newer version is flagged as required. initHome never resets it, so once true it
     * blocks the shared post and rating steps on every later initHome as well.
     */
    public boolean forceUpdate = false;
    /**
     * Cleared at the start of each initHome and set true only when a newer version exists without
     * a forced update.
     */
    public boolean showAds = false;
    public Handler handler = new Handler();
    /**
     * The start task WallpaperListFragment posts after the first popular page; removed in
     * onDestroy.
     */
    public Runnable startTask;
    /**
     * Fragment now visible in frame_layout. selectTab hides it when another tab is chosen, and
     * onPause and onResume compare it with popularFragment to control auto-scroll.
     */
    public Fragment currentFragment;
    /**
     * Read in showUpdateDialog and used when the Update button is pressed. It stays as it was if
     * reading the user's extra data throws.
     */
    public String storeUrl;

    /**
     * Despite its name, adds nextFrg to frame_layout, puts the add on the back stack and hides it
     * in the same transaction. The fragment is attached but invisible until showFragment reveals
     * it.
     */
    public static void replaceFragment(HomeActivity activity, Fragment nextFrg, String tag) {
        FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
        transaction.add(R.id.frame_layout, nextFrg, tag);
        transaction.addToBackStack(null);
        transaction.hide(nextFrg);
        transaction.commit();
    }

    /**
     * Swaps visibility in a single transaction without a back stack entry, so both fragments stay
     * attached and keep their state.
     */
    public static void showFragment(HomeActivity activity, Fragment curFrg, Fragment nextFrg) {
        FragmentManager fm = activity.fragmentManager;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(curFrg);
        transaction.show(nextFrg);
        transaction.commit();
    }

    /**
     * Static entry point used by handle for event id 3, where it is already running on the UI
     * thread.
     */
    public static void reinitHome(HomeActivity activity) {
        activity.initHome();
    }

    /**
     * Runs DelayedAdapterRefresh on the UI thread with the given delay. handle passes 200 for
     * event id 5.
     */
    public static void refreshAdaptersOnUi(HomeActivity activity, int delayMillis) {
        activity.runOnUiThread(new DelayedAdapterRefresh(activity, delayMillis));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before super.onCreate and setContentView, so this
        // call comes first.
        AppUtils.requestNoTitle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AppUtils.adjustNavigationBarView(this);

        // The application's app-open ad manager may be null. A load is started only when it
        // exists.
        AppOpenManager appOpenManager = EverPicApplication.appOpenManager;
        if (appOpenManager != null) {
            appOpenManager.loadAd();
        }

        instance = this;
        // Global flag, cleared again in onDestroy.
        EverPicApplication.homeScreenOpen = true;
        bottomNavigation = findViewById(R.id.nav_view);
        preferences = PrefsManager.getInstance(this);
        // Kept so that initHome, which runs later and again on reinitHome, can tell a restore from
        // a fresh start.
        inState = savedInstanceState;
        fragmentManager = getSupportFragmentManager();

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        actionBar.setIcon(R.mipmap.ic_launcher);

        EverPicApplication.instance.analytics = FirebaseAnalytics.getInstance(this);

        navigationView = findViewById(R.id.left_nav_view);

        if (!AppUtils.isBlank("")) {
            View footerView = navigationView.getHeaderView(0);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(HomeActivity.this, Class.forName(""));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Drawer choices go to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        bottomNavigation.setItemHorizontalTranslationEnabled(false);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // selectTab returns false for an unknown id or a tab whose fragment is still null,
                // and that leaves the bottom bar's selection unchanged.
                return selectTab(item.getItemId());
            }
        });

        // Must come before requestStoragePermission, which reads helper.activity.
        helper = new ActivityHelper(this);

        // Request Facebook native ads when they are enabled and the network is available
        NativeAdManager nativeAdManager = NativeAdManager.instance;
        // Native ads are requested only if the manager exists, the remote AdDisable flag is not
        // "1", the native-ads flag is empty or anything other than "0", and the device is online.
        // For example, an empty flag with AdDisable "0" while online proceeds.
        if (nativeAdManager != null && !nativeAdManager.getRemoteConfig().getAdDisable().equalsIgnoreCase("1")
                && (TextUtils.isEmpty(EverPicApplication.instance.getConfig().getNativeAdsActive())
                || !EverPicApplication.instance.getConfig().getNativeAdsActive().equalsIgnoreCase("0"))
                && AppUtils.isOnline(nativeAdManager.context)) {
            nativeAdManager.loadRequested = true;
            String placementId = nativeAdManager.getFacebookNativeId();
            // An empty placement id hands control to onPlacementMissing, and nothing is loaded.
            if (TextUtils.isEmpty(placementId)) {
                nativeAdManager.onPlacementMissing();
            } else if (nativeAdManager.loadRequested) {
                nativeAdManager.facebookAdsManager = new NativeAdsManager(nativeAdManager.context, placementId, nativeAdManager.getAdsPerPage());
                // A manager that has already loaded is reported at once. The source mode becomes
                // 2, and every registered ready listener receives the manager and that mode.
                if (nativeAdManager.facebookAdsManager.isLoaded()) {
                    nativeAdManager.adSourceMode = 2;
                    ArrayList<NativeAdManager.AdsReadyListener> callbacks = nativeAdManager.readyListeners;
                    if (callbacks != null && callbacks.size() > 0) {
                        for (int i = 0; i < nativeAdManager.readyListeners.size(); i++) {
                            nativeAdManager.readyListeners.get(i).onAdsReady(nativeAdManager.facebookAdsManager, nativeAdManager.adSourceMode);
                        }
                    }
                } else {
                    // Otherwise all media is cached with the ads, the request is logged, and
                    // NativeAdsListener on the shared manager handles the result.
                    nativeAdManager.facebookAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                    Analytics.logEvent("Ads", "Native Ads", "Fb Ads Request");
                    nativeAdManager.facebookAdsManager.setListener(new NativeAdsListener(nativeAdManager));
                }
            } else {
                nativeAdManager.onLoadSkipped();
            }
        }

        EverPicApplication application = EverPicApplication.instance;
        // On each creation the counter is reset before being incremented and ratingHandled is cleared,
        // so the rating check in onResume starts fresh.
        application.sessionCount = 0;
        application.ratingHandled = false;
        application.incrementSessionCount();
        // Asks for storage write permission with request code 2, and only when it is not already
        // granted.
        requestStoragePermission();


        // Registered on channels 3 and 4 with 1000 as the second argument. onDestroy removes this
        // listener from both, so the registry does not keep a destroyed activity.
        ChannelRegistry registry = ChannelRegistry.getInstance();
        registry.getChannel(3).addListener(this, 1000);

        registry.getChannel(4).addListener(this, 1000);

        // Runs after preferences, fragmentManager and inState are set, all of which initHome or
        // loadInterstitialAd reads.
        initHome();

        MyFirebaseMessagingService.uploadFcmToken(this);

        // Runs while the app does, so that removing the task from recents re-syncs the config.
        startService(new Intent(this, ClearFromRecentService.class));

        try {
            // Cache cleanup runs on its own thread. Any Exception or Error from starting it is
            // ignored.
            new Thread(new CacheCleanupTask(this)).start();
        } catch (Exception | Error error) {
        }


        // Pre-downloads the custom ad video when the config makes one showable. The file is named
        // after the URL's file name, placed in the videos folder, and downloaded only when no file
        // of that name exists yet.
        LocalImage localImage = getCustomAdInfo();

        if (localImage != null && !AppUtils.isBlank(localImage.fileName)) {

            String name = AppUtils.getFileNameFromUrl(localImage.fileName);
            String filePath = AppUtils.getVideosFolderPath() + "/" + name;
            try {
                File file = new File(filePath);

                if (!file.exists()) {

                    // Download settings: at most 2 tasks run at once, and the minimum usable
                    // storage is 10 * 1024 = 10240 bytes.
                    DownloadConfig.newBuilder(getApplicationContext())
                            .setMaxRunningTaskNum(2)
                            .setMinUsableStorageSpace(10 * 1024L) //10kb
                            .build();


                    // The request uses 3 threads, retries 3 times with 200 as the delay argument,
                    // and downloads again from scratch because forceReDownload is true. Any
                    // exception while building the path or the request is printed and ignored.
                    Pump.newRequest(localImage.fileName, filePath)
                            .listener(new LoggingDownloadListener("DownloadCustomAds ", localImage.fileName))
                            .forceReDownload(true)
                            .threadNum(3)
                            .setRetry(3 , 200)
                            .submit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes first. The chosen item is handled by MenuNavigationTask, posted to the
        // handler, so it runs after this callback returns. Returning true marks the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        handler.post(new MenuNavigationTask(this, item));
        return true;
    }

    /**
     * Bottom tabs: each tab's fragment is added (hidden) on first use and then shown in place of
     * the current one.
     */
    public final boolean selectTab(int itemId) {
        Fragment next;
        // The home tab only reuses popularFragment, which initHome creates or restores. This
        // method never creates it.
        if (itemId == R.id.navigation_home) {
            next = popularFragment;
        } else if (itemId == R.id.navigation_category) {
            // A tab's fragment is created and added hidden only on its first selection. Later
            // selections reuse the same instance.
            if (menuFragment == null) {
                menuFragment = new ParentCategoryFragment();
                replaceFragment(this, menuFragment, "MenuFragment");
            }
            next = menuFragment;
        } else if (itemId == R.id.navigation_live_wall) {
            if (liveFragment == null) {
                liveFragment = newListFragment(WallpaperType.LIVE);
                replaceFragment(this, liveFragment, "LiveFragment");
            }
            next = liveFragment;
        } else if (itemId == R.id.navigation_notifications) {
            if (otherFragment == null) {
                otherFragment = newListFragment(WallpaperType.FOURK);
                replaceFragment(this, otherFragment, "FourKFragment");
            }
            next = otherFragment;
        } else if (itemId == R.id.navigation_fourd) {
            // The 4D tab uses a different list fragment class but the same "wallpaperType"
            // argument key.
            if (fourDFragment == null) {
                fourDFragment = new app.ui.home.WallpaperListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("wallpaperType", WallpaperType.FOURD);
                fourDFragment.setArguments(bundle);
                replaceFragment(this, fourDFragment, "FourDFragment");
            }
            next = fourDFragment;
        } else {
            return false;
        }
        // A null target, which is possible for the home tab, returns false.
        if (next == null) {
            return false;
        }
        // Selecting the visible tab again commits nothing. With no current fragment, nothing is
        // hidden or shown, and next simply becomes the current one.
        if (currentFragment != null && currentFragment != next) {
            showFragment(this, currentFragment, next);
        }
        currentFragment = next;
        return true;
    }

    /**
     * Stores the type under "wallpaperType". After a restore, initHome matches fragments by their
     * wallpaperType field.
     */
    public static WallpaperListFragment newListFragment(WallpaperType wallpaperType) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("wallpaperType", wallpaperType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a LocalImage from the config when a custom ad is showable: thumbnail holds the image
     * URL, name the title, path the redirect and fileName the video URL. Returns null when there
     * is no application, no config or no showable ad, and also when any Exception or Error is
     * thrown.
     */
    public static LocalImage getCustomAdInfo() {
        LocalImage localImage = null;
        try {
            if (EverPicApplication.instance != null && EverPicApplication.instance.getConfig() != null && EverPicApplication.instance.getConfig().isCustomAdShowable()) {

                String thumb = EverPicApplication.instance.getConfig().getCustomAdImageUrl();
                RemoteConfig config = EverPicApplication.instance.getConfig();

                // A blank redirect is replaced in the shared config itself, not only in the
                // returned object.
                if (AppUtils.isBlank(config.customAdRedirect)) {
                    config.customAdRedirect = "";
                }

                String deeplinkUrl = config.customAdRedirect;
                String title = EverPicApplication.instance.getConfig().customAdTitle;
                final String customAdVideoUrl = EverPicApplication.instance.getConfig().customAdVideoUrl;
                localImage = new LocalImage();
                localImage.thumbnail = thumb;
                localImage.name = title;
                localImage.path = deeplinkUrl;
                localImage.fileName = customAdVideoUrl;
                return localImage;
            }
        } catch (Exception | Error error) {
        }

        return null;
    }

    /**
     * True only when the config has a showable custom ad with a non-blank video URL. Any Exception
     * gives false.
     */
    public static boolean hasCustomAd() {
        try {
            if (EverPicApplication.instance != null && EverPicApplication.instance.getConfig() != null && EverPicApplication.instance.getConfig().isCustomAdShowable() && !AppUtils.isBlank(EverPicApplication.instance.getConfig().customAdVideoUrl)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * helper must be set before this runs, since both the check and the request use
     * helper.activity.
     */
    public final void requestStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(helper.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean isPermitted = (permissionCheck == PackageManager.PERMISSION_GRANTED);

        if (!isPermitted) {
            ActivityCompat.requestPermissions(helper.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Opens the detail screen for a Wallpaper passed under "post". One with a non-empty videoPath
     * goes to LiveVideoDetailActivity, and any other to WallpaperDetailActivity. The three path
     * extras are sent as empty strings. A null bundle, a bundle without "post", a null post or any
     * exception, such as a failed cast, opens nothing.
     */
    public final void openSharedPost(Bundle bundle) {
        try {
            if (bundle != null && bundle.containsKey("post")) {

                Wallpaper wallpaper = (Wallpaper) bundle.getSerializable("post");
                if (wallpaper != null) {

                    Intent intent;
                    if (!TextUtils.isEmpty(wallpaper.videoPath)) {
                        intent = new Intent(this, LiveVideoDetailActivity.class);
                    } else {
                        intent = new Intent(this, WallpaperDetailActivity.class);
                    }

                    intent.putExtra("post", wallpaper);
                    intent.putExtra("wallpaperFolderPath", "");
                    intent.putExtra("thumbimagepath", "");
                    intent.putExtra("videoFolderPath", "");

                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void initHome() {
        // The interstitial load comes first and runs on every call, including reinitHome.
        loadInterstitialAd();
        try {
            showAds = false;
            // Compares the installed version code with the one in the current user's extra data,
            // as integers. For example, installed "12" and server "15" with forceUpdate "1" shows
            // the forced dialog. With forceUpdate "0" or empty, only showAds becomes true. A parse
            // failure or a null in the chain is printed, leaving showAds false and forceUpdate
            // unchanged.
            if (Integer.parseInt(AppUtils.getVersionCode(this)) < Integer.parseInt(UserService.getInstance(getApplicationContext()).currentUser.extra.versionCode)) {
                if (!TextUtils.isEmpty(UserService.getInstance(getApplicationContext()).currentUser.extra.forceUpdate)) {
                    if (UserService.getInstance(this).currentUser.extra.forceUpdate.equals("1")) {
                        //force update
                        showUpdateDialog(true);
                        forceUpdate = true;
                        showAds = false;
                    } else {
                        //normal update
                        showAds = true;
                    }
                } else {
                    showAds = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Any non-empty maintenance value other than "0" is shown as the dialog text, and
            // pressing Ok runs ActivityFinisher.
            if (!TextUtils.isEmpty(UserService.getInstance(getApplicationContext()).currentUser.extra.underMaintenance)
                    && !UserService.getInstance(getApplicationContext()).currentUser.extra.underMaintenance.equalsIgnoreCase("0")) {
                AppUtils.showActionDialog(this, getString(R.string.error_title), UserService.getInstance(getApplicationContext()).currentUser.extra.underMaintenance, "Ok", new ActivityFinisher(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // When the named package is installed, a dialog offers to uninstall it or wait.
            // Touching outside does not close it.
            boolean isInstalled = AppUtils.isPackageInstalled(this, "hd.uhd.ai.livewallpaper");
            if (isInstalled) {
                CustomAlertDialog alertDialog = new CustomAlertDialog(this);
                alertDialog.setDialogTitle("Uninstall Old Application");
                alertDialog.setDialogMessage("You are using new application. Please uninstall old application.");
                alertDialog.setPositiveAction("UnInstall", new UninstallClickListener(this));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Later",new DismissClickListener(this));
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setView(null);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        WallpaperType wallpaperType = WallpaperType.POPULAR;
        // After a restore, each attached fragment goes through a fixed order of checks, and the
        // first match wins through continue. The order is the popular type, then LIVE, then the 4D
        // class, then the category fragment. Any other WallpaperListFragment becomes
        // otherFragment. currentFragment ends as the last matched fragment in the manager's list.
        if (inState != null) {
            List<Fragment> list = fragmentManager.getFragments();
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) instanceof WallpaperListFragment && ((WallpaperListFragment) list.get(j)).wallpaperType == wallpaperType) {
                    popularFragment = (WallpaperListFragment) list.get(j);
                    currentFragment = popularFragment;
                    continue;
                }

                if (list.get(j) instanceof WallpaperListFragment && ((WallpaperListFragment) list.get(j)).wallpaperType == WallpaperType.LIVE) {
                    liveFragment = (WallpaperListFragment) list.get(j);
                    currentFragment = liveFragment;
                    continue;
                }


                if (list.get(j) instanceof app.ui.home.WallpaperListFragment) {
                    fourDFragment = (app.ui.home.WallpaperListFragment) list.get(j);
                    currentFragment = fourDFragment;
                    continue;
                }

                if (list.get(j) instanceof ParentCategoryFragment) {
                    menuFragment = (ParentCategoryFragment) list.get(j);
                    currentFragment = menuFragment;
                    continue;
                }

                if (list.get(j) instanceof WallpaperListFragment) {
                    otherFragment = (WallpaperListFragment) list.get(j);
                    currentFragment = otherFragment;
                    continue;
                }
            }

        } else {


            // On a fresh start, a fragment already tagged "HomeFragment" is reused before a new
            // one is made. A lookup failure is printed and falls through to creation.
            if (popularFragment == null) {

                try {
                    Fragment fragment = fragmentManager.findFragmentByTag("HomeFragment");
                    if (fragment != null && fragment instanceof WallpaperListFragment) {
                        popularFragment = (WallpaperListFragment) fragment;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (popularFragment == null) {
                    popularFragment = new WallpaperListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wallpaperType", wallpaperType);
                    popularFragment.setArguments(bundle);
                    // Unlike the tabs added by replaceFragment, the popular fragment is added
                    // visible, so it shows without a showFragment call.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.frame_layout, popularFragment, "HomeFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    currentFragment = popularFragment;
                }
            }

            // Only on a fresh start is the application's ad listener list cleared and this
            // activity added as its listener. The sdkxLoading flag is reset at the same point.
            EverPicApplication application = EverPicApplication.instance;
            try {
                if (application.adListeners != null) {
                    application.adListeners.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            application.sdkxLoading = false;
            EverPicApplication.instance.adListeners.add(this);

        }

        // A forced update skips both the shared post and the rating prompt.
        if (!forceUpdate) {
            openSharedPost(getIntent().getExtras());
            // The post opens once: a later initHome (reinitHome) must not open it again.
            getIntent().removeExtra("post");
            boolean fromRating = false;

            // A fromFmr of 1 on the current user starts the rating action. A null service or user,
            // or any exception, leaves fromRating false.
            try {
                if (UserService.instance != null &&
                        UserService.instance.currentUser != null &&
                        UserService.instance.currentUser.fromFmr == 1) {
                    fromRating = true;
                }
            } catch (Exception exception) {
            }

            if (fromRating) {
                ProfileFragment.rateApp(this);
            }
        }


    }

    /**
     * Receives the result of the request for the in-app rating info. On success, the flow is
     * launched on this activity with listeners for completion, success and failure. On failure,
     * only a log line is written.
     */
    public void onReviewTaskComplete(ReviewManager reviewManager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            Log.i("ReviewManager", "ReviewManager :: onSuccess");
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);

            flow.addOnCompleteListener(
                    t -> {
                        Log.i("ReviewManager", "ReviewManager :: addOnCompleteListener");
                    });

            flow.addOnSuccessListener(new ReviewSuccessListener(this));

            flow.addOnFailureListener(new ReviewFailureListener(this));
        } else {
            Log.i("ReviewManager", "ReviewManager :: onFail");
        }
    }

    public final void loadInterstitialAd() {
        // Decides whether the interstitial may load at most once per day. It is true when
        // displayAdOnetime is "1" and also when reading the config throws, and false otherwise.
        boolean displayOnce = true;
        try {
            RemoteConfig serverConfig = EverPicApplication.instance.getConfig();
            if (!TextUtils.isEmpty(serverConfig.displayAdOnetime) && serverConfig.displayAdOnetime.equals("1")) {
                displayOnce = true;
            } else {
                displayOnce = false;
            }
        } catch (Exception e) {
            displayOnce = true;
        }

        // When displayOnce is true and the stored date equals today's date, the method returns
        // before a network is picked or a request is made. If either date is empty, loading
        // continues.
        String lastAdsDisplayDate = preferences.getString("LAST_ADS_DISPLAY_DATE");
        String currentDate = AppUtils.getCurrentDate();

        //Display once per day
        if (displayOnce && !TextUtils.isEmpty(lastAdsDisplayDate) && !TextUtils.isEmpty(currentDate) && lastAdsDisplayDate.equals(currentDate)) {
            return;
        }

        PrefsManager preferences = PrefsManager.getInstance(this);
        String adsNw = "AM";
        // The last chosen network, read from shared preferences with "" as the default, drives the
        // alternation below.
        String lastAdsNetwork = preferences.sharedPreferences.getString(preferences.lastAdNetworkKey, "");
        try {
            String adFlag = EverPicApplication.instance.getConfig().adFlag;
            String[] adFlags = adFlag.split("_");
            // A flag with no underscore is used as is, so "FB" gives "FB". Any exception, such as
            // a null adFlag, falls back to "AM".
            if (adFlags.length == 1) {
                adsNw = adFlags[0];
            } else {
                // Picks a random entry from the underscore-separated adFlag that differs from the
                // network stored last time, so loads alternate between networks. With adFlag
                // "AM_FB" and "AM" stored, only index 1 is accepted and "FB" is chosen. With
                // nothing stored, or no entry that differs (e.g. "AM_AM"), the first random pick
                // is taken.
                boolean otherNetwork = false;
                for (String flag : adFlags) otherNetwork |= !flag.equalsIgnoreCase(lastAdsNetwork);
                while (true) {
                    int randomIndex = new Random().nextInt(adFlags.length);
                    if (TextUtils.isEmpty(lastAdsNetwork) || !otherNetwork) {
                        adsNw = adFlags[randomIndex];
                        break;
                    } else {
                        if (!lastAdsNetwork.equalsIgnoreCase(adFlags[randomIndex])) {
                            adsNw = adFlags[randomIndex];
                            break;
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsNw = "AM";
        }

        // commit writes the choice synchronously, so the next call reads it as the last network.
        preferences.sharedPreferences.edit().putString(preferences.lastAdNetworkKey, adsNw).commit();

        // Pick the interstitial network from the config and the stored choice
        EverPicApplication application = EverPicApplication.instance;
        // With AdDisable "0", the device online and adsEnabled "1", a stored network of "AM" gives
        // ADMOB, "FB" gives FB, and anything else gives NONE. Every other case gives NONE, and an
        // exception while reading gives ADMOB.
        try {
            if (application.getConfig().getAdDisable().equalsIgnoreCase("0")) {
                String network = application.prefs.getAdNetwork();
                if (AppUtils.isOnline(EverPicApplication.appContext)) {
                    if (application.getConfig().adsEnabled.equalsIgnoreCase("1")) {
                        if (network.equalsIgnoreCase("AM")) {
                            application.adNetwork = EverPicApplication.AdNetwork.ADMOB;
                        } else if (network.equalsIgnoreCase("FB")) {
                            application.adNetwork = EverPicApplication.AdNetwork.FB;
                        } else {
                            application.adNetwork = EverPicApplication.AdNetwork.NONE;
                        }
                    } else {
                        application.adNetwork = EverPicApplication.AdNetwork.NONE;
                    }
                } else {
                    application.adNetwork = EverPicApplication.AdNetwork.NONE;
                }
                application.adNetwork.toString();
            } else {
                application.adNetwork = EverPicApplication.AdNetwork.NONE;
            }
        } catch (Exception e) {
            application.adNetwork = EverPicApplication.AdNetwork.ADMOB;
        }

        // For ADMOB, a new InterstitialAd replaces the application's previous one. The unit id
        // from preferences is set only when it is not blank.
        if (application.adNetwork == EverPicApplication.AdNetwork.ADMOB) {
            application.interstitialAd = new InterstitialAd(EverPicApplication.appContext);
            String adUnitId = PrefsManager.getInstance(EverPicApplication.appContext).getString("admob_interstitial_id");
            if (!AppUtils.isBlank(adUnitId)) {
                application.interstitialAd.setAdUnitId(adUnitId);
            }
        }

        // The application's request runs whichever network was chosen, with this activity as its
        // argument.
        EverPicApplication.instance.requestAdmobAd(this);


    }

    /**
     * Forced mode changes the message, removes the Later button and makes the dialog
     * non-cancelable. In both modes, touching outside does not close it.
     */
    public final void showUpdateDialog(boolean forceUpdate) {
        try {
            storeUrl = UserService.getInstance(getApplicationContext()).currentUser.extra.updateRedirectLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setDialogTitle("Update Available");
        if (!forceUpdate) {
            alertDialog.setDialogMessage("There is a new Update of " + getString(R.string.app_name) + " available on the Store.");
        } else {
            alertDialog.setDialogMessage("There is a new Update of " + getString(R.string.app_name) + " available on the Store. Please update to continue using the application.");
        }
        alertDialog.setPositiveAction("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The activity finishes only when the update is forced and openStoreLink reports
                // success.
                boolean success = openStoreLink(HomeActivity.this, storeUrl);

                if (success && forceUpdate) {
                    HomeActivity.this.finish();
                }
            }
        });
        if (!forceUpdate) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else {
            alertDialog.setCancelable(false);
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(null);
        alertDialog.show();
    }

    public void updateBottomColor(int defaultColor) {

        if (AppUtils.hasNavigationBarSetting(HomeActivity.this)) {
            HomeActivity.this.findViewById(R.id.viewBottomColor);
        }
    }

    public void updateTopColor() {

        // Works only when the popular fragment has an adapter and at least one entry.
        if (popularFragment != null && popularFragment.adapter != null) {

            if (popularFragment.popularEntries != null && popularFragment.popularEntries.size() > 0) {
                HomeAdapter adapter = popularFragment.adapter;
                int position = 0;
                try {
                    // The position falls back to 0 if the pager lookup throws. The entry at that
                    // position supplies the color.
                    position = adapter.pager.getCurrentPosition();
                } catch (Exception e) {
                }
                Category shownCategory = popularFragment.popularEntries.get(position);
                int defaultColor;
                try {
                    defaultColor = shownCategory.defaultColor;
                } catch (Exception e) {
                    defaultColor = Color.parseColor("#00000000");
                }
                View top = popularFragment.rootView.findViewById(R.id.viewTopColor);

                if (top != null) {
                    // The new color is applied to the top view right away, before the fade logic
                    // below.
                    top.setBackgroundColor(defaultColor);
                }

                // A previousTopColor of 0 means none yet. A first
                // color is set directly, while a later, different color fades from the previous
                // one over 250 ms, and an equal color is left as is. A zero color, such as the
                // transparent fallback "#00000000" which parses to 0, skips both branches.
                if (defaultColor != 0) {
                    if (popularFragment.previousTopColor != 0) {
                        if (popularFragment.previousTopColor != defaultColor) {
                            try {
                                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), popularFragment.previousTopColor, defaultColor);
                                colorAnimation.setDuration(250); // milliseconds
                                colorAnimation.addUpdateListener(new ColorFadeListener(top));
                                colorAnimation.start();
                            } catch (Exception e) {
                                top.setBackgroundColor(defaultColor);
                            }
                        }
                    } else {
                        top.setBackgroundColor(defaultColor);
                    }
                }

                // Goes through the static instance rather than this.
                if (HomeActivity.instance != null) {
                    HomeActivity.instance.updateBottomColor(defaultColor);
                }
                // Stored even when zero, so the next non-zero color after a zero is set directly
                // without a fade.
                popularFragment.previousTopColor = defaultColor;
            }
        }
    }

    @Override
    public int handle(int id, Object dataEntity) {
        // Returns 2 for event ids 3, 5 and 7, and 3 for any other id.
        int RESULT_PROCESSED = 2;
        int RESULT_NOT_PROCESSED = 3;
        switch (id) {
            case 3:
                // Each case's work is handed to runOnUiThread, so it runs on the UI thread
                // whatever thread calls handle.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.reinitHome(HomeActivity.this);
                    }
                });
                break;

            case 5:
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.refreshAdaptersOnUi(HomeActivity.this, 200);
                    }
                });
                break;

            case 7:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dataEntity must be a String holding an integer. "-2" selects the live
                        // tab and "-3" the tab whose fragment shows WallpaperType.FOURK. Selecting
                        // an item this way runs the bottom bar's listener and so selectTab. Other
                        // integers change nothing.
                        int tabCode = Integer.parseInt((String) dataEntity);
                        if (tabCode == -2) {
                            bottomNavigation.setSelectedItemId(R.id.navigation_live_wall);
                        } else if (tabCode == -3) {
                            bottomNavigation.setSelectedItemId(R.id.navigation_notifications);
                        }
                    }
                });
                break;

            default:
                return RESULT_NOT_PROCESSED;
        }
        return RESULT_PROCESSED;
    }

    /**
     * A closed interstitial starts the next load right away.
     */
    @Override
    public void onAdClosed() {
        loadInterstitialAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The first failure clears adsEnabled and retries once. Further failures do nothing while
        // adsEnabled stays false, until onAdLoaded sets it again, so failures cannot start a
        // reload loop.
        EverPicApplication application = EverPicApplication.instance;
        if (application.adsEnabled) {
            application.adsEnabled = false;
            loadInterstitialAd();
        }
    }

    @Override
    public void onAdLoaded() {
        EverPicApplication.instance.adsEnabled = true;
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed in order. An open drawer closes first, then an open power menu
        // in the category fragment is dismissed, then any tab other than home switches to home.
        // Only on the home tab does the activity finish.
        boolean handled = false;

        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentFragment != null && currentFragment instanceof ParentCategoryFragment) {
            ParentCategoryFragment parentCategoryFragment = (ParentCategoryFragment) currentFragment;
            if (parentCategoryFragment.powerMenu != null && parentCategoryFragment.powerMenu.isShowing()) {
                parentCategoryFragment.powerMenu.dismiss();
                handled = true;
            }

            if (handled) {
                return;
            }
        }

        if (bottomNavigation != null && bottomNavigation.getSelectedItemId() != R.id.navigation_home) {
            bottomNavigation.setSelectedItemId(R.id.navigation_home);
            return;
        }
        // finish is called directly instead of super.onBackPressed, so the back stack entries
        // added by replaceFragment and initHome are never popped by the back key.
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it still refers to this activity, so a newer HomeActivity that has
        // already set instance keeps it.
        if (instance == this) {
            instance = null;
        }
        // Keeps a pending start task from running against a destroyed activity.
        if (handler != null && startTask != null) {
            handler.removeCallbacks(startTask);
        }


        // Cache clearing and AppStartupTask on a new thread run only when the application and its
        // context exist. Any Exception or Error is ignored.
        Application application = EverPicApplication.instance;
        if (application != null && application.getApplicationContext() != null) {
            try {
                AppUtils.clearCache(EverPicApplication.instance);
                new Thread(new AppStartupTask(this)).start();
            } catch (Exception | Error error) {
            }
        }



        // Mirrors the two registrations in onCreate.
        ChannelRegistry registry = ChannelRegistry.getInstance();
        registry.getChannel(3).removeListener(this);

        registry.getChannel(4).removeListener(this);

        // Undoes the ad listener registration made by initHome and the screen flag set in
        // onCreate.
        EverPicApplication.instance.adListeners.remove(this);
        EverPicApplication.homeScreenOpen = false;
        EverPicApplication everPicApplication = EverPicApplication.instance;
        // Clearing ratingHandled lets the rating check run again in a later session.
        everPicApplication.ratingHandled = false;

        GGInterstitialAd interstitialAd = everPicApplication.sdkxInterstitial;
        if (interstitialAd != null) {
            try {
                interstitialAd.destroy();
            } catch (Exception e) {
            }
        }

        // The server config is synced on every destroy.
        EverPicApplication.instance.syncServerConfig();

        // From Android O on, a PendingIntent for ClearFromRecentService with request code 5222 is
        // built and then cancelled in the alarm manager. FLAG_CANCEL_CURRENT also cancels any
        // existing matching PendingIntent. On older versions, the service is stopped directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                Intent broadcastIntent = new Intent(this, ClearFromRecentService.class);
                broadcastIntent.putExtra("isFromAlarm", true);
                PendingIntent actionIntent = PendingIntent.getForegroundService(this, 5222, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(actionIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                stopService(new Intent(getBaseContext(), ClearFromRecentService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each fragment is removed in its own transaction, but all share one try, so the first
        // exception stops the remaining removals.
        try {

            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            transaction.remove(popularFragment);
            transaction.commit();

            transaction = fragmentManager.beginTransaction();
            transaction.remove(fourDFragment);
            transaction.commit();

            transaction = fragmentManager.beginTransaction();
            transaction.remove(liveFragment);
            transaction.commit();

            transaction = fragmentManager.beginTransaction();
            transaction.remove(menuFragment);
            transaction.commit();

            transaction = fragmentManager.beginTransaction();
            transaction.remove(otherFragment);
            transaction.commit();


        } catch (Exception e) {
            e.printStackTrace();
        }


        NativeAdManager nativeAdManager = NativeAdManager.instance;
        if (nativeAdManager != null) {
            // Resets the native ad source mode, which onCreate may have set to 2.
            nativeAdManager.adSourceMode = 0;
        }


        // References are nulled so the destroyed activity's fields no longer hold views and
        // fragments. Nothing that uses fragmentManager or helper may run on this activity
        // afterwards.
        bottomNavigation = null;
        popularFragment = null;
        fourDFragment = null;
        menuFragment = null;
        otherFragment = null;
        liveFragment = null;
        currentFragment = null;
        fragmentManager = null;
        helper = null;
        inState = null;
        toolbar = null;
        // Glide's memory cache is cleared, and AppUtils is asked to run garbage collection.
        Glide.get(EverPicApplication.appContext).clearMemory();
        AppUtils.runGarbageCollection(true);
    }

    /**
     * Opens a shared post from the new intent. setIntent is not called, so getIntent still returns
     * the old intent, and the post extra is not removed here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            openSharedPost(intent.getExtras());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Auto-scroll is stopped only while the popular tab is the visible one. onResume restarts
        // it under the same check.
        if (currentFragment != null && popularFragment != null) {
            if (currentFragment == popularFragment) {
                if (popularFragment.adapter != null) {
                    popularFragment.adapter.stopAutoScroll();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if the storage permission request was granted
        if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The rating check is posted to a new Handler on the calling thread's looper, so it
            // runs after onResume returns. Any exception inside it is printed.
            new Handler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {

                                EverPicApplication application = EverPicApplication.instance;
                                // A non-blank User_Already_Rated preference marks rating as
                                // handled before the check.
                                boolean isBlank = AppUtils.isBlank(application.prefs.getString("User_Already_Rated"));
                                if (!isBlank) {
                                    application.ratingHandled = true;
                                }

                                boolean shouldShowRatingDialog;

                                // The prompt appears once sessionCount reaches sessionsBeforeRating, and
                                // never when User_Already_Rated is non-blank. Showing it sets
                                // ratingHandled and resets the count, so it does not repeat while
                                // ratingHandled stays set.
                                shouldShowRatingDialog = application.sessionCount >= application.sessionsBeforeRating && !application.ratingHandled;
                                if (shouldShowRatingDialog) {
                                    application.ratingHandled = true;
                                    application.sessionCount = 0;
                                }

                                if (shouldShowRatingDialog) {
                                    EverPicApplication.instance.showRatingDialog(HomeActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
        }


        // Mirrors onPause: auto-scroll restarts only when the popular tab is the visible one.
        if (currentFragment != null && popularFragment != null) {
            if (currentFragment == popularFragment) {
                if (popularFragment.adapter != null) {
                    popularFragment.adapter.startAutoScroll();
                }
            }
        }
    }
}
