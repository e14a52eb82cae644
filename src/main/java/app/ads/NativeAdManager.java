/*
 * Picks a native ad source for the wallpaper lists, tracks which one has ads ready, and builds
 * copies of those lists with ad placeholder entries mixed in. One shared instance, made by
 * getInstance, holds the loaded AdMob ads, a lazily built Facebook manager, the ready listeners
 * and adSourceMode. loadAdmobAds requests AdMob ads and hands off to loadAdxAds when offline, when
 * no AdMob id is stored, or on the first load failure. Each load path sets adSourceMode once
 * enough ads are in and then calls the AdsReadyListeners. The static insert methods read that
 * mode, the remote config and the cached count values to decide where placeholders go and what
 * they hold.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.appnext.nativeads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.interfaces.PrefetchAdsListener;
import com.greedygame.core.models.general.AdErrors;

import app.model.RemoteConfig;
import app.model.ParallaxWallpaper;
import app.model.Wallpaper;
import app.service.UserService;
import g.a.a.database.PrefsManager;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {
    /**
     * Shared instance set by getInstance and read by every static helper; while it is null the
     * insert methods find mode 0 and return the list without ads.
     */
    public static NativeAdManager instance;
    /**
     * 0 -> none reday
     * 1 -> admob ready
     * 2 -> Fb ready
     * 3 -> adx ready
     */
    public int adSourceMode = 0;

    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that built
     * the manager; loadAdxAds uses it to set the mode and call listeners on that thread.
     */
    public Handler handler = new Handler();

    public Context context;

    public boolean initialized = false;

    /**
     * Static caches filled by getAdsPerPage and getAdLimit; once a cache holds a value above zero,
     * later calls return it without reading the remote config again.
     */
    public static int cachedAdsPerPage = -1;
    public static int cachedAdLimit = -1;

    public NativeAdManager(Context context){
        this.context = context;
    }

    /**
     * Called when a source has ads; it receives facebookAdsManager, which stays null until
     * getFacebookManager has run, even when the mode is AdMob or ADX.
     */
    public interface AdsReadyListener {

        void onAdsReady(NativeAdsManager manager, int adSourceMode);

    }

    /**
     * Called in list order from the AdMob load callback and from the ADX runnable, so listeners
     * added later only hear about later loads.
     */
    public ArrayList<AdsReadyListener> readyListeners = new ArrayList<>();

    /**
     * Only the first caller's context is kept; a context passed on any later call is ignored.
     */
    public static NativeAdManager getInstance(Context ctx) {
        if (instance == null){
            instance = new NativeAdManager(ctx);
        }
        return instance;
    }

    /**
     * Built lazily by getFacebookManager; the same object is passed to every listener call
     * whatever the current mode.
     */
    public NativeAdsManager facebookAdsManager;

    /**
     * Set by HomeActivity when it asks for native ads, before it picks the Facebook or the AdMob
     * path.
     */
    public boolean loadRequested = false;

    /**
     * No Facebook placement id is stored, so AdMob (and after it ADX) fills the slots instead.
     */
    public void onPlacementMissing() {
        loadAdmobAds();
    }

    /**
     * The Facebook request was not made, so the slots fall back to AdMob as well.
     */
    public void onLoadSkipped() {
        loadAdmobAds();
    }

    //Admob
    public ArrayList<UnifiedNativeAd> admobAds = new ArrayList<>();

    /**
     * Set true by the first AdMob ad that loads; the mode 1 insert branches also require admobAds
     * to be non-empty.
     */
    public boolean admobReady = false;

    public ArrayList<NativeAd> appnextAds = new ArrayList<>();

    /**
     * Builds the Facebook manager on first use from the stored placement id and getAdsPerPage,
     * then returns that same object; returns null before getInstance has run.
     */
    public static NativeAdsManager getFacebookManager() {
        if(instance == null){
            return null;
        }
        if(instance.facebookAdsManager == null) {
            String fbNativeAdId = instance.getFacebookNativeId();
            instance.facebookAdsManager = new NativeAdsManager(instance.context, fbNativeAdId, instance.getAdsPerPage());
        }
        return instance.facebookAdsManager;
    }

    /**
     * Any exception while reading the preference is logged and null is returned.
     */
    public final String getFacebookNativeId() {
        try {
            return PrefsManager.getInstance(context).getString("fb_native_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ads are off when remote adDisable is "1", when app nativeAdsActive is "0", or when the
     * stored native click count has reached nativeDisableCount, where a count of 0 means no limit.
     * Example: a limit of 5 with 4 clicks keeps ads on, and 5 clicks turns them off. An exception
     * in the click check, or in any of the outer checks, is logged and the method returns true.
     */
    public static boolean isAdsEnabled() {
        try {
            if (instance != null && instance.getRemoteConfig().getAdDisable().equalsIgnoreCase("1")) {
                return false;
            } else if (!TextUtils.isEmpty(EverPicApplication.instance.getConfig().getNativeAdsActive()) &&
                    EverPicApplication.instance.getConfig().getNativeAdsActive().equalsIgnoreCase("0")) {
                return false;
            } else {
                boolean showAds = true;
                try {
                    if (EverPicApplication.instance != null) {
                        int disableNativeAdCount = EverPicApplication.instance.getConfig().getNativeDisableCount();
                        if (disableNativeAdCount == 0 || EverPicApplication.instance.prefs.getNativeAdClickCount() < disableNativeAdCount) {
                            showAds = true;
                        } else {
                            showAds = false;
                        }
                    } else {
                        showAds = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showAds = true;
                }
                if (!showAds) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Places an ad entry before every freq-th entry, depending on which ad source is ready
    public static ArrayList insertAdsForEntries(int freq, List entries) {
        // Even with ads off the caller gets a new list, so changing the result leaves entries
        // untouched.
        if (!isAdsEnabled()) {
            return new ArrayList(entries);
        }
        boolean singleTime = false;
        String[] adxIds = null;
        try {
            // ADX unit ids are kept '#'-separated in the app config; a missing config or id leaves
            // this null, and the mode 3 branch below is then skipped.
            adxIds = EverPicApplication.instance.getConfig().adxNativeId.split("#");
        } catch (Exception | Error e) {
            adxIds = null;
        }
        try {
            RemoteConfig remoteConfig = instance.getRemoteConfig();
            try {
                // When true, a slot is only filled while fewer ads have been placed than the
                // source has, so each ad appears at most once; a missing or non-numeric value
                // leaves it false and the ads repeat down the whole list.
                singleTime = Integer.parseInt(remoteConfig.nativeAdsSingleTime) == 1;
            } catch (Exception | Error e) {
            }
        } catch (Exception e) {
        }
        ArrayList ads = new ArrayList(entries);
        // Mode 0, or any value other than 1, 2 or 3, matches no branch, so the unchanged copy is
        // returned.
        int adsSourceMode = instance != null ? instance.adSourceMode : 0;
        if (adsSourceMode == 2) {
            // This cannot be null here, because mode 2 was read from a non-null instance. With no
            // unique ads itemsWithAds stays empty and the list is left as it is.
            int totalFacebookAds = getFacebookManager().getUniqueNativeAdCount();
            ArrayList itemsWithAds = new ArrayList();
            // In this mode a placeholder holds no adContent; it is told apart only by selected and
            // by position set to 2.
            if (totalFacebookAds > 0) {
                int nextAdIndex = 0;
                int currentPosition = 0;
                int adShown = 0;
                // currentPosition counts the entries added since the last slot, and the slot check
                // runs before entry i is added. With freq 3 and entries A to G the result is A B C
                // ad D E F ad G.
                for (int i = 0; i < ads.size(); i++) {
                    ParallaxWallpaper wallpaper = null;
                    // An entry that is not a ParallaxWallpaper fails the cast and is handled as a plain
                    // item, so a slot at that point gets a new placeholder.
                    try {
                        wallpaper = (ParallaxWallpaper) ads.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (currentPosition == freq && (!singleTime || adShown < totalFacebookAds)) {
                        // An entry already marked selected is an ad from an earlier pass. It fills
                        // the slot itself and i moves on to the next entry, so it is not added a
                        // second time.
                        if (wallpaper != null && wallpaper.selected) {
                            i++;
                        } else {
                            wallpaper = new ParallaxWallpaper();
                        }
                        currentPosition = 0;
                        if (totalFacebookAds > nextAdIndex) {

                        } else {
                            nextAdIndex = 0;
                        }
                        nextAdIndex++;
                        wallpaper.position = adsSourceMode;
                        wallpaper.selected = true;
                        itemsWithAds.add(wallpaper);
                        adShown++;
                        itemsWithAds.size();
                    }
                    currentPosition++;
                    itemsWithAds.size();
                    itemsWithAds.add(ads.get(i));
                }
            }
            // When no Facebook ads are available nothing was collected, and the copy is returned
            // as it was.
            if (itemsWithAds.size() > 0) {
                ads.clear();
                ads.addAll(itemsWithAds);
            }
        } else if (adsSourceMode == 1 && instance != null && instance.admobReady && instance.admobAds != null && instance.admobAds.size() > 0) {
            // Placeholders here carry a loaded UnifiedNativeAd in adContent, taken from the shared
            // admobAds list.
            int totalAdUnitCount = instance.admobAds.size();
            ArrayList<UnifiedNativeAd> admobAds = instance.admobAds;
            ArrayList itemsWithAds = new ArrayList();
            ArrayList staticItems = new ArrayList();
            if (totalAdUnitCount > 0) {
                int nextAdIndex = 0;
                int currentPosition = 0;
                int adShown = 0;
                for (int i = 0; i < ads.size(); i++) {
                    ParallaxWallpaper wallpaper = null;
                    try {
                        wallpaper = (ParallaxWallpaper) ads.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //if it's static item, shuffle to top
                    if (wallpaper != null && !wallpaper.selected && Integer.parseInt(wallpaper.id) < 0) {
                        // Non-ad items with a negative id are taken out here and do not count
                        // toward currentPosition. When any item is kept, they are put back ahead
                        // of all other items in their original order.
                        staticItems.add(wallpaper);
                        continue;
                    }
                    if (currentPosition == freq && (!singleTime || adShown < totalAdUnitCount)) {
                        if (wallpaper != null && wallpaper.selected) {
                            i++;
                            // A reused ad still moves nextAdIndex on, so the next new slot
                            // continues the rotation as if this slot had used an ad.
                            if (totalAdUnitCount <= nextAdIndex) {
                                nextAdIndex = 1;
                            } else {
                                nextAdIndex++;
                            }
                        } else {
                            wallpaper = new ParallaxWallpaper();
                            wallpaper.selected = true;
                            wallpaper.position = adsSourceMode;
                            // nextAdIndex cycles through admobAds. With two ads the slots get ad
                            // 0, ad 1, ad 0, ad 1; after a wrap the index is set to 1 because
                            // index 0 was just used.
                            if (totalAdUnitCount <= nextAdIndex) {
                                wallpaper.adContent = admobAds.get(0);
                                nextAdIndex = 1;
                            } else {
                                wallpaper.adContent = admobAds.get(nextAdIndex);
                                nextAdIndex++;
                            }
                        }
                        currentPosition = 0;
                        adShown++;
                        itemsWithAds.add(wallpaper);
                        itemsWithAds.size();
                    }
                    currentPosition++;
                    itemsWithAds.size();
                    itemsWithAds.add(ads.get(i));
                }
            }
            // If every item was static, itemsWithAds is empty and the list keeps its original order,
            // with statics not moved.
            if (itemsWithAds.size() > 0) {
                ads.clear();
                if (staticItems.size() > 0) {
                    ads.addAll(staticItems);
                }
                ads.addAll(itemsWithAds);
            }
        } else if (adsSourceMode == 3 && adxIds != null && adxIds.length > 0) {
            // Placeholders in this mode hold the ADX unit id string itself in adContent, rotated
            // through adxIds in the same way as the AdMob ads.
            int totalAdUnitCount = adxIds.length;
            ArrayList itemsWithAds = new ArrayList();
            ArrayList staticItems = new ArrayList();
            if (totalAdUnitCount > 0) {
                int nextAdIndex = 0;
                int currentPosition = 0;
                int adShown = 0;
                for (int i = 0; i < ads.size(); i++) {
                    ParallaxWallpaper wallpaper = null;
                    try {
                        wallpaper = (ParallaxWallpaper) ads.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //if it's static item, shuffle to top
                    if (wallpaper != null && !wallpaper.selected && Integer.parseInt(wallpaper.id) < 0) {
                        staticItems.add(wallpaper);
                        continue;
                    }
                    if (currentPosition == freq && (!singleTime || adShown < totalAdUnitCount)) {
                        if (wallpaper != null && wallpaper.selected) {
                            i++;
                            if (totalAdUnitCount <= nextAdIndex) {
                                nextAdIndex = 1;
                            } else {
                                nextAdIndex++;
                            }
                        } else {
                            wallpaper = new ParallaxWallpaper();
                            wallpaper.selected = true;
                            wallpaper.position = adsSourceMode;
                            if (totalAdUnitCount <= nextAdIndex) {
                                // Example with ids "x#y#z": the slots get x, y, z, x, y and so on.
                                wallpaper.adContent = adxIds[0];
                                nextAdIndex = 1;
                            } else {
                                wallpaper.adContent = adxIds[nextAdIndex];
                                nextAdIndex++;
                            }
                        }
                        currentPosition = 0;
                        adShown++;
                        itemsWithAds.add(wallpaper);
                        itemsWithAds.size();
                    }
                    currentPosition++;
                    itemsWithAds.size();
                    itemsWithAds.add(ads.get(i));
                }
            }
            if (itemsWithAds.size() > 0) {
                ads.clear();
                if (staticItems.size() > 0) {
                    ads.addAll(staticItems);
                }
                ads.addAll(itemsWithAds);
            }
        }
        return ads;
    }

    /**
     * Parses nativeAdsFrequency from the remote config. Example: "8" is cached and returned, while
     * "abc", a missing value, or a null instance gives -1 and then the default of 12, which is
     * cached. A parsed 0 is returned but not cached, because the cache is used only for values
     * above zero.
     */
    public static int getAdLimit(){
        if (cachedAdLimit > 0) {
            return cachedAdLimit;
        }
        try {
            RemoteConfig config = instance.getRemoteConfig();
            int adLimit;
            try {
                adLimit = Integer.parseInt(config.nativeAdsFrequency);
            } catch (Exception e) {
                e.printStackTrace();
                adLimit = -1;
            } catch (Error e) {
                e.printStackTrace();
                adLimit = -1;
            }
            cachedAdLimit = adLimit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedAdLimit < 0) {
            cachedAdLimit = 12;
        }
        return cachedAdLimit;
    }

    // Places an ad item before every freq-th item, static items (negative id) go to the top
    public static ArrayList insertAdsForItems(int freq, List items) {
        // Works like insertAdsForEntries but casts to Wallpaper, and in mode 2 it also moves
        // static items to the top.
        if (!isAdsEnabled()) {
            return new ArrayList<>(items);
        }
        String[] adxIds = null;
        try {
            // A missing config or ADX id leaves this null, which turns off the mode 3 branch.
            adxIds = EverPicApplication.instance.getConfig().adxNativeId.split("#");
        } catch (Exception | Error e) {
            adxIds = null;
        }
        boolean singleTime = false;
        try {
            RemoteConfig remoteConfig = instance.getRemoteConfig();
            try {
                // A value other than 1, or one that fails to parse, leaves singleTime false, so
                // the ads are reused down the whole list.
                singleTime = Integer.parseInt(remoteConfig.nativeAdsSingleTime) == 1;
            } catch (Exception | Error e) {
            }
        } catch (Exception e) {
        }
        ArrayList finalItems = new ArrayList<>(items);
        // With no instance the mode is 0, so the list is returned with no ads added.
        int adsSourceMode = instance != null ? instance.adSourceMode : 0;
        if (adsSourceMode == 2) {
            int totalFacebookAds = getFacebookManager().getUniqueNativeAdCount();
            ArrayList itemsWithAds = new ArrayList();
            ArrayList staticItems = new ArrayList<>();
            // Facebook placeholders here are empty Wallpapers marked selected with position 2.
            // Unlike insertAdsForEntries, static items are collected and placed first in this mode
            // too.
            if (totalFacebookAds > 0) {
                int nextAdIndex = 0;
                int currentPosition = 0;
                int adShown = 0;
                for (int i = 0; i < finalItems.size(); i++) {
                    Wallpaper wallpaper = null;
                    try {
                        wallpaper = (Wallpaper) finalItems.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //if it's static item, sink to top
                    if (wallpaper != null && !wallpaper.selected && Integer.parseInt(wallpaper.id) < 0) {
                        staticItems.add(wallpaper);
                        continue;
                    }
                    if (currentPosition == freq && (!singleTime || adShown < totalFacebookAds)) {
                        // An entry already marked selected fills the slot itself, and i moves past
                        // it so it is added only once.
                        if (wallpaper != null && wallpaper.selected) {
                            i++;
                        } else {
                            wallpaper = new Wallpaper();
                        }
                        currentPosition = 0;
                        if (totalFacebookAds > nextAdIndex) {
                            nextAdIndex++;
                        } else {
                            nextAdIndex = 1;
                        }
                        wallpaper.position = adsSourceMode;
                        wallpaper.selected = true;
                        itemsWithAds.add(wallpaper);
                        adShown++;
                        itemsWithAds.size();
                    }
                    currentPosition++;
                    itemsWithAds.size();
                    itemsWithAds.add(finalItems.get(i));
                }
            }
            // When there are no Facebook ads or no non-static items, itemsWithAds stays empty and
            // the copy is returned in its original order.
            if (itemsWithAds.size() > 0) {
                finalItems.clear();
                if (staticItems.size() > 0) {
                    finalItems.addAll(staticItems);
                }
                finalItems.addAll(itemsWithAds);
            }
        } else if (adsSourceMode == 1 && instance != null && instance.admobReady && instance.admobAds != null && instance.admobAds.size() > 0) {
            // Used only once admobReady is set and at least one AdMob ad is stored; otherwise the
            // mode 1 list stays unchanged.
            int totalAdUnitCount = instance.admobAds.size();
            ArrayList<UnifiedNativeAd> admobAds = instance.admobAds;
            ArrayList itemsWithAds = new ArrayList();
            ArrayList staticItems = new ArrayList<>();
            if (totalAdUnitCount > 0) {
                int nextAdIndex = 0;
                int currentPosition = 0;
                int adShown = 0;
                for (int i = 0; i < finalItems.size(); i++) {
                    Wallpaper wallpaper = null;
                    try {
                        wallpaper = (Wallpaper) finalItems.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //if it's static item, shuffle to top
                    if (wallpaper != null && !wallpaper.selected && Integer.parseInt(wallpaper.id) < 0) {
                        staticItems.add(wallpaper);
                        continue;
                    }
                    if (currentPosition == freq && (!singleTime || adShown < totalAdUnitCount)) {
                        if (wallpaper != null && wallpaper.selected) {
                            i++;
                            // Reusing an existing ad still moves the rotation on by one.
                            if (totalAdUnitCount <= nextAdIndex) {
                                nextAdIndex = 1;
                            } else {
                                nextAdIndex++;
                            }
                        } else {
                            wallpaper = new Wallpaper();
                            wallpaper.selected = true;
                            wallpaper.position = adsSourceMode;
                            // Wraps to ad 0 once every loaded ad has been used. Example with three
                            // ads: slots get 0, 1, 2, 0, 1 and so on.
                            if (totalAdUnitCount <= nextAdIndex) {
                                wallpaper.adContent = admobAds.get(0);
                                nextAdIndex = 1;
                            } else {
                                wallpaper.adContent = admobAds.get(nextAdIndex);
                                nextAdIndex++;
                            }
                        }
                        currentPosition = 0;
                        adShown++;
                        itemsWithAds.add(wallpaper);
                        itemsWithAds.size();
                    }
                    currentPosition++;
                    itemsWithAds.size();
                    itemsWithAds.add(finalItems.get(i));
                }
            }
            if (itemsWithAds.size() > 0) {
                finalItems.clear();
                if (staticItems.size() > 0) {
                    finalItems.addAll(staticItems);
                }
                finalItems.addAll(itemsWithAds);
            }
        } else if (adsSourceMode == 3 && adxIds != null && adxIds.length > 0) {
            // Each placeholder in this mode gets one ADX unit id string in adContent, rotated
            // through the ids in config order.
            int totalAdUnitCount = adxIds.length;
            ArrayList itemsWithAds = new ArrayList();
            ArrayList staticItems = new ArrayList<>();
            if (totalAdUnitCount > 0) {
                int nextAdIndex = 0;
                int currentPosition = 0;
                int adShown = 0;
                for (int i = 0; i < finalItems.size(); i++) {
                    Wallpaper wallpaper = null;
                    try {
                        wallpaper = (Wallpaper) finalItems.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //if it's static item, shuffle to top
                    if (wallpaper != null && !wallpaper.selected && Integer.parseInt(wallpaper.id) < 0) {
                        staticItems.add(wallpaper);
                        continue;
                    }
                    if (currentPosition == freq && (!singleTime || adShown < totalAdUnitCount)) {
                        if (wallpaper != null && wallpaper.selected) {
                            i++;
                            if (totalAdUnitCount <= nextAdIndex) {
                                nextAdIndex = 1;
                            } else {
                                nextAdIndex++;
                            }
                        } else {
                            wallpaper = new Wallpaper();
                            wallpaper.selected = true;
                            wallpaper.position = adsSourceMode;
                            // Example with ids "x#y": slots get x, y, x, y, and after each wrap
                            // nextAdIndex is set to 1.
                            if (totalAdUnitCount <= nextAdIndex) {
                                wallpaper.adContent = adxIds[0];
                                nextAdIndex = 1;
                            } else {
                                wallpaper.adContent = adxIds[nextAdIndex];
                                nextAdIndex++;
                            }
                        }
                        currentPosition = 0;
                        adShown++;
                        itemsWithAds.add(wallpaper);
                        itemsWithAds.size();
                    }
                    currentPosition++;
                    itemsWithAds.size();
                    itemsWithAds.add(finalItems.get(i));
                }
            }
            // Statics come first, then the items with ads interleaved; with no such items the copy
            // is returned as it was.
            if (itemsWithAds.size() > 0) {
                finalItems.clear();
                if (staticItems.size() > 0) {
                    finalItems.addAll(staticItems);
                }
                finalItems.addAll(itemsWithAds);
            }
        }
        return finalItems;
    }

    /**
     * The same value sets how many ads AdMob is asked for, the size of the Facebook manager, and
     * the count that switches the mode to AdMob. Example: nativeAdsShowCount "5" gives 5 and is
     * cached; a missing or non-numeric value gives the default of 3.
     */
    public int getAdsPerPage(){

        if (cachedAdsPerPage > 0) {
            return cachedAdsPerPage;
        }

        try {
            RemoteConfig config = instance.getRemoteConfig();
            int adsPerPage;
            try {
                adsPerPage = Integer.parseInt(config.nativeAdsShowCount);
            } catch (Exception e) {
                e.printStackTrace();
                adsPerPage = -1;
            } catch (Error e) {
                e.printStackTrace();
                adsPerPage = -1;
            }
            // A parsed 0 is stored but not kept between calls, because only values above zero are
            // returned from the cache.
            cachedAdsPerPage = adsPerPage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedAdsPerPage < 0) {
            cachedAdsPerPage = 3;
        }
        return cachedAdsPerPage;

    }

    /**
     * The remote config lives on the current user's init response. When reading the user throws, a
     * fresh RemoteConfig is returned, so writes to it are not kept.
     */
    public RemoteConfig getRemoteConfig(){
        // The config is the extra field of the current user, so changes made to the returned
        // object, like the ADX id update in loadAdxAds, are seen by later callers.
        try {
            UserService userService = UserService.getInstance(context);
            return userService.currentUser.extra;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RemoteConfig();
    }

    public void loadAdmobAds() {
        // Offline devices skip AdMob and try ADX straight away.
        if (!AppUtils.isOnline(context)) {
            loadAdxAds();
            return;
        }
        // Ads from an earlier request are dropped so the ready count starts over; admobReady and
        // adSourceMode keep their values.
        admobAds.clear();

        String adMobNativeId = PrefsManager.getInstance(context).getString("admob_native_id");

        // With no AdMob unit id stored, ADX is tried instead.
        if(AppUtils.isBlank(adMobNativeId)) {
            loadAdxAds();
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, adMobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                admobAds.size();
                getAdsPerPage();
                // The loaded event is logged only while admobReady is still false.
                if (!admobReady) {
                    Analytics.logEvent("Ads", "Native Ads", "Admob Native Loaded");
                }
                admobReady = true;
                admobAds.add(unifiedNativeAd);
                // The mode switches to AdMob only when the count exactly reaches the per-page
                // value. Example with 3 per page: the first and second ads change nothing, and the
                // third sets mode 1.
                if (admobAds.size() == getAdsPerPage()) {
                    adSourceMode = 1;
                }
                // Uses >=, so listeners are called for the ad that reaches the count and again for
                // each ad after it.
                if (readyListeners != null && admobAds.size() >= getAdsPerPage()) {
                    for (int i = 0; i < readyListeners.size(); i++) {
                        readyListeners.get(i).onAdsReady(facebookAdsManager, adSourceMode);
                    }
                }
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            // Kept per listener, so one loadAds call falls back to ADX at most once even if more
            // than one of its ads fails.
            public boolean failReported = false;

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                super.onAdFailedToLoad(loadAdError);
                if (!failReported) {
                    failReported = true;
                    try {
                        Analytics.logEvent("Ads", "Native Ads", "Admob Native Fail : " + loadAdError.toString());
                    } catch (Exception e) {}

                    loadAdxAds();
                }
            }

            // This overload does nothing; only the LoadAdError callback above triggers the ADX
            // fallback.
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

        }).build();

        // Asks for getAdsPerPage ads in one call, matching the count the load callback waits for.
        adLoader.loadAds(new AdRequest.Builder().build(), getAdsPerPage());

    }

    /**
     * Returns without doing anything when the app config is missing, when adxNativeEnabled does
     * not parse to 1, or when no unit ids are set. Otherwise it prefetches every '#'-separated
     * unit and sets mode 3 after at least one succeeds.
     */
    public void loadAdxAds() {
        if (EverPicApplication.instance == null || EverPicApplication.instance.getConfig() == null) {
            return;
        }
        boolean isAdxAllowed = false;
        try {
            isAdxAllowed = Integer.parseInt(EverPicApplication.instance.getConfig().adxNativeEnabled) == 1;
        } catch (Exception | Error e) {
            isAdxAllowed = false;
        }
        if (!isAdxAllowed) {
            return;
        }
        String adUnitList = null;
        try {
            adUnitList = EverPicApplication.instance.getConfig().adxNativeId;
        } catch (Exception | Error e) {
            adUnitList = null;
        }
        if (AppUtils.isBlank(adUnitList)) {
            return;
        }
        Analytics.logEvent("ADx Ads", "Native Ads", "ADx Request");
        String[] adxIds = adUnitList.split("#");
        PrefetchAdsListener loader = new PrefetchAdsListener() {
            // State for a single prefetch run: the number of units that succeeded, their ids, and
            // whether any unit failed.
            public int prefetchCount = 0;
            public String adUnitId = "";
            public boolean adUnitUpdated = false;

            @Override
            public void onAdPrefetched(String unitId) {
                Log.i("onAdPrefetched", "ADX onAdPrefetched :: " + unitId);
                prefetchCount++;
                // The units that prefetched are kept, '#'-separated like the config value.
                adUnitId = AppUtils.isBlank(adUnitId) ? unitId : adUnitId + "#" + unitId;
            }

            @Override
            public void onAdPrefetchFailed(String unitId, AdErrors cause) {
                Log.i("onAdPrefetched", "ADX onAdPrefetchFailed :: " + unitId);
                // A unit that failed is left out of the ids written back to the config.
                adUnitUpdated = true;
            }

            @Override
            public void onPrefetchComplete() {
                Log.i("onAdPrefetched", "ADX onPrefetchComplete :: " + (prefetchCount));
                Analytics.logEvent("ADx Ads", "Native Ads", "ADx Loaded");
                // With no successful unit, the mode and listeners are left alone and the config is
                // not changed.
                if (prefetchCount > 0 && !AppUtils.isBlank(adUnitId)) {
                    if (adUnitUpdated) {
                        Log.i("onAdPrefetched", "ADX onAdUnitUpdated :: " + adUnitId);
                        // Example: with "a#b#c" where b fails, the stored id becomes "a#c", listed
                        // in the order the success callbacks arrived.
                        getRemoteConfig().adxNativeId = adUnitId;
                    } else {
                        Log.i("onAdPrefetched", "ADX onAdUnit Same");
                    }
                    // The mode change and listener calls are posted to the handler's thread rather
                    // than run inside the prefetch callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adSourceMode = 3;
                            if (readyListeners != null && readyListeners.size() > 0) {
                                for (int i = 0; i < readyListeners.size(); i++) {
                                    readyListeners.get(i).onAdsReady(facebookAdsManager, adSourceMode);
                                }
                            }
                        }
                    });

                }
            }
        };
        // Starts prefetching for every configured unit id at once; the results arrive through the
        // listener above.
        GreedyGameAds.prefetchAds(loader, adxIds);
    }

}
