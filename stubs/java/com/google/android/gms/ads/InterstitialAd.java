// Stand-in for the AdMob SDK's (19.x) InterstitialAd (not served here): never loaded; each load answers "no fill", nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.postToMain(new Runnable() {
            @Override
            public void run() {
                loading = false;
                AdListener l = adListener;
                if (l != null) {
                    l.onAdFailedToLoad(AdRequest.noFill());
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }
}
