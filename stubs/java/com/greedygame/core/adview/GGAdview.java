// Stand-in for GreedyGame SDKX's GGAdview banner (not served here): an empty view; each load answers "no fill", nothing is shown.
package com.greedygame.core.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.greedygame.core.adview.interfaces.AdLoadCallback;
import com.greedygame.core.models.general.AdErrors;

public class GGAdview extends FrameLayout {
    public GGAdview(Context context) {
        super(context);
    }

    public GGAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGAdview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Accepted for the callers' sake; no ad server is asked. */
    public void setUnitId(String unitId) {
    }

    /** Accepted for the callers' sake; nothing is ever shown, so no height is kept. */
    public void setAdsMaxHeight(int adsMaxHeight) {
    }

    public void loadAd(final AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdLoadFailed(AdErrors.NO_FILL);
                }
            }
        });
    }
}
