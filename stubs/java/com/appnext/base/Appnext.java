// Stand-in for the Appnext SDK (not served here): initialisation does nothing; no Appnext ad is ever loaded.
package com.appnext.base;

import android.content.Context;

public final class Appnext {
    private Appnext() {
    }

    public static void init(Context context) {
    }
}
