// Stand-in for GreedyGame SDKX's PrefetchAdsListener (not served here): prefetch results; the stand-in reports only failures and completion.
package com.greedygame.core.interfaces;

import com.greedygame.core.models.general.AdErrors;

public interface PrefetchAdsListener {
    default void onAdPrefetched(String unitId) {
    }

    default void onAdPrefetchFailed(String unitId, AdErrors cause) {
    }

    void onPrefetchComplete();
}
