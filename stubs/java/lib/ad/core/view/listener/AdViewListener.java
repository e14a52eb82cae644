// Stand-in for GreedyGame SDKX's ad-view listener under the name the app's file uses (not served here): never called, no ad is rendered.
package lib.ad.core.view.listener;

import lib.ad.core.view.result.RenderResult;

public interface AdViewListener {
    void onAdLoaded();

    void onAdImpression();

    void onAdClosed();

    void onAdRendered(RenderResult result);

    void onAdClicked();
}
