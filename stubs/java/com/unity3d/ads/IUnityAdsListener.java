// Stand-in for Unity Ads' (3.x) IUnityAdsListener (not served here): the stand-in only ever calls onUnityAdsError ("no fill").
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
