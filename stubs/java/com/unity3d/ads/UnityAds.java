// Stand-in for Unity Ads (3.x) (not served here): initialising answers "no fill" to the listeners; no placement is ever ready or shown.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    private UnityAds() {
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    /** Never initialised: every registered listener hears, on the main looper, that no ad can be filled. */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<IUnityAdsListener> current;
                synchronized (UnityAds.class) {
                    current = new ArrayList<>(listeners);
                }
                for (IUnityAdsListener l : current) {
                    l.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No fill: ads are not served in this build");
                }
            }
        });
    }

    public static boolean isInitialized() {
        return false;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** Nothing is ever ready, so nothing is shown. */
    public static void show(Activity activity, String placementId) {
    }
}
