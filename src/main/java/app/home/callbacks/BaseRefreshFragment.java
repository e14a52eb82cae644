package app.home.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.NativeAdManager;

import hd.uhd.live.wallpapers.R;

import java.util.ArrayList;

/**
 * Abstract base fragment that needs:
 * - SwipeRefreshLayout pull-to-refresh
 * - Native ad readiness listener registration/cleanup
 * <p>
 * Subclasses implement {@link #refreshData()} and {@link #onAdsLoaded()}.
 */
public abstract class BaseRefreshFragment extends Fragment {

    public SwipeRefreshLayout refreshLayout;
    public NativeAdManager.AdsReadyListener adListener;

    /**
     * Called on pull-to-refresh. Subclass decides what to reload.
     */
    public abstract void refreshData();

    /**
     * Called when NativeAdManager signals ads are ready.
     */
    public abstract void onAdsLoaded();

    /**
     * Stop the refreshing spinner.
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregister before super so the manager stops calling onAdsLoaded on a fragment whose
        // view is gone; the listener holds a reference to this fragment.
        if (adListener != null && NativeAdManager.instance != null) {
            ArrayList<NativeAdManager.AdsReadyListener> listeners = NativeAdManager.instance.readyListeners;
            if (listeners != null) {
                listeners.remove(adListener);
            }
        }
        // Cleared even when no manager instance exists, so the next onViewCreated registers a
        // fresh listener.
        adListener = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Layouts without R.id.swiperefresh get no pull-to-refresh, and stopRefreshing then does
        // nothing.
        refreshLayout = view.findViewById(R.id.swiperefresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            });
        }

        // Register for native ad readiness
        adListener = new NativeAdsListener(this);
        // Registration happens only here, so if the manager instance is null now, this view gets
        // no ad callbacks.
        if (NativeAdManager.instance != null) {
            NativeAdManager.instance.readyListeners.add(adListener);
        }
    }
}
