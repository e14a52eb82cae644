// Stand-in for the AdMob SDK's banner AdView (not served here): an empty view; each load answers "no fill", nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Accepted for the callers' sake; no ad server is asked. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Accepted for the callers' sake; nothing is ever shown, so no size is kept. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers "no fill" to the listener set when the answer arrives (the app may set it after loadAd). */
    public void loadAd(AdRequest request) {
        AdRequest.postToMain(new Runnable() {
            @Override
            public void run() {
                AdListener l = adListener;
                if (l != null) {
                    l.onAdFailedToLoad(AdRequest.noFill());
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
