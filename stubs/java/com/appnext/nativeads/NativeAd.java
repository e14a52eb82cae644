// Stand-in for the Appnext SDK's NativeAd (not served here): the type only; no Appnext ad is ever loaded.
package com.appnext.nativeads;

public abstract class NativeAd {
    public abstract void destroy();
}
