/*
 * Holds server-driven settings parsed by Gson, with every value kept as a raw string. The getters
 * turn these into ints, booleans or cleaned strings and supply fallbacks for missing or bad
 * values. Several getters write their default or trimmed value back into the field, so the first
 * call changes the object and later reads of the field see the cleaned value. Callers should read
 * through the getters rather than the raw fields where one exists.
 */
package app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import wallpaper.util.AppUtils;

public class RemoteConfig {


    @SerializedName("vpn")
    public String vpn;

    @SerializedName("ad_flag")
    public String adFlag;

    @SerializedName("ad_freq_time")
    public String adFreqTime;

    @SerializedName("ad_freq_count")
    public String adFreqCount;

    @SerializedName("show_adx_for_non_organic")
    public String showAdxForNonOrganic;

    @SerializedName("show_adx_for_splash")
    public String showAdxForSplash;

    @SerializedName("ad_splash")
    public String adSplash;

    @SerializedName("ad_disable")
    public String adDisable;

    @SerializedName("display_ad_onetime")
    public String displayAdOnetime;

    @SerializedName("under_maintenance")
    public String underMaintenance;

    @SerializedName("is_update_available")
    public String updateAvailable;

    @SerializedName("needToForceUpdate")
    public String forceUpdate;

    @SerializedName("rate_text")
    public String rateText;

    @SerializedName("share_text")
    public String shareText;

    @SerializedName("need_to_show_ads")
    public String adsEnabled;

    @SerializedName("version_code")
    public String versionCode;

    /**
     * Starts as "30"; a parsed value replaces it, and getPaginationLimit reads it as an int.
     */
    @SerializedName("pagination_limit")
    public String paginationLimit = "30";

    @SerializedName("fourk_resize_bitmap")
    public String fourKResizeBitmap;

    @SerializedName("native_ads_active")
    public String nativeAdsActive;

    @SerializedName("native_ads_show_count")
    public String nativeAdsShowCount;

    @SerializedName("native_ads_frequency_count")
    public String nativeAdsFrequency;

    @SerializedName("send_data_click_count")
    public String sendDataClickCount;

    @SerializedName("update_redirect_link")
    public String updateRedirectLink;

    @SerializedName("is_double_wall")
    public String doubleWall;

    @SerializedName("fb_interstitial_active")
    public String fbInterstitialActive;

    @SerializedName("mopub_interstitial_active")
    public String mopubInterstitialActive;

    @SerializedName("admob_banner_id")
    public String admobBannerId;

    @SerializedName("admob_interstitial_id")
    public String admobInterstitialId;

    @SerializedName("admob_native_id")
    public String admobNativeId;

    @SerializedName("admob_rewarded_id")
    public String admobRewardedId;

    @SerializedName("fb_native_id")
    public String fbNativeId;

    @SerializedName("admob_splash_id")
    public String admobSplashId;

    @SerializedName("download_ad_enable")
    public String downloadAdEnabled;

    @SerializedName("fb_download_adunit")
    public String fbDownloadAdUnit;


    @SerializedName("total_ad_count_in_session")
    public String totalAdCountInSession;

    @SerializedName("total_ad_count_in_session_org")
    public String totalAdCountInSessionOrg;

    @SerializedName("count_interstitial_disable_after_ad_click")
    public String interstitialDisableCount;

    @SerializedName("count_native_disable_after_ad_click")
    public String nativeDisableCount;

    @SerializedName("custom_ad_img_url")
    public String customAdImageUrl;

    @SerializedName("custom_ad_enable")
    public String customAdEnabled;

    @SerializedName("custom_ad_redirect")
    public String customAdRedirect;

    @SerializedName("custom_ad_title")
    public String customAdTitle;

    @SerializedName("custom_ad_video_url")
    public String customAdVideoUrl;

    @SerializedName("appnext_native_enable")
    public String appnextNativeEnabled;

    @SerializedName("appnext_interstitial_enable")
    public String appnextInterstitialEnabled;

    @SerializedName("adx_interstitial_enable")
    public String adxInterstitialEnabled;

    @SerializedName("adx_banner_enable")
    public String adxBannerEnabled;

    @SerializedName("adx_native_enable")
    public String adxNativeEnabled;

    @SerializedName("show_native_ads_single_time")
    public String nativeAdsSingleTime;

    @SerializedName("need_to_show_blurry_preview")
    public String blurryPreviewEnabled;

    @SerializedName("double_blurry_enable")
    public String doubleBlurryEnabled;

    @SerializedName("need_to_show_open_ads")
    public String openAdsEnabled;

    @SerializedName("admob_open_ad_id")
    public String admobOpenAdId;

    @SerializedName("open_ad_freq_time")
    public String openAdFreqTime;

    @SerializedName("adx_banner_id")
    public String adxBannerId;

    @SerializedName("adx_native_id")
    public String adxNativeId;

    @SerializedName("adx_interstitial_id")
    public String adxInterstitialId;


    @SerializedName("click_animation")
    public String clickAnimation;

    @SerializedName("click_animation_new")
    public String clickAnimationNew;

    @SerializedName("show_in_app_review")
    public String showInAppReview;

    public RemoteConfig() {
    }


