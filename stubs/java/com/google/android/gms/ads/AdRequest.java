// Stand-in for the AdMob SDK's AdRequest (not served here): a request carries no targeting; every load answers "no fill".
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    /** The "no fill" answer every stand-in load gives, posted to the app's listener. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill: ads are not served in this build", "com.google.android.gms.ads");
    }

    /** Runs the callback later on the main looper, as the real SDK reports load results. */
    static void postToMain(Runnable callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(callback);
    }

    public static class Builder {
        public Builder() {
        }

        /** Accepted for the callers' sake; no ad network reads the extras here. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
