/*
 * Builds the device registration form, each field added under its own catch so that one failing
 * add does not stop the rest. The fields are user and device ids, the Google token, OS level,
 * device model, referrer, app version, a country code, the advertising id and a root flag.
 * parseResponse saves the raw reply under key "112" and parses it into an AppInitResponse,
 * returning an empty one when parsing throws.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import com.scottyab.rootbeer.RootBeer;

import g.a.a.database.PrefsManager;

import app.model.ApiResponse;
import app.model.AppInitResponse;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;

import java.util.Observable;

public class DeviceInfoRequest extends BaseApiRequest {
    public Context context;

    public DeviceInfoRequest(Context context, String url, String googleToken, String refId, RequestCallback listener) {
        super(context, url, listener);
        this.context = context;
        PrefsManager prefsManager = PrefsManager.getInstance(this.context);
        String userId = prefsManager.getUserId();
        try {
            this.formBuilder.add("user_id", userId);
        } catch (Exception ignored) {
        }
        String serialNo = AppUtils.getSystemSerial();
        try {
            this.formBuilder.add("user_serial_no", serialNo);
        } catch (Exception ignored) {
        }
        String deviceId = AppUtils.getDeviceId();
        try {
            this.formBuilder.add("user_device_id", deviceId);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("user_token", googleToken);
        } catch (Exception ignored) {
        }
        // The SDK level as a decimal string, e.g. 33 becomes "33".
        String deviceOS = new StringBuilder("").append(Build.VERSION.SDK_INT).toString();
        try {
            this.formBuilder.add("device_os", deviceOS);
        } catch (Exception ignored) {
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A model that already starts with the manufacturer is sent alone, e.g. manufacturer "AB"
        // and model "AB-1" give capitalize("AB-1"); otherwise the capitalized manufacturer, a
        // space and the model are sent.
        if (model.startsWith(manufacturer)) {
            manufacturer = AppUtils.capitalize(model);
        } else {
            manufacturer = AppUtils.capitalize(manufacturer) + " " + model;
        }
        try {
            this.formBuilder.add("device_model", manufacturer);
        } catch (Exception ignored) {
        }
        try {
            this.formBuilder.add("referrer", refId);
        } catch (Exception ignored) {
        }
        String versionNumber = AppUtils.getVersionCode(context);
        try {
            this.formBuilder.add("appVersion", versionNumber);
        } catch (Exception ignored) {
        }
        String versionName = AppUtils.getVersionName(context);
        try {
            this.formBuilder.add("app_version_name", versionName);
        } catch (Exception ignored) {
        }
        
        // Starting value; every path below overwrites it and ends at "us" when no source gives two
        // letters.
        String countryCode = "us";
        // The label lets each source leave the block with break as soon as it gives a two-letter
        // code, which is lowercased. Sources are tried in order: SIM, then network (or
        // AppUtils.getCountryCode on CDMA phones), then the first configured locale.
        countryLookup:
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // With no TelephonyManager, both phone sources are skipped and the locale decides.
            if (manager != null) {
                // Try to get country code from the SIM card
                countryCode = manager.getSimCountryIso();

                // A null or non-two-letter SIM code falls through to the network source.
                if (countryCode != null && countryCode.length() == 2) {
                    countryCode = countryCode.toLowerCase();
                    break countryLookup;
                }

                // try to get country code from Network provider
                if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    // CDMA device: no GSM country code available
                    countryCode = AppUtils.getCountryCode();
                } else {
                    //.. query Network CountryCode
                    countryCode = manager.getNetworkCountryIso();
                }

                if (countryCode != null && countryCode.length() == 2) {
                    countryCode = countryCode.toLowerCase();
                    break countryLookup;
                }
            }

            // fall back to the device locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList locales = context.getResources().getConfiguration().getLocales();
                countryCode = locales.get(0).getCountry();
            } else {
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            }
            // A locale whose country is not two letters, such as an empty region, falls back to
            // "us".
            if (countryCode != null && countryCode.length() == 2) {
                countryCode = countryCode.toLowerCase();
            }
            else
                countryCode = "us";
        } catch (Exception e) {
            e.printStackTrace();
            countryCode = "us";
        } catch (Error e) {
            e.printStackTrace();
            countryCode = "us";
        }
        try {
            this.formBuilder.add("country_code", countryCode);
        } catch (Exception ignored) {
        }
        String googleAid = prefsManager.getAdvertisingId();
        try {
            this.formBuilder.add("google_aid", googleAid);
        } catch (Exception ignored) {
        }
        String isRoot;
        try {
            // Sent as is_valid: "1" when RootBeer reports root, else "0"; the Analytics event is
            // logged only when the check itself completes.
            if (new RootBeer(this.context).isRooted()) {
                isRoot = "1";
                Analytics.logEvent("Root Device", "Is Root", "1");
            } else {
                isRoot = "0";
                Analytics.logEvent("Root Device", "Is Root", "0");
            }
        } catch (Exception | Error e) {
            // Any Exception or Error from the check sends "0" and logs no event.
            isRoot = "0";
        }
        try {
            this.formBuilder.add("is_valid", isRoot);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public Observable getObservable() {
        return null;
    }

    @Override
    public ApiResponse parseResponse(String response) {
        PrefsManager prefsManager = PrefsManager.getInstance(this.context);
        // cache the raw response before parsing it
        prefsManager.sharedPreferences.edit().putString("112", response).commit();
        AppInitResponse _response = new AppInitResponse();
        try {
            return new Gson().fromJson(response, AppInitResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return _response;
        }
    }
}
