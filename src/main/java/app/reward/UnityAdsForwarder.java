/*
 * Relays Unity Ads events for the manager's rewarded placement to every registered callback with
 * the tag it was built with, updating the manager's ready and rewarded flags. A finish maps
 * COMPLETED to onCompleted then onClosed, and SKIPPED or ERROR to onError with code 0 and no
 * close.
 */
package app.reward;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsForwarder implements IUnityAdsListener {
    public final RewardedAdManager manager;
    public final Object tag;

    public UnityAdsForwarder(final RewardedAdManager manager, final Object tag) {
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // The close check below reads rewarded after this branch, so only a completed finish
        // reaches onClosed.
        if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
            manager.rewarded = true;
            if (manager.callbacks != null && manager.callbacks.size() > 0) {
                for (int i = 0; i < manager.callbacks.size(); i++) {
                    manager.callbacks.get(i).onCompleted(tag);
                }
            }
        } else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {
            manager.rewarded = false;
            if (manager.callbacks != null && manager.callbacks.size() > 0) {
                for (int i = 0; i < manager.callbacks.size(); i++) {
                    manager.callbacks.get(i).onError(0, tag);
                }
            }
        } else if (finishState.equals(UnityAds.FinishState.ERROR)) {
            manager.rewarded = false;
            if (manager.callbacks != null && manager.callbacks.size() > 0) {
                for (int i = 0; i < manager.callbacks.size(); i++) {
                    manager.callbacks.get(i).onError(0, tag);
                }
            }
        }
        // Runs after the state branches; for example, a SKIPPED finish has set rewarded to false,
        // so no onClosed follows its onError.
        if (manager.rewarded) {
            if (manager.callbacks != null && manager.callbacks.size() > 0) {
                for (int i = 0; i < manager.callbacks.size(); i++) {
                    manager.callbacks.get(i).onClosed(tag);
                }
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if (manager.callbacks != null && manager.callbacks.size() > 0) {
            for (int i = 0; i < manager.callbacks.size(); i++) {
                manager.callbacks.get(i).onStarted(tag);
            }
        }
    }

    @Override
    public void onUnityAdsReady(final String placementId) {
        manager.rewarded = false;
        // ready acts as a latch: repeated ready events fire onReady once, until an AdMob load
        // failure or a Unity error clears it.
        if (!manager.ready) {
            manager.ready = true;
            if (manager.callbacks != null && manager.callbacks.size() > 0){

                for (int i  = 0 ; i < manager.callbacks.size() ; i++){
                    manager.callbacks.get(i).onReady(tag);
                }
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        manager.ready = false;
        manager.rewarded = false;
        if (manager.callbacks != null && manager.callbacks.size() > 0){
            for (int i  = 0 ; i < manager.callbacks.size() ; i++){
                // The error code passed on is the enum's ordinal, so it depends on the declaration
                // order of UnityAdsError.
                manager.callbacks.get(i).onError(unityAdsError.ordinal(), tag);
            }
        }
    }
}
