/*
 * Handles the tap on the unlock dialog's action button for a locked wallpaper. It registers a
 * WallpaperAdListener as the rewarded-ad callback, then either skips the ad or shows or loads one.
 * When ads are disabled, no AdMob rewarded id is stored, or the app was not installed from the
 * store, the callbacks are told the ad completed and closed, which unlocks and opens the post at
 * once. Otherwise a ready AdMob or Unity ad triggers onReady, and an unready one starts an AdMob
 * load.
 */
package app.ui.home;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;

import g.a.a.database.PrefsManager;
import app.model.RemoteConfig;
import app.model.AppInitResponse;
import app.model.ParallaxWallpaper;
import app.reward.RewardedAdManager;
import app.reward.RewardedVideoForwarder;
import app.service.UserService;
import wallpaper.util.AppUtils;

public class AdGateClickListener implements View.OnClickListener {
    public final WallpaperListFragment fragment;
    public final ParallaxWallpaper post;

    public AdGateClickListener(WallpaperListFragment fragment, ParallaxWallpaper post) {
        this.fragment = fragment;
        this.post = post;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Removing the listener keeps a second tap from starting another ad flow while this one
        // runs.
        fragment.loadingDialog.actionButton.setOnClickListener(null);
        fragment.loadingDialog.actionButton.setText("Loading Ads...");
        WallpaperAdListener adListener = new WallpaperAdListener(fragment, post);
        // Kept on the fragment so openDetail can remove it from the manager's callbacks later.
        fragment.rewardListener = adListener;
        if (RewardedAdManager.instance != null) {
            // Clearing first leaves this listener as the only callback, so events of an earlier
            // unlock attempt no longer reach their listeners.
            RewardedAdManager.instance.callbacks.clear();
            RewardedAdManager.instance.callbacks.add(adListener);
        }

        RewardedAdManager rewardedAdManager = RewardedAdManager.instance;
        if (rewardedAdManager == null) {
            return;
        }
        RemoteConfig config;
        // A missing user or config falls back to a new RemoteConfig.
        try {
            UserService userService = UserService.getInstance(rewardedAdManager.context);
            AppInitResponse appInitResponse = userService.currentUser;
            config = userService.currentUser.extra;
        } catch (Exception e) {
            e.printStackTrace();
            config = new RemoteConfig();
        }

        // After the clear and add above, the list holds this adListener alone; its onClosed calls
        // openDetail, which removes it from the list, so the loop ends after one pass.
        if (config.getAdDisable().equalsIgnoreCase("1")) {
            if (rewardedAdManager.callbacks != null && rewardedAdManager.callbacks.size() > 0) {
                for (int i = 0; i < rewardedAdManager.callbacks.size(); i++) {
                    RewardedAdManager.RewardCallback rewardCallback = rewardedAdManager.callbacks.get(i);
                    rewardCallback.onCompleted(post);
                    rewardCallback.onClosed(post);
                }
                return;
            }
            return;
        }

        String admobRewardedId = PrefsManager.getInstance(rewardedAdManager.context).getString("admob_rewarded_id");
        // The same pass-through applies when no AdMob rewarded unit id is stored.
        if (AppUtils.isBlank(admobRewardedId)) {
            if (rewardedAdManager.callbacks != null && rewardedAdManager.callbacks.size() > 0) {
                for (int i2 = 0; i2 < rewardedAdManager.callbacks.size(); i2++) {
                    RewardedAdManager.RewardCallback rewardCallback2 = rewardedAdManager.callbacks.get(i2);
                    rewardCallback2.onCompleted(post);
                    rewardCallback2.onClosed(post);
                }
                return;
            }
            return;
        }

        if (!AppUtils.isInstalledFromStore(rewardedAdManager.context)) {
            if (rewardedAdManager.callbacks != null && rewardedAdManager.callbacks.size() > 0) {
                for (int i3 = 0; i3 < rewardedAdManager.callbacks.size(); i3++) {
                    RewardedAdManager.RewardCallback rewardCallback3 = rewardedAdManager.callbacks.get(i3);
                    rewardCallback3.onCompleted(post);
                    rewardCallback3.onClosed(post);
                }
                return;
            }
            return;
        }

        // Clears the manager's rewarded flag before the next ad, and binds the forwarder to this
        // post.
        rewardedAdManager.rewarded = false;
        rewardedAdManager.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoForwarder(rewardedAdManager, post));
        // Ready means either an AdMob ad is already loaded, or Unity Ads is initialized with this
        // placement ready.
        boolean z = (rewardedAdManager.rewardedVideoAd != null && rewardedAdManager.rewardedVideoAd.isLoaded())
                     || (UnityAds.isInitialized() && UnityAds.isReady(rewardedAdManager.placementId));
        
        // An ad that is already ready goes straight to onReady, which shows it while the dialog is
        // open.
        if (z) {
            rewardedAdManager.rewarded = false;
            if (rewardedAdManager.callbacks != null && rewardedAdManager.callbacks.size() > 0) {
                for (int i4 = 0; i4 < rewardedAdManager.callbacks.size(); i4++) {
                    rewardedAdManager.callbacks.get(i4).onReady(post);
                }
            }
        } else {
            // With nothing ready, the AdMob rewarded ad loads with the stored id; its events go to
            // the RewardedVideoForwarder set above.
            rewardedAdManager.rewardedVideoAd.loadAd(admobRewardedId, new AdRequest.Builder().build());
        }
    }
}
