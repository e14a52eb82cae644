// Stand-in for Facebook Audience Network's NativeAdBase (not served here): the base type and its media cache flags.
package com.facebook.ads;

public abstract class NativeAdBase {
    public enum MediaCacheFlag {
        NONE, ALL
    }

    public abstract String getPlacementId();

    public abstract boolean isAdLoaded();

    public abstract void destroy();
}
