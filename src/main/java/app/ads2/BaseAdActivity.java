/*
 * Base activity and static helpers for banner ads, store links and stored id lists.
 * loadAdmobBanner places an adaptive AdMob banner in the container's AdContainer view. If AdMob
 * fails, it falls back to loadGreedyGameBanner in the same view, which loads only when the remote
 * config enables it and gives a unit id. openStoreLink prefers the Play Store app and falls back
 * to the web page. The instance methods create one progress dialog lazily and reuse it, and
 * onDestroy dismisses it and drops every view reference.
 */
package app.ads2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.adview.interfaces.AdLoadCallback;
import com.greedygame.core.models.general.AdErrors;

import app.model.RemoteConfig;
import g.a.a.database.PrefsManager;
import wallpaper.util.AppUtils;
import app.wallpaper.core.util.Analytics;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

import java.util.List;

public abstract class BaseAdActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public ProgressDialog loadingDialog;
    public ProgressBar progressBar;
    public TextView statusText;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    /**
     * The banner width in dp is the screen width in pixels divided by density, truncated; for
     * example, 1080 px at density 2.75 gives 392.7, so 392.
     */
    public static AdSize createAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float widthPixels = outMetrics.widthPixels;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    public static void loadGreedyGameBanner(Activity activity, final FrameLayout bannerContainer) {

        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
           // Existing views, such as a failed AdMob banner, are removed before the config checks,
           // so a disabled or unconfigured GreedyGame banner leaves the container empty.
           bannerContainer.removeAllViews();
            if (EverPicApplication.instance == null || EverPicApplication.instance.getConfig() == null) {
                return;
            }
            RemoteConfig config = EverPicApplication.instance.getConfig();
            boolean isGreedygameEnabled = false;
            try {
                // Only a value that parses to 1 enables the banner; "0", a null value or
                // non-numeric text all leave it disabled, since the parse exception is swallowed.
                if (Integer.parseInt(config.adxBannerEnabled) == 1) {
                    isGreedygameEnabled = true;
                }
            } catch (Exception | Error e) {
                // a missing or malformed value leaves the banner disabled
            }
            if (!isGreedygameEnabled) {
                return;
            }
            String key = EverPicApplication.instance.getConfig().adxBannerId;
            if (AppUtils.isBlank(key)) {
                return;
            }

            GGAdview ggAdview = new GGAdview(activity);
            ggAdview.setUnitId(key);
            ggAdview.setAdsMaxHeight(250);
            // The layout height is 200 pixels, while the ad itself is capped at 250 by
            // setAdsMaxHeight.
            final ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    200);

            Analytics.logEvent("Advertise", "admob_banner", "ADxRequest");
            ggAdview.loadAd(new AdLoadCallback() {
                // This flag makes ADxLoaded be logged only once per callback, even if onAdLoaded
                // fires again.
                boolean adLoaded = false;

                @Override
                public void onAdLoadFailed(AdErrors e) {
                    String err = "Ad Load Failed " + e;
                    Analytics.logEvent("Advertise", "admob_banner", "ADxFail");
                }

                @Override
                public void onUiiClosed() {
                }

                @Override
                public void onAdLoaded() {
                    if (!adLoaded) {
                        adLoaded = true;
                        Analytics.logEvent("Advertise", "admob_banner", "ADxLoaded");
                    }
                }

                @Override
                public void onReadyForRefresh() {
                }

                @Override
                public void onUiiOpened() {
                    Analytics.logEvent("Advertise", "admob_banner", "ADxOpen");
                }
            });

            // The view is attached at once, before the load result arrives, so the container shows
            // it as soon as content is ready.
            bannerContainer.addView(ggAdview, adParams);
        } catch (Exception e) {
            // banner loading failures are ignored
        }
    }

    /**
     * An AdView is returned in every case; when the preference key is blank or the app is not
     * installed from the store, it is returned without a unit id, detached and never loaded. The
     * container must hold a FrameLayout with the id AdContainer.
     */
    public static AdView loadAdmobBanner(Activity activity, ViewGroup container) {
        final FrameLayout adContainerView = (FrameLayout) container.findViewById(R.id.AdContainer);
        AdView adView = new AdView(activity);

        String key = PrefsManager.getInstance(activity).getString("admob_banner_id");
        if (AppUtils.isBlank(key)) {
            return adView;
        }

        if (!AppUtils.isInstalledFromStore(activity)) {
            return adView;
        }

        adView.setAdUnitId(key);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = createAdSize(activity);
        adView.setAdSize(adSize);


        if (AppUtils.isInstalledFromStore(activity))
        {

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            Bundle bundle = new Bundle();
            // This extras bundle goes to the Facebook mediation adapter and asks it for a
            // native-style banner.
            bundle.putBoolean("native_banner", true);
            requestBuilder.addNetworkExtrasBundle(FacebookAdapter.class, bundle);

            adView.loadAd(requestBuilder.build());
            Analytics.logEvent("Advertise", "admob_banner", "Ads Request");

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClicked() {

                    Analytics.logEvent("Advertise", "admob_banner", "AdmobClick");
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    Analytics.logEvent("Advertise", "admob_banner", "AdmobFailed");
                    // On failure the same container is handed to the GreedyGame loader, which
                    // first removes this AdView.
                    loadGreedyGameBanner(activity, adContainerView);
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                    Analytics.logEvent("Advertise", "admob_banner", "AdmobOpen");
                }

                @Override
                public void onAdLoaded() {

                    Analytics.logEvent("Advertise", "admob_banner", "AdmobLoaded");
                }

            });
        }
        return adView;

    }

    public static boolean openStoreLink(Context context, String storeUrl) {
        String appPackageName = context.getPackageName();
        if( !AppUtils.isBlank(storeUrl)) {
            String[] tmp  = storeUrl.split("id=");
            if( tmp.length > 1)
                appPackageName = tmp[1];
            else {
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    context.startActivity(marketIntent);
                } catch (Exception anfe) {
                    anfe.printStackTrace();
                }
                return true;
            }
        }
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // Among the activities that can handle the market intent, only the Play Store package is
        // chosen, and its component is pinned so that no chooser appears.
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        boolean isPlayStore = false;
        boolean isExecuted = false;
        for (ResolveInfo otherApp : otherApps) {
            try {
                if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo otherAppActivity = otherApp.activityInfo;
                    ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                    marketIntent.setComponent(componentName);
                    context.startActivity(marketIntent);
                    isPlayStore = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For the web fallback, the method returns isExecuted, which is never set, so only the
        // Play Store app path and the direct-URL path return true.
        if (!isPlayStore) {
            try {
                Intent marketIntentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                context.startActivity(marketIntentWeb);
            } catch (Exception anfe) {
                anfe.printStackTrace();
            }
            return isExecuted;
        }

        return isPlayStore;

    }

    /**
     * Codes are kept as one comma-separated string of quoted items: an empty store becomes "'a'",
     * then adding b gives "'a','b'". The quoted contains check skips duplicates, and commit()
     * writes synchronously.
     */
    public static void addAutoWallpaperId(Context context, String code) {

        PrefsManager prefsManager = PrefsManager.getInstance(context);

        if (prefsManager.getAutoWallpaperIds().equalsIgnoreCase("")) {
            String items = "'" + code + "'";
            prefsManager.sharedPreferences.edit().putString(prefsManager.autoWallpaperIdsKey, items).commit();
        } else {
            if (!prefsManager.getAutoWallpaperIds().contains("'" + code + "'")) {
                String items = prefsManager.getAutoWallpaperIds() + "," + "'" + code + "'";
                prefsManager.sharedPreferences.edit().putString(prefsManager.autoWallpaperIdsKey, items).commit();
            }
        }
    }

    /**
     * Uses the same quoted, comma-separated, duplicate-free format for favorites; the ad counter
     * is ticked whenever isAdCycle is true, even if the code was already stored.
     */
    public static void addItemAndRefresh(Context context, String code, boolean isAdCycle) {
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        if (prefsManager.getFavoriteItems().equalsIgnoreCase("")) {
            prefsManager.setFavoriteItems("'" + code + "'");
        } else {
            if (!prefsManager.getFavoriteItems().contains("'" + code + "'"))
                prefsManager.setFavoriteItems(prefsManager.getFavoriteItems() + "," + "'" + code + "'");
        }


        if (isAdCycle) {
            EverPicApplication.instance.tickAdCounter();

        }
    }

    /**
     * Both dialogs may be null or hidden; only those currently showing are dismissed.
     */
    public void dismissDialogs() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * The dialog and its bar are set up once and then reused; later calls only show it again if it
     * is hidden.
     */
    public void showProgressDialog() {

        if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(this);
            progressBar = (ProgressBar) progressDialog.findViewById(R.id.circularProgressbar);
            if (progressBar != null) {
                progressBar.setProgress(0);   // Main Progress
                progressBar.setSecondaryProgress(100); // Secondary Progress
                progressBar.setMax(100); // Maximum Progress

            }
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Switches the shared dialog to its download layout and takes fresh references to the bar and
     * status text; any failure, such as a missing view, is printed and the dialog is left as it
     * is.
     */
    public void showDownloadProgress(String message) {
        try {
            showProgressDialog();

            progressDialog.findViewById(R.id.progress).setVisibility(View.GONE);
            progressDialog.findViewById(R.id.rl_download).setVisibility(View.VISIBLE);

            progressBar = (ProgressBar) progressDialog.findViewById(R.id.circularProgressbar);
            statusText = (TextView) progressDialog.findViewById(R.id.tv);
            if (progressBar != null) {
                progressBar.setProgress(0);   // Main Progress
                progressBar.setSecondaryProgress(100); // Secondary Progress
                progressBar.setMax(100); // Maximum Progress

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed before their references are dropped, so none stays attached to the
        // destroyed window.
        dismissDialogs();
        progressDialog = null;
        loadingDialog = null;
        progressBar = null;
        statusText = null;
    }
}
