// Stand-in for GreedyGame SDKX's GGInterstitialEventsListener (not served here): the stand-in only calls onAdLoadFailed(NO_FILL).
package com.greedygame.core.interstitial.general;

import com.greedygame.core.models.general.AdErrors;

public interface GGInterstitialEventsListener {
    void onAdLoaded();

    void onAdLoadFailed(AdErrors cause);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
