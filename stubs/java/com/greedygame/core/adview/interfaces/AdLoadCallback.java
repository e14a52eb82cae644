// Stand-in for GreedyGame SDKX's AdLoadCallback of GGAdview (not served here): the stand-in only calls onAdLoadFailed(NO_FILL).
package com.greedygame.core.adview.interfaces;

import com.greedygame.core.models.general.AdErrors;

public interface AdLoadCallback {
    void onAdLoaded();

    void onAdLoadFailed(AdErrors cause);

    void onUiiOpened();

    void onUiiClosed();

    void onReadyForRefresh();
}
