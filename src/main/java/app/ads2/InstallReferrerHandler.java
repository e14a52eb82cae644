/*
 * Handles the install referrer once its service reports setup finished. The referrer is read from
 * the application's referrerClient and URL-decoded, then stored as the referrer id when none is
 * stored yet. It is sorted into a category that is logged to Analytics, after which the
 * REFERER_SEND flag is written and the connection is ended.
 */
package app.ads2;

import android.text.TextUtils;

import app.events2.ChannelRegistry;

import com.android.installreferrer.api.InstallReferrerStateListener;

import hd.uhd.live.EverPicApplication;

import java.net.URLDecoder;

import app.wallpaper.core.util.Analytics;

public class InstallReferrerHandler implements InstallReferrerStateListener {
    public final EverPicApplication application;

    public InstallReferrerHandler(EverPicApplication application) {
        this.application = application;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // responseCode is not checked; any exception while reading the referrer skips the
        // Analytics event, the REFERER_SEND flag and endConnection.
        try {
            String referrer = this.application.referrerClient.getInstallReferrer().getInstallReferrer();
            try {
                // If decoding fails (a null referrer or a bad percent escape), the referrer is
                // kept as received and the steps below still run.
                referrer = URLDecoder.decode(referrer, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String category = "Other";
            if (!(referrer == null || referrer.equals(""))) {
                // An id that is already stored is left as it is, so this only fills an empty one.
                if (TextUtils.isEmpty(this.application.prefs.getReferrerId())) {
                    this.application.prefs.sharedPreferences.edit().putString("REFFERAL_ID", referrer).commit();
                }
                // The checks run in order and the first match wins, e.g. "F_x_organic" gives "Free
                // Referrer"; an unmatched referrer longer than 22 characters is cut to its first
                // 21, and one of 1 to 22 characters stays "Other".
                if (referrer.contains("FMR_")) {
                    category = "FMR Referrer";
                } else if (referrer.contains("F_")) {
                    category = "Free Referrer";
                } else if (referrer.contains("organic")) {
                    category = "Organic";
                } else if (referrer.contains("not set")) {
                    category = "Not Set";
                } else if (referrer.contains("adsplayload")) {
                    category = "Ads playload";
                } else if (referrer.length() > 22) {
                    category = referrer.substring(0, 21);
                }
            }
            Analytics.logEvent("Referer", "Detail", category);
            this.application.prefs.sharedPreferences.edit().putBoolean("REFERER_SEND", true).commit();
            this.application.referrerClient.endConnection();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the block above throws.
        ChannelRegistry.getInstance().getChannel(3).dispatch(8, null);
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }
}
