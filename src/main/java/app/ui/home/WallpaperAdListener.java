/*
 * Receives rewarded-ad events for one locked wallpaper and turns them into unlocking the post in
 * the fragment's grid and opening its detail screen. onReady shows the ad, onCompleted records the
 * reward, and onClosed opens the post only if that reward was earned. onError unlocks and opens
 * the post without a reward.
 */
package app.ui.home;

import com.unity3d.ads.UnityAds;

import app.model.ParallaxWallpaper;
import app.reward.RewardedAdManager;
import wallpaper.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

public class WallpaperAdListener implements RewardedAdManager.RewardCallback {
    public final WallpaperListFragment fragment;
    /**
     * Set in onCompleted and cleared in onReady and onError; onClosed opens the post only when it
     * is true.
     */
    public boolean rewardEarned;
    public final ParallaxWallpaper post;

    public WallpaperAdListener(WallpaperListFragment fragment, ParallaxWallpaper post) {
        this.fragment = fragment;
        this.post = post;
        this.rewardEarned = false;
    }

    @Override // app.reward.RewardedAdManager.RewardCallback
    public void onStarted(Object tag) {
        // No specific action needed
    }

    @Override // app.reward.RewardedAdManager.RewardCallback
    public void onReady(Object tag) {
        // Acts only while the unlock dialog is showing; after a dismissal loadingDialog is null,
        // so no ad is shown.
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
            rewardEarned = false;

            if (RewardedAdManager.instance != null) {
                // AdMob is tried before Unity; if neither is ready nothing is shown.
                if (RewardedAdManager.instance.rewardedVideoAd != null && RewardedAdManager.instance.rewardedVideoAd.isLoaded()) {
                    RewardedAdManager.instance.rewardedVideoAd.show();
                } else if (UnityAds.isInitialized() && UnityAds.isReady(RewardedAdManager.instance.placementId)) {
                    UnityAds.show((AppCompatActivity) RewardedAdManager.instance.context, RewardedAdManager.instance.placementId);
                }
            }
        }
    }

    @Override // app.reward.RewardedAdManager.RewardCallback
    public void onOpened(Object tag) {
        // No specific action needed
    }

    @Override // app.reward.RewardedAdManager.RewardCallback
    public void onCompleted(Object tag) {
        rewardEarned = true;
        // Setting locked to "0" makes isLocked false, so the rebind hides the lock icon; without
        // an adapter the post stays marked locked.
        if (fragment.adapter != null) {
            post.locked = "0";
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override // app.reward.RewardedAdManager.RewardCallback
    public void onClosed(Object tag) {
        if (rewardEarned) {
            if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            // With startDirectly true the detail screen starts without going through
            // showAdThenStart.
            WallpaperListFragment.openDetail(fragment, post, true);
        }
    }

    @Override // app.reward.RewardedAdManager.RewardCallback
    public void onError(int errorCode, Object tag) {
        AppUtils.showToast(fragment.getActivity(), "Fail to load Ads");
        rewardEarned = false;

        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }

        // A failed ad load still unlocks the post and opens its detail screen.
        if (fragment.adapter != null) {
            post.locked = "0";
            fragment.adapter.notifyDataSetChanged();
        }

        WallpaperListFragment.openDetail(fragment, post, true);
    }
}
