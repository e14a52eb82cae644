// Stand-in for GreedyGame SDKX's prefetch listener under the name the app's file uses (not served here): the same as PrefetchAdsListener.
package adx.sdk.prefetch.listener;

import com.greedygame.core.interfaces.PrefetchAdsListener;

public interface AdxPrefetchListener extends PrefetchAdsListener {
}
