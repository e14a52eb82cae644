// Stand-in for the AdMob SDK's AdListener (not served here): the stand-in only ever calls onAdFailedToLoad(LoadAdError) ("no fill").
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    /** Old (int) form, kept for implementers; the stand-in reports through onAdFailedToLoad(LoadAdError). */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
