// Stand-in for GreedyGame SDKX's GGInterstitialAd (not served here): never loaded; each load answers "no fill", nothing is shown.
package com.greedygame.core.interstitial.general;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.greedygame.core.models.general.AdErrors;

public class GGInterstitialAd {
    public GGInterstitialAd(Context context, String unitId) {
    }

    public void loadAd(final GGInterstitialEventsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(AdErrors.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }

    public void destroy() {
    }
}
