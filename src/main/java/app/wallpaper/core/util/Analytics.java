package app.wallpaper.core.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import hd.uhd.live.EverPicApplication;

/**
 * Sends a category/action/label event to Firebase Analytics. Logging never disturbs the caller:
 * any failure is swallowed.
 */
public class Analytics {

    public static void logEvent(String category, String action, String label) {
        try {
            EverPicApplication application = EverPicApplication.instance;
            FirebaseAnalytics analytics = application != null ? application.analytics : null;
            if (analytics == null && EverPicApplication.appContext != null) {
                analytics = FirebaseAnalytics.getInstance(EverPicApplication.appContext);
            }
            if (analytics == null) {
                return;
            }
            // Event names allow letters, digits and underscores only.
            String name = category == null ? "event" : category.replaceAll("[^A-Za-z0-9_]", "_");
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("label", label);
            analytics.logEvent(name, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
