// Stand-in for GreedyGame SDKX's GreedyGameAds (not served here): never initialised; prefetches answer "no fill".
package com.greedygame.core;

import android.os.Handler;
import android.os.Looper;

import com.greedygame.core.interfaces.PrefetchAdsListener;
import com.greedygame.core.models.general.AdErrors;

public final class GreedyGameAds {
    private GreedyGameAds() {
    }

    public static boolean isSdkInitialized() {
        return false;
    }

    /** Each unit fails with NO_FILL, then the prefetch completes; all on the main looper. */
    public static void prefetchAds(final PrefetchAdsListener listener, final String... unitIds) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitIds != null) {
                    for (String unitId : unitIds) {
                        listener.onAdPrefetchFailed(unitId, AdErrors.NO_FILL);
                    }
                }
                listener.onPrefetchComplete();
            }
        });
    }
}
