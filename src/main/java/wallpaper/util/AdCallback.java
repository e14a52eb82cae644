package wallpaper.util;

/**
 * Listener for the interstitial ad the application loads.
 */
public interface AdCallback {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();
}
