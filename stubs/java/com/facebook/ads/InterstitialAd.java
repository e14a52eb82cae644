// Stand-in for Facebook Audience Network's InterstitialAd (not served here): never loaded ("no fill"), nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** No ad is ever filled, so the ad stays unloaded. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
