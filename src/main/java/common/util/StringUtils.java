package common.util;

import android.content.SharedPreferences;

/**
 * Small text and preference helpers of the request classes.
 */
public class StringUtils {

    /**
     * Stores the value under the key (asynchronously, like apply()).
     */
    public static void savePreference(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
