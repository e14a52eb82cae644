// Stand-in for the AdMob SDK's LoadAdError (not served here): the error a "no fill" load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
