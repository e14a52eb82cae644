// Stand-in for AdMob's Facebook mediation adapter (not served here): only its class names the network-extras bundle.
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {
    private FacebookAdapter() {
    }
}
