// Stand-in for the AdMob SDK's VideoOptions (not served here): the type only; no native video ad is ever delivered.
package com.google.android.gms.ads;

public final class VideoOptions {
    VideoOptions() {
    }

    public static final class Builder {
        /** Accepted for the callers' sake; no video ad is ever played here. */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
