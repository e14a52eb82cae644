/*
 * Relays AdMob rewarded video events to every callback registered on the manager, passing along
 * the tag given at construction, and switches to Unity Ads when AdMob fails to load. It shares the
 * manager's ready and rewarded flags with UnityAdsForwarder: completion sets rewarded, a new load
 * clears it, and a close is reported only after a completion.
 */
package app.reward;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

import android.app.Activity;

public class RewardedVideoForwarder implements RewardedVideoAdListener{
    public final RewardedAdManager manager;
    public final Object tag;


    public RewardedVideoForwarder(final RewardedAdManager manager, final Object tag) {
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A fresh ad clears rewarded, so closing it before completion reports nothing.
        manager.rewarded = false;
        if (manager.callbacks != null && manager.callbacks.size() > 0) {
            for (int i = 0; i < manager.callbacks.size(); i++) {
                manager.callbacks.get(i).onReady(tag);
            }
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // AdMob has no video: fall back to Unity Ads
        manager.ready = false;
        // A new Unity listener is added on each AdMob load failure, each carrying this forwarder's
        // tag.
        UnityAds.addListener(new UnityAdsForwarder(manager, tag));

        //If unity sdk has been initialized yet, and the ad is ready, just call the ready()
        if (UnityAds.isInitialized() && UnityAds.isReady(manager.placementId)) {
            manager.rewarded = false;
            if (manager.callbacks != null && manager.callbacks.size() > 0) {
                for (int i = 0; i < manager.callbacks.size(); i++) {
                    manager.callbacks.get(i).onReady(tag);
                }
            }
        } else {

            //Else initialize UnityAds SDK to call callbacks when it's ready
            UnityAds.initialize((Activity) manager.context,
                    manager.unityGameId, manager.testMode);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (manager.callbacks != null && manager.callbacks.size() > 0) {
            for (int i = 0; i < manager.callbacks.size(); i++) {
                manager.callbacks.get(i).onOpened(tag);
            }
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        if (manager.callbacks != null && manager.callbacks.size() > 0) {
            for (int i = 0; i < manager.callbacks.size(); i++) {
                manager.callbacks.get(i).onStarted(tag);
            }
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // onClosed is skipped unless onRewardedVideoCompleted ran since the last load, so
        // callbacks see a close only for a fully watched video.
        if (manager.rewarded) {
            if (manager.callbacks != null && manager.callbacks.size() > 0) {
                for (int i = 0; i < manager.callbacks.size(); i++) {
                    manager.callbacks.get(i).onClosed(tag);
                }
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Set before notifying, so both the callbacks and the later close see the reward.
        manager.rewarded = true;
        if (manager.callbacks != null && manager.callbacks.size() > 0) {
            for (int i = 0; i < manager.callbacks.size(); i++) {
                manager.callbacks.get(i).onCompleted(tag);
            }
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
}