    /**
     * An empty or null value is stored as "1", so a missing key means active. getAdDisable
     * defaults the other way, to "0".
     */
    public String getNativeAdsActive() {
        if (TextUtils.isEmpty(nativeAdsActive)) {
            nativeAdsActive = "1";
        }
        return nativeAdsActive;
    }


    public String getSendDataClickCount() {
        return sendDataClickCount;
    }

    /**
     * Returns the field declared further down; declaration order does not matter for Java fields.
     */
    public String getApplyPlaystore() {
        return applyPlaystore;
    }

    public String getAdDisable() {
        if (TextUtils.isEmpty(adDisable)) {
            adDisable = "0";
        }
        return adDisable;
    }

    public String getAdFreqTime() {
        return adFreqTime;
    }

    public String getAdFreqCount() {
        return adFreqCount;
    }

    @SerializedName("apply_playstore")
    public String applyPlaystore;

    /**
     * True only for exactly "1". Values such as " 1" or "true" give false.
     */
    public boolean isShowAdxForNonOrganic() {
        return !TextUtils.isEmpty(showAdxForNonOrganic) && showAdxForNonOrganic.equals("1");
    }


    /**
     * Null, blank or non-numeric text makes parseInt throw and leaves false. Any text that parses
     * to 1, such as "01", gives true.
     */
    public boolean isDoubleBlurryEnabled() {
        boolean enabled = false;
        try {
            enabled = Integer.parseInt(doubleBlurryEnabled) == 1;
        } catch (Exception | Error e) {
        }
        return enabled;
    }

    //set default value if not exist
    public int getPaginationLimit() {
        // Used when paginationLimit is null or not a number, for example "abc". "50" gives 50, and
        // a negative value is returned as is.
        int limit = wallpaper.util.AppConfig.defaultPaginationLimit;
        try {
            limit = Integer.parseInt(paginationLimit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return limit;
    }

    /**
     * Returns 0 when the value is missing or not a number.
     */
    public int getTotalAdCountInSession() {
        int limit = 0;
        try {
            limit = Integer.parseInt(totalAdCountInSession);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return limit;
    }

    public int getTotalAdCountInSessionOrg() {
        int limit = 0;
        try {
            limit = Integer.parseInt(totalAdCountInSessionOrg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return limit;
    }

    /**
     * The trimmed text is stored back before parsing, so " 3 " returns 3 and leaves the field as
     * "3". Blank or unparsable values give 0.
     */
    public int getInterstitialDisableCount() {
        try {
            if (!AppUtils.isBlank(interstitialDisableCount)) {
                interstitialDisableCount = interstitialDisableCount.trim();
                return Integer.parseInt(interstitialDisableCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getNativeDisableCount() {
        try {
            if (!AppUtils.isBlank(nativeDisableCount)) {
                nativeDisableCount = nativeDisableCount.trim();
                return Integer.parseInt(nativeDisableCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public String getCustomAdImageUrl() {
        if (AppUtils.isBlank(customAdImageUrl) || !customAdImageUrl.contains("http")) {
            customAdImageUrl = "";
        }
        return customAdImageUrl;
    }

    /**
     * Checks run in order: the enable flag, then the image URL through getCustomAdImageUrl (which
     * may clear it), then the redirect. Only an exact "1" passes the last step, so "2" with a URL
     * and redirect still gives false.
     */
    public boolean isCustomAdShowable() {
        // if blank or 0, then false
        if (AppUtils.isBlank(customAdEnabled) || customAdEnabled.equals("0")) {
            return false;
        }

        // if no url found, then false
        if (AppUtils.isBlank(getCustomAdImageUrl())) {
            return false;
        }

        // redirect is required
        if (AppUtils.isBlank(customAdRedirect)) {
            customAdRedirect = "";
        }

        // return false if we have no redirection available
        if (AppUtils.isBlank(customAdRedirect)) {
            return false;
        }

        // return true if we have value as 1
        if (customAdEnabled.equals("1")) {
            return true;
        }

        return false;
    }


    /**
     * Same parse rule as isDoubleBlurryEnabled: only a value parsing to 1 enables it, and anything
     * unparsable gives false.
     */
    public boolean isDownloadAdEnabled() {
        boolean enabled = false;
        try {
            enabled = Integer.parseInt(downloadAdEnabled) == 1;
        } catch (Exception | Error e) {
        }
        return enabled;
    }

    /**
     * Follows the same parse-to-1 rule; missing or bad text gives false.
     */
    public boolean isAdxInterstitialEnabled() {
        boolean enabled = false;
        try {
            enabled = Integer.parseInt(adxInterstitialEnabled) == 1;
        } catch (Exception | Error e) {
        }
        return enabled;
    }

    /**
     * A null field throws inside the try and ends as false. Otherwise only exactly "1" is true.
     */
    public boolean isFbInterstitialActive() {
        try {
            return fbInterstitialActive.equals("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A non-blank unit id is trimmed and stored back. A blank value is returned unchanged.
     */
    public String getFbDownloadAdUnit() {
        if (!AppUtils.isBlank(fbDownloadAdUnit)) {
            fbDownloadAdUnit = fbDownloadAdUnit.trim();
        }
        return fbDownloadAdUnit;
    }

    public String getAdxInterstitialId() {
        return adxInterstitialId;
    }

}
