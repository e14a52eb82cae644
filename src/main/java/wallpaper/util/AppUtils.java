/*
 * Static helpers for the wallpaper app covering folder paths, a local download table, splash image
 * fetching, dialogs, sharing, links, device details and image work. Folder helpers build paths
 * under the app cache, the app's external files directory or a folder named by appTitle under
 * external storage, and create the folder if it is missing. saveDownload writes rows to
 * tbl_download in a fixed column order, and getDownloadList reads them back through
 * readDownloadRow in that same order. fetchSplashImage clears the splash_msg preference, fetches
 * the splash list and passes each image to startDownload, whose success callback may store
 * splash_msg again. The static deviceId cache and the preference keys splash_msg, ADVERTISE_ID and
 * HasNavigationbar are the state shared between calls.
 */
package wallpaper.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.huxq17.download.DownloadConfig;
import com.huxq17.download.Pump;
import com.huxq17.download.message.DownloadListener;

import app.api.IndexedSearchRequest;
import g.a.a.database.DatabaseManager;
import g.a.a.database.PrefsManager;
import app.model.ApiResponse;
import app.model.RemoteConfig;
import app.model.AppInitResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import app.service.WebService;
import app.service.UserService;
import app.wallpaper.core.util.Analytics;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.ui.profile.FavoriteActivity;
import hd.uhd.live.wallpapers.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds only static members and one nested listener type, so nothing here needs an instance; every
 * method reads its context from the arguments or from EverPicApplication.
 */
public class AppUtils
{
    /**
     * Keys are powers of 1000 from 10^3 to 10^18, each mapped to its one-letter suffix; a TreeMap
     * keeps them sorted, which allows a floor lookup to find the largest threshold not above a
     * value.
     */
    public static final NavigableMap<Long, String> unitSuffixes;
    /**
     * Used as the name of the public folder under external storage, and as the target name when
     * the legacy folder is renamed, so changing it moves where saved images go.
     */
    public static String appTitle = "4K Wallpapers - 4EverPics";
    /**
     * Cache for getDeviceId; it stays null until the first call and is filled then, so later calls
     * skip the settings lookups.
     */
    public static String deviceId;
    
    static {
        (unitSuffixes = new TreeMap<Long, String>()).put(1000L, "k");
        AppUtils.unitSuffixes.put(1000000L, "M");
        AppUtils.unitSuffixes.put(1000000000L, "G");
        AppUtils.unitSuffixes.put(1000000000000L, "T");
        AppUtils.unitSuffixes.put(1000000000000000L, "P");
        AppUtils.unitSuffixes.put(1000000000000000000L, "E");
    }
    
    /**
     * Formats the current time in the default time zone as two-digit month, two-digit day and
     * four-digit year, joined by slashes.
     */
    public static String getCurrentDate() {
        final Calendar instance = Calendar.getInstance();
        return new SimpleDateFormat("MM/dd/yyyy").format(instance.getTime());
    }
    
    /**
     * Adds up the lengths of all regular files below the given directory by walking into each
     * subdirectory recursively; directories add nothing of their own.
     */
    public static long getFolderSize(final File file) {
        long size = 0L;
        final File[] listFiles = file.listFiles();
        for (int length = listFiles.length, i = 0; i < length; ++i) {
            final File child = listFiles[i];
            long newSize;
            // A subdirectory's total is added to the running size, so the result counts files at
            // every depth.
            if (child != null && child.isDirectory()) {
                newSize = getFolderSize(child) + size;
            }
            else {
                newSize = size;
                if (child != null) {
                    newSize = size;
                    // Entries that are neither a directory nor a regular file leave the size
                    // unchanged.
                    if (child.isFile()) {
                        newSize = size + child.length();
                    }
                }
            }
            size = newSize;
        }
        return size;
    }
    
    /**
     * The PrefsManager instance is fetched and discarded, and the returned base URL is fixed and
     * does not depend on any preference.
     */
    public static String getBaseUrl() {
        PrefsManager.getInstance(EverPicApplication.appContext);
        return "https://api.wallpapers.example/wallpaper/api/v1/";
    }
    
    /**
     * Same as getBaseUrl: the preferences instance is not used and the URL returned is the fixed
     * one.
     */
    public static String getServerUrl() {
        PrefsManager.getInstance(EverPicApplication.appContext);
        return "https://api.wallpapers.example/wallpaper/api/v1/";
    }
    
    public static String getHostUrl(final Context context) {
        String s = "https://api.wallpapers.example/wallpaper/api/v1/";
        getBaseUrl();
        try {
            final String host = new URI("https://api.wallpapers.example/wallpaper/api/v1/").getHost();
            String replace = host;
            if (host.startsWith("www.")) {
                replace = host.substring(4);
            }
            s = replace + "/";
            // The host from URI.getHost never carries a scheme, so the https prefix is added here.
            if (!s.contains("http")) {
                s = "https://" + s;
            }
            return serverUrl(s);
        }
        catch (Exception ex) {
            getBaseUrl();
            ex.printStackTrace();
            return serverUrl(s);
        }
    }

    /**
     * The one place that reads the system property "wallpaper.server" (for example
     * "http://127.0.0.1:8080"). When it is set, the scheme and host of a URL whose host ends in
     * ".example" are replaced by it; otherwise, and for every other URL, the URL is returned as
     * it is.
     */
    public static String serverUrl(final String url) {
        final String server = System.getProperty("wallpaper.server");
        // An unset or empty property, or an empty URL, leaves the URL unchanged, so the override
        // is off by default.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            final URI uri = new URI(url);
            final String host = uri.getHost();
            if (host == null || !host.endsWith(".example")) {
                return url;
            }
            // Path, query and fragment are kept raw, so escaped characters pass through without
            // being decoded and re-encoded.
            String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                rest += "?" + uri.getRawQuery();
            }
            if (uri.getRawFragment() != null) {
                rest += "#" + uri.getRawFragment();
            }
            // One trailing slash on the server value is dropped because the raw path already
            // begins with a slash; a server ending in "/" and a path "/v1/" give the server
            // followed by "/v1/".
            final String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
            return base + rest;
        }
        catch (Exception ex) {
            return url;
        }
    }
    
    /**
     * Returns the text after the last slash, so "a/b/c.jpg" gives "c.jpg". With no slash,
     * lastIndexOf gives -1 and the whole string is returned, and a null argument is caught and
     * returned as it is.
     */
    public static String getFileNameFromUrl(final String s) {
        try {
            return s.substring(s.lastIndexOf("/") + 1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return s;
        }
    }
    
    /**
     * Builds a path under the cache directory's "4D" subfolder, for example cache/4D/name; no
     * folder is created here, unlike getCategoryFolderPath.
     */
    public static String getCachedFilePath(final String s) {
        return new File(getCacheDirPath(), "4D/" + s).getAbsolutePath();
    }
    
    /**
     * Shows a cancel-proof, transparent spinner dialog with its message text hidden.
     */
    public static ProgressDialog createProgressDialog(final Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        try {
            // show() runs first so the dialog's own layout is set up before setContentView swaps
            // in the custom one; a failed show, for example on a finishing activity, is ignored
            // and setup still continues.
            progressDialog.show();
        }
        catch (Exception ex) {}
        progressDialog.setCancelable(false);
        // A ColorDrawable of 0 is fully transparent, so only the custom layout is visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setContentView(R.layout.progressdialog);
        ((TextView)progressDialog.findViewById(R.id.txt_msg)).setVisibility(View.GONE);
        return progressDialog;
    }
    
    /**
     * Same as createProgressDialog but keeps the message view visible with the given text; only a
     * window token failure from show() is ignored here.
     */
    public static ProgressDialog createProgressDialogWithMessage(final Context context, final String text) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        }
        catch (WindowManager.BadTokenException ex) {}
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setContentView(R.layout.progressdialog);
        final TextView textView = (TextView)progressDialog.findViewById(R.id.txt_msg);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        return progressDialog;
    }
    
    /**
     * Deletes every file in the tree but leaves the directories themselves, since only
     * non-directories are passed to delete(); emptying a folder this way keeps the folder in
     * place.
     */
    public static void deleteRecursively(final File file) {
        if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            for (int length = listFiles.length, i = 0; i < length; ++i) {
                deleteRecursively(listFiles[i]);
            }
        }
        file.getAbsolutePath();
        if (!file.isDirectory()) {
            file.delete();
        }
    }
    
    /**
     * Tries the secure settings ID first and the build serial second; the result, even an empty
     * string, is cached in deviceId, and only a null result makes the next call look again.
     */
    public static String getDeviceId() {
        if (AppUtils.deviceId == null) {
            AppUtils.deviceId = Settings.Secure.getString(EverPicApplication.appContext.getContentResolver(), "android_id");
            if (TextUtils.isEmpty(AppUtils.deviceId)) {
                AppUtils.deviceId = Build.SERIAL;
            }
            // This repeats the first lookup when the serial was also empty.
            if (TextUtils.isEmpty(AppUtils.deviceId)) {
                AppUtils.deviceId = Settings.Secure.getString(EverPicApplication.appContext.getContentResolver(), "android_id");
            }
        }
        return AppUtils.deviceId;
    }
    
    /**
     * Hashes the first signing certificate with SHA-1 and returns it in Base64. The 20-byte digest
     * becomes 28 Base64 characters; DEFAULT adds a trailing newline, which trim() removes. Returns
     * null when there is no signature or any step fails.
     */
    public static String getAppSignatureHash(final Context context) {
        try {
            final Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures.length > 0) {
                final Signature signature = signatures[0];
                final MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signature.toByteArray());
                return new String(Base64.encode(instance.digest(), Base64.DEFAULT)).trim();
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.e("name not found", ex.toString());
        }
        catch (NoSuchAlgorithmException ex) {
            Log.e("no such an algorithm", ex.toString());
        }
        catch (Exception ex) {
            Log.e("exception", ex.toString());
        }
        return null;
    }
    
    /**
     * Uses the app's internal cache directory and falls back to the public external folder if the
     * context is missing or the call throws.
     */
    public static String getCacheDirPath() {
        try {
            return EverPicApplication.appContext.getCacheDir().getAbsolutePath();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return getExternalFolderPath();
        }
    }
    
    /**
     * Loads every saved download, highest sr_no first, into Wallpaper objects through
     * readDownloadRow.
     */
    public static ArrayList<Wallpaper> getDownloadList(final Context context) {
        final DatabaseManager databaseManager = new DatabaseManager(context);
        databaseManager.open();
        Cursor cursor;
        // The query runs while holding the manager's monitor, the same lock saveDownload takes
        // around its database calls.
        synchronized (databaseManager) {
            try {
                cursor = databaseManager.database.query("tbl_download", DatabaseManager.columns[0], null, null, null, null, "sr_no DESC");
            }
            catch (Exception ex) {
                cursor = null;
            }
        }
        final ArrayList<Wallpaper> list = new ArrayList<Wallpaper>();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list.add(readDownloadRow(cursor));
                        cursor.moveToNext();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The helper is closed on every path that reaches here, after the cursor, so each call
        // opens and closes its own connection.
        databaseManager.dbHelper.close();
        return list;
    }
    
    /**
     * Returns the system navigation bar height in pixels, or 0 when the HasNavigationbar
     * preference is false or the platform dimension is not found.
     */
    public static int getNavigationBarHeight(final Context context) {
        if (!hasNavigationBarSetting(context)) {
            return 0;
        }
        final int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so any positive value is a real
        // resource id.
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }
    
    /**
     * The returned colour is an ARGB int, either from the first swatch found or from the white
     * colour resource.
     */
    public static int getDominantColor(final Context context, final Palette palette) {
        int color;
        try {
            // Falls back through the swatch targets until one is present
            Palette.Swatch swatch = palette.getSwatchForTarget(Target.DARK_VIBRANT);
            if (swatch == null) {
                swatch = palette.getSwatchForTarget(Target.DARK_MUTED);
            }
            if (swatch == null) {
                swatch = palette.getSwatchForTarget(Target.MUTED);
            }
            if (swatch == null) {
                swatch = palette.getSwatchForTarget(Target.LIGHT_MUTED);
            }
            color = swatch == null ? context.getResources().getColor(R.color.white) : swatch.getRgb();
        }
        catch (Exception ex) {
            color = context.getResources().getColor(R.color.white);
        }
        return color;
    }
    
    /**
     * Adds a leading underscore, so "hd" gives "_hd"; any value isBlank accepts, including the
     * text "null", gives "".
     */
    public static String toUnderscorePrefix(final String s) {
        if (isBlank(s)) {
            return "";
        }
        return "_" + s;
    }
    
    /**
     * Returns the public external folder; the mkdirs failure is only logged, so the path comes
     * back whether or not the folder exists.
     */
    public static String getImageFolderPath() {
        final File file = new File(getExternalFolderPath());
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * Reads the default display's metrics; on newer platforms these can leave out the system bar
     * area, so the value may be smaller than the physical screen.
     */
    public static int getDisplayHeight(final Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
    
    /**
     * Same width lookup as getDisplayWidth but taking an Activity.
     */
    public static int getScreenWidth(final Activity activity) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)activity.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    
    public static int getDisplayWidth(final Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    
    /**
     * Reads hidden system properties through reflection, trying four keys in order and then the
     * build serial; the first non-empty value wins. Null is returned when all are empty or any
     * reflection step throws.
     */
    public static String getSystemSerial() {
        String serial = null;
        try {
            final Class<?> forName = Class.forName("android.os.SystemProperties");
            final Method method = forName.getMethod("get", String.class);
            // SystemProperties.get is static, so the object passed to invoke is ignored.
            String value = (String)method.invoke(forName, "gsm.sn1");
            if (value.equals("")) {
                value = (String)method.invoke(forName, "ril.serialnumber");
            }
            if (value.equals("")) {
                value = (String)method.invoke(forName, "ro.serialno");
            }
            if (value.equals("")) {
                value = (String)method.invoke(forName, "sys.serialnumber");
            }
            if (value.equals("")) {
                value = Build.SERIAL;
            }
            if (!value.equals("")) {
                serial = value;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return serial;
    }
    
    /**
     * Fetches the splash image list and starts a download for each entry, into the events folder
     * for an event response and otherwise into the splash folder.
     */
    public static void fetchSplashImage(final Context context) {
        // Clearing splash_msg first means no old message stays set if this fetch yields no event
        // image; commit() writes it synchronously before the request starts.
        PrefsManager.getInstance(context).sharedPreferences.edit().putString("splash_msg", "").commit();
        final String string = "https://api.wallpapers.example/wallpaper/api/v1/" + "get_splash_img.php";
        final WebService apiClient = new WebService(context);
        apiClient.callback = new BaseApiRequest.ResponseListener() {
            @Override
            public void onRequestSucceeded(final ApiResponse response, final int requestCode) {
                try {
                    // Responses are ignored when the home screen instance is gone.
                    if (HomeActivity.instance == null) {
                        return;
                    }
                    final WallpaperListResponse wallpaperListResponse = (WallpaperListResponse)response;
                    if (wallpaperListResponse == null || !wallpaperListResponse.getResult()) {
                        return;
                    }
                    String message = wallpaperListResponse.eventMessage;
                    // Only a successful response with a wallpaper list reaches the download loop.
                    if (wallpaperListResponse.wallpapers == null) {
                        return;
                    }
                    final List<Wallpaper> wallpapers = wallpaperListResponse.wallpapers;
                    for (int n = 0; n < wallpapers.size(); ++n) {
                        final Wallpaper wallpaper = wallpapers.get(n);
                        // Image paths are relative to wallpaperFolderPath unless they already start with
                        // "http". For example, base "img/" and path "a.jpg" give "img/a.jpg".
                        String url = wallpaperListResponse.wallpaperFolderPath + wallpaper.getFullImageUrl();
                        if (wallpaper.getFullImageUrl().startsWith("http")) {
                            url = wallpaper.getFullImageUrl();
                        }
                        String eventId = null;
                        String path;
                        // An event value other than "1", including a different case or any other
                        // string, is handled as a normal splash.
                        if (wallpaperListResponse.event.equalsIgnoreCase("1")) {
                            // Event images are named by their expiry date (dd-MM-yyyy), which SplashActivity checks
                            eventId = "" + wallpaperListResponse.endDate;
                            path = getEventsFolderPath() + "/" + eventId;
                        }
                        else {
                            // A non-event response clears the events folder so no old event image
                            // is left, and it blanks the message so no splash_msg is saved.
                            try {
                                deleteRecursively(new File(getEventsFolderPath()));
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Every non-event entry shares this one target path, so each later
                            // download replaces the file of the earlier one.
                            path = getSplashFolderPath() + "/splash";
                            message = "";
                        }
                        startDownload(path, url, context, message, eventId);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            @Override
            public void onRequestStarted() {
            }
            
            @Override
            public void onFailure(final ApiError error) {
            }
        };
        // WebService is the callback target, so the result comes back to the listener set above.
        final BaseApiRequest request = new IndexedSearchRequest(apiClient.context, string, "1", "10", "", apiClient);
        request.statusCode = 115;
        request.execute();
    }
    
    /**
     * Returns the platform status bar height in pixels, or 0 when the dimension resource does not
     * exist.
     */
    public static int getStatusBarHeight(final Context context) {
        final int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }
    
    /**
     * The preference defaults to true, so a device with no stored value is treated as having a
     * navigation bar.
     */
    public static boolean hasNavigationBarSetting(final Context context) {
        return PrefsManager.getInstance(context).sharedPreferences.getBoolean("HasNavigationbar", true);
    }
    
    /**
     * Prefers the platform's config_showNavigationBar flag; without it, a bar is assumed only when
     * there is neither a permanent menu key nor a hardware back key.
     */
    public static boolean deviceHasNavigationBar(final Context context) {
        final Resources resources = context.getResources();
        final int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (identifier > 0) {
            return resources.getBoolean(identifier);
        }
        final boolean hasPermanentMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        final boolean deviceHasKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasPermanentMenuKey && !deviceHasKey;
    }
    
    /**
     * With no focused view, a new detached View is used; its window token is null, so the hide
     * request may do nothing in that case.
     */
    public static void hideKeyboard(final Activity context) {
        final InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
        View currentFocus;
        if ((currentFocus = context.getCurrentFocus()) == null) {
            currentFocus = new View(context);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
    
    /**
     * Only computes the size of the cache folder and discards the result; no file is removed here.
     */
    public static void clearCache(final Context context) {
        if (context == null) {
            return;
        }
        try {
            getFolderSize(context.getCacheDir());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Downloads url to filePath through Pump after deleting any old file there, and on success may
     * store splash_msg.
     */
    public static void startDownload(final String filePath, final String url, final Context context, final String message, final String eventId) {
        try {
            final File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // An event download clears the events folder first, so only the newest event image
        // remains; deleteRecursively keeps the folder itself.
        if (!TextUtils.isEmpty(eventId)) {
            try {
                deleteRecursively(new File(getEventsFolderPath()));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The config sets two concurrent tasks and a storage floor of 4096 before the request is
        // queued.
        DownloadConfig.newBuilder(context).setMaxRunningTaskNum(2).setMinUsableStorageSpace(4096L).build();
        Pump.newRequest(url, filePath).listener(new DownloadListener() {
            @Override
            public void onFailed() {
                Log.i("onFailed", "onFailed");
            }
            
            @Override
            public void onProgress(final int progress) {
            }
            
            // getDownloadInfo gives the path the library actually wrote, which is checked on disk
            // before the message is stored.
            @Override
            public void onSuccess() {
                final String downloadedPath = this.getDownloadInfo().getFilePath();
                // Message and event id must both be non-empty, so a normal splash never sets
                // splash_msg. For example, message "Hi" and eventId "E1" store "Hi_E1".
                if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(message) && new File(downloadedPath).exists()) {
                    final PrefsManager prefsManager = PrefsManager.getInstance(context);
                    final String splashMessage = message + "_" + eventId;
                    prefsManager.sharedPreferences.edit().putString("splash_msg", splashMessage).apply();
                }
            }
        }).forceReDownload(true).threadNum(3).setRetry(3, 200L).submit();
    }
    
    /**
     * Adds a wallpaper to tbl_download once per id; s is the path of the downloaded file.
     */
    public static void saveDownload(final Context context, final Wallpaper wallpaper, final String s) {
        DatabaseManager databaseManager = null;
        try {
            databaseManager = new DatabaseManager(context);
            databaseManager.open();
            Cursor cursor;
            try {
                synchronized (databaseManager) {
                    cursor = databaseManager.database.query("tbl_download", DatabaseManager.columns[0], "id=?", new String[] { String.valueOf(wallpaper.id) }, null, null, null);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                cursor = null;
            }
            // Any existing row with this id, or a failed lookup that leaves cursor null, decides
            // whether to insert; a duplicate id is never inserted twice.
            final boolean exists = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (!exists) {
                // The order of these eleven values must match DatabaseManager.columns[0][1..11]
                // (id, type, cat_id, img_name, img_path_full, img_path_thumbnail, img_tags,
                // img_auther, img_source, img_total_view, img_total_dwnld) and the index order read
                // back in readDownloadRow. s, the downloaded file, is written as both the full and
                // the thumbnail path, so the downloads grid shows the local file.
                final String[] array = { wallpaper.id, "image", wallpaper.categoryId, wallpaper.name, s, s, wallpaper.tags, wallpaper.author, wallpaper.source, wallpaper.getTotalViews(), wallpaper.getTotalDownloads() };
                synchronized (databaseManager) {
                    final ContentValues values = new ContentValues();
                    // Column 0 is the row number, so values start at column 1
                    for (int i = 0; i < 11; ++i) {
                        values.put(DatabaseManager.columns[0][i + 1], array[i]);
                    }
                    databaseManager.database.insert("tbl_download", null, values);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (databaseManager != null) {
            databaseManager.dbHelper.close();
        }
    }
    
    /**
     * True for null, empty, whitespace-only or the word "null" in any case. Padded text such as "
     * null " is not trimmed before that comparison, so it returns false.
     */
    public static boolean isBlank(final String s) {
        if (TextUtils.isEmpty(s)) {
            return true;
        }
        if (s.toLowerCase().equals("null")) {
            return true;
        }
        if (TextUtils.isEmpty(s.trim())) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the integer version code as text, or "" if the package lookup fails.
     */
    public static String getVersionCode(final Context context) {
        String str = "";
        try {
            str = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return str;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return str;
        }
    }
    
    /**
     * Compares s case-insensitively against the current user's extraIds; a missing user gives
     * false.
     */
    public static boolean isInList(final UserService userService, final String s) {
        final AppInitResponse currentUser = userService.currentUser;
        boolean found = false;
        if (currentUser != null) {
            final Iterator<String> iterator = currentUser.extraIds.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equalsIgnoreCase(s)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
    
    /**
     * Returns versionName as text, or "" when the package lookup throws.
     */
    public static String getVersionName(final Context context) {
        String str = "";
        try {
            str = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return str;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return str;
        }
    }
    
    /**
     * Trusts the app's network helper first; if it says not connected or throws, the
     * ConnectivityManager check decides.
     */
    public static boolean isOnline(final Context context) {
        try {
            if (EverPicApplication.instance.networkHelper.isConnected()) {
                return true;
            }
        }
        catch (Exception ex) {}
        try {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }
    
    /**
     * Shrinks the view to 92% on both axes over 100 ms; with one target value, each animator
     * starts from the view's current scale.
     */
    public static void animateScaleDown(final View target) {
        try {
            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.92f);
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.92f);
            final long duration = 100L;
            scaleX.setDuration(duration);
            scaleY.setDuration(duration);
            scaleX.start();
            scaleY.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the view to full scale over 100 ms, starting from wherever animateScaleDown left it,
     * so a quick press and release reverse smoothly.
     */
    public static void animateScaleUp(final View target) {
        try {
            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f);
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f);
            final long duration = 100L;
            scaleX.setDuration(duration);
            scaleY.setDuration(duration);
            scaleX.start();
            scaleY.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Only NameNotFoundException is caught; any other failure propagates to the caller.
     */
    public static boolean isPackageInstalled(final Context context, final String s) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(s, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
    
    /**
     * Blurs with the RenderScript intrinsic blur; ScriptIntrinsicBlur accepts radii above 0 up to
     * 25, and anything outside that throws, so the original bitmap is returned.
     */
    public static Bitmap blurBitmap(final Bitmap bitmap, final int radius, final Context context) {
        try {
            final RenderScript renderScript = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setRadius(radius);
            blur.setInput(input);
            Bitmap blurred;
            try {
                blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), ImageConfig.bitmapConfig);
            }
            catch (OutOfMemoryError outOfMemoryError) {
                blurred = Bitmap.createBitmap(bitmap.getWidth() / 2, bitmap.getHeight() / 2, ImageConfig.bitmapConfig);
            }
            final Allocation output = Allocation.createFromBitmap(renderScript, blurred);
            blur.forEach(output);
            // forEach writes into the output allocation, and copyTo moves the pixels back into the
            // bitmap that is returned.
            output.copyTo(blurred);
            // Destroying the RenderScript context frees its native resources; each call creates
            // and destroys its own context.
            renderScript.destroy();
            return blurred;
        }
        catch (Exception ex) {
            return bitmap;
        }
    }
    
    /**
     * Upper-cases the first character and lower-cases the rest, so "hELLO" gives "Hello"; null is
     * returned as null and "" as "".
     */
    public static String capitalize(final String s) {
        if (s == null) {
            return null;
        }
        if (s.length() == 1) {
            return s.toUpperCase();
        }
        if (s.length() > 1) {
            return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
        }
        return s;
    }
    
    public static boolean checkGyroscope(final Context context) {
        // Sensor type 11 is the rotation vector sensor
        if (((SensorManager)context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            return true;
        }
        // When the sensor is missing, a dismissable notice is shown and false is returned, so
        // callers should not open the sensor-based wallpaper.
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setTitle("Sensor not available");
        dialog.setMessage("Your device is not supported Gyroscope sensor so you can not use 4D / 4K wallpapers.");
        dialog.setPositiveAction("OK", new OkClickListener());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(null);
        dialog.show();
        return false;
    }
    
    public static String toTitleCase(final String input) {
        try {
            // Null and empty input both give "".
            if (TextUtils.isEmpty(input)) {
                return "";
            }
            final StringBuffer sb = new StringBuffer();
            // CASE_INSENSITIVE: [a-z] also matches upper-case ASCII letters.
            // "hello WORLD" becomes "Hello World", and "o'neil" becomes "O'Neil", since the
            // apostrophe splits the word. Non-ASCII letters are left unchanged.
            final Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(input);
            while (matcher.find()) {
                matcher.appendReplacement(sb, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
            }
            return matcher.appendTail(sb).toString();
        }
        catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    /**
     * True only when the installer package name contains the Play Store package; a null installer
     * or any throwable gives false.
     */
    public static boolean isInstalledFromStore(final Context context) {
        boolean fromStore = false;
        try {
            final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            Log.e("installer: ", "isInstalledFromStore::" + installerPackageName);
            if (!TextUtils.isEmpty(installerPackageName) && installerPackageName.contains("com.android.vending")) {
                fromStore = true;
            }
        }
        catch (Throwable ex) {}
        return fromStore;
    }
    
    /**
     * The whole launch, including whether an ad is shown first and how b is used, is left to
     * EverPicApplication.
     */
    public static void launchActivity(final Activity activity, final Intent intent, final boolean b) {
        EverPicApplication.showAdThenStart(activity, intent, b);
    }
    
    /**
     * Store links go to the Play Store app when it is installed; other links go to the browser
     * package named in the code when that is installed, and otherwise to any handler.
     */
    public static void openUrl(final Context context, final String s) {
        try {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
            boolean usePlayStore = false;
            if (s.contains("play.google.com")) {
                try {
                    // Flag 1 is PackageManager.GET_ACTIVITIES; only whether the lookup throws
                    // matters here.
                    context.getPackageManager().getPackageInfo("com.android.vending", 1);
                    usePlayStore = true;
                }
                catch (Exception | Error ex) {
                    usePlayStore = false;
                }
            }
            if (usePlayStore) {
                intent.setPackage("com.android.vending");
            }
            else {
                boolean hasChrome = false;
                try {
                    context.getPackageManager().getPackageInfo("com.android.chrome", 1);
                    hasChrome = true;
                }
                catch (Exception | Error ex) {}
                if (hasChrome) {
                    intent.setPackage("com.android.chrome");
                }
            }
            context.startActivity(intent);
        }
        catch (Exception ex) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
            }
            catch (Exception ex2) {}
        }
    }
    
    /**
     * Returns the MD5 digest as 32 lowercase hex characters.
     */
    public static String toMd5(final String s) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(s.getBytes());
            final byte[] digest = instance.digest();
            final StringBuilder sb = new StringBuilder();
            final int length = digest.length;
            for (int i = 0; i < length; ++i) {
                String hex;
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead
                // of a sign-extended value; single digits get a leading zero, so 10 gives "0a".
                for (hex = Integer.toHexString(digest[i] & 0xFF); hex.length() < 2; hex = "0" + hex) {}
                sb.append(hex);
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    /**
     * The legacy rename runs before the path is built, so the old folder is moved before callers
     * write into the new one.
     */
    public static String getExternalFolderPath() {
        renameLegacyFolder();
        final File file = new File(Environment.getExternalStorageDirectory(), AppUtils.appTitle);
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * renameTo fails when the target already exists, and then the old folder stays as it is; the
     * media scan runs only after a successful rename.
     */
    public static void renameLegacyFolder() {
        try {
            final File file = new File(Environment.getExternalStorageDirectory(), "4EverPics");
            if (file.exists()) {
                final File renamed = new File(Environment.getExternalStorageDirectory(), AppUtils.appTitle);
                if (file.renameTo(renamed) && EverPicApplication.instance != null) {
                    scanMediaFile(EverPicApplication.instance, renamed.getAbsolutePath());
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * A subfolder of the app-specific external files directory; mkdirs failure is only logged.
     */
    public static String getAutoFolderPath() {
        final File file = new File(getExternalFilesPath(), "Auto");
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * Same layout as getAutoFolderPath, using the "Double" subfolder.
     */
    public static String getDoubleFolderPath() {
        final File file = new File(getExternalFilesPath(), "Double");
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * getExternalFilesDir can return null when external storage is unavailable; the resulting
     * exception makes this fall back to the public folder.
     */
    public static String getExternalFilesPath() {
        try {
            return EverPicApplication.appContext.getExternalFilesDir(null).getAbsolutePath();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return getExternalFolderPath();
        }
    }
    
    /**
     * Videos are kept in the internal cache, so the system may clear them when space runs low.
     */
    public static String getVideosFolderPath() {
        final File file = new File(getCacheDirPath(), "Videos");
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * Lists three report reasons; picking one builds an email about the item with that reason in
     * the body.
     */
    public static void showReportDialog(final Context context, final String itemId) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        final String title = "Report Item ID: " + itemId;
        builder.setTitle(title);
        final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, android.R.layout.select_dialog_item);
        adapter.add("Sexually Explicit");
        adapter.add("Offensive");
        adapter.add("Copyrighted");
        final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        };
        builder.setNegativeButton("cancel", cancelListener);
        final DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // which is the position of the tapped row, which matches the order of the three
                // adapter entries.
                final String item = (String)adapter.getItem(which);
                Analytics.logEvent("Home_Screen", "Report", "Report_Click");
                try {
                    final Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("plain/text");
                    intent.putExtra("android.intent.extra.EMAIL", new String[] { "report@wallpapers.example" });
                    intent.putExtra("android.intent.extra.SUBJECT", "Report Item ID: " + itemId);
                    intent.putExtra("android.intent.extra.TEXT", "Please briefly explain why you found it " + item);
                    // The intent is first pinned to the mail app package set here; if that start
                    // fails, the same intent is sent without a package.
                    intent.setPackage("com.google.android.gm");
                    context.startActivity(intent);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        final Intent fallbackIntent = new Intent("android.intent.action.SEND");
                        fallbackIntent.setType("plain/text");
                        fallbackIntent.putExtra("android.intent.extra.EMAIL", new String[] { "report@wallpapers.example" });
                        fallbackIntent.putExtra("android.intent.extra.SUBJECT", "Report Item ID: " + itemId);
                        fallbackIntent.putExtra("android.intent.extra.TEXT", "Please briefly explain why you found it " + item);
                        context.startActivity(fallbackIntent);
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        };
        builder.setAdapter(adapter, itemListener);
        builder.create().show();
    }
    
    public static void requestNoTitle(final Activity activity) {
        if (activity.getWindow() != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE. requestFeature only works before content is
            // added to the window, so this must run before setContentView.
            activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
    }
    
    /**
     * Uses the shared dialog layout with the negative button hidden; tapping the positive button
     * dismisses it and also finishes a FavoriteActivity host.
     */
    public static void showInfoDialog(final Context context, final String title, final String message, final String buttonText) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            final TextView textView = (TextView)dialog.findViewById(R.id.txt_dialog_title);
            final TextView messageView = (TextView)dialog.findViewById(R.id.txt_dialog_description);
            final TextView positiveButton = (TextView)dialog.findViewById(R.id.btn_dialog_positive);
            ((TextView)dialog.findViewById(R.id.btn_dialog_negative)).setVisibility(View.GONE);
            textView.setText(title);
            messageView.setText(message);
            positiveButton.setText(buttonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    dialog.dismiss();
                    try {
                        if (context != null && context instanceof FavoriteActivity) {
                            ((FavoriteActivity)context).finish();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The dialog cannot be cancelled by back or an outside tap, and the button dismisses it only
     * when confirmListener is non-null, in which case onConfirm runs after the dismiss.
     */
    public static void showActionDialog(final Context context, final String title, final String message, final String buttonText, final ConfirmListener confirmListener) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            final TextView textView = (TextView)dialog.findViewById(R.id.txt_dialog_title);
            final TextView messageView = (TextView)dialog.findViewById(R.id.txt_dialog_description);
            final TextView positiveButton = (TextView)dialog.findViewById(R.id.btn_dialog_positive);
            ((TextView)dialog.findViewById(R.id.btn_dialog_negative)).setVisibility(View.GONE);
            textView.setText(title);
            messageView.setText(message);
            positiveButton.setText(buttonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    if (confirmListener != null) {
                        dialog.dismiss();
                        confirmListener.onConfirm();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static void showConfirmDialog(final Context context, final String title, final String message, final ConfirmListener confirmListener) {
        AlertDialog.Builder builder;
        // On API 21 and up the alert uses the platform Material light dialog theme; older versions
        // use the context's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        }
        else {
            builder = new AlertDialog.Builder(context);
        }
        // Yes dismisses and calls onConfirm only when a listener is given; No just dismisses.
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                if (confirmListener != null) {
                    dialogInterface.dismiss();
                    confirmListener.onConfirm();
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        }).show();
    }
    
    public static void showToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * A placeholder of -1 means none; either way the image fades in when Glide loads it into the
     * view.
     */
    public static void loadImage(final Context context, final int placeholder, final String s, final ImageView imageView) {
        if (placeholder == -1) {
            final RequestBuilder<Drawable> request = Glide.with(context).load(s);
            request.transition(DrawableTransitionOptions.withCrossFade());
            request.into(imageView);
        }
        else {
            final RequestBuilder<Drawable> request = Glide.with(context).load(s);
            request.transition(DrawableTransitionOptions.withCrossFade());
            request.apply(new RequestOptions().placeholder(placeholder)).into(imageView);
        }
    }
    
    /**
     * The dialog cannot be cancelled by back, so it closes only through the Ok button.
     */
    public static void showNoInternetDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please turn on internet connection to continue.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
    
    /**
     * Shares one file with text through a SEND intent; packageName picks the target: empty means
     * any app, "-1" only shows the saved path, and any other value targets that package or opens
     * its store page.
     */
    public static void shareMedia(final Context context, final String s, final String pathname, final String packageName, final boolean isVideo) {
        try {
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            final File file = new File(pathname);
            // The authority must match a FileProvider declared for packageName plus ".provider",
            // or getUriForFile throws and the catch at the end swallows it.
            final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.putExtra("android.intent.extra.TEXT", s);
            intent.putExtra("android.intent.extra.STREAM", uri);
            // The MIME type depends only on isVideo: "video/mp4" or "image/jpg".
            if (isVideo) {
                intent.setType("video/mp4");
            }
            else {
                intent.setType("image/jpg");
            }
            if (TextUtils.isEmpty(packageName)) {
                try {
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // "-1" means the file was only downloaded, not shared
            if (packageName.equalsIgnoreCase("-1")) {
                Toast.makeText(context, "Downloaded at " + pathname, Toast.LENGTH_SHORT).show();
            }
            else {
                final PackageManager packageManager = context.getPackageManager();
                boolean installed = false;
                try {
                    packageManager.getPackageInfo(packageName, 0);
                    installed = true;
                }
                catch (PackageManager.NameNotFoundException ex) {}
                if (installed) {
                    intent.setPackage(packageName);
                    try {
                        context.startActivity(intent);
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(context, "Application has not installed.", Toast.LENGTH_SHORT).show();
                    try {
                        // When the market scheme has no handler, the web store page for the same
                        // id is opened.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                    }
                    catch (ActivityNotFoundException ex) {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Holds the non-event splash image; fetchSplashImage writes to a file named "splash" in this
     * folder.
     */
    public static String getSplashFolderPath() {
        final File file = new File(getExternalFilesPath(), "splash");
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * Asks the media scanner to index one path so it shows in gallery apps; the completion
     * callback does nothing.
     */
    public static void scanMediaFile(final Context context, final String path) {
        try {
            MediaScannerConnection.scanFile(context, new String[] { new File(path).getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(final String s, final Uri uri) {
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Holds event splash images, which startDownload clears before each event download.
     */
    public static String getEventsFolderPath() {
        final File file = new File(getExternalFilesPath(), "events");
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * Creates the per-category folder under cache/4D if missing and returns its path.
     */
    public static String getCategoryFolderPath(final String s) {
        final File file = new File(getCachedFilePath(s));
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * A cache subfolder named "4K", created if missing; mkdirs failure is only logged.
     */
    public static String get4KFolderPath() {
        final File file = new File(getCacheDirPath(), "4K");
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }
    
    /**
     * Reads a row written by saveDownload. Indexes 1 to 11 must follow the column order used
     * there, and index 0, the row number, is read but not kept; so is the type at index 2. Reordering the columns in either
     * place swaps fields without any error.
     */
    public static Wallpaper readDownloadRow(final Cursor cursor) {
        final Wallpaper wallpaper = new Wallpaper();
        cursor.getInt(0);
        final String id = cursor.getString(1);
        final String categoryId = cursor.getString(3);
        final String name = cursor.getString(4);
        final String fullPath = cursor.getString(5);
        final String thumbPath = cursor.getString(6);
        final String tags = cursor.getString(7);
        final String author = cursor.getString(8);
        final String source = cursor.getString(9);
        final String totalViews = cursor.getString(10);
        final String totalDownloads = cursor.getString(11);
        wallpaper.id = id;
        wallpaper.categoryId = categoryId;
        wallpaper.name = name;
        wallpaper.fullPath = fullPath;
        // saveDownload stores the downloaded file path as the full path, so the same value also
        // serves as the local path.
        wallpaper.localPath = fullPath;
        wallpaper.thumbPath = thumbPath;
        wallpaper.tags = tags;
        wallpaper.author = author;
        wallpaper.source = source;
        wallpaper.totalViews = totalViews;
        wallpaper.totalDownloads = totalDownloads;
        return wallpaper;
    }
    
    /**
     * Lets the window draw behind the system bars, then sizes the bottom spacer to the navigation
     * bar height and shows or hides the divider according to the HasNavigationbar preference.
     */
    public static void adjustNavigationBarView(final AppCompatActivity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final int navigationBarHeight = getNavigationBarHeight(activity);
        if (hasNavigationBarSetting(activity)) {
            final ImageView imageView = (ImageView)activity.findViewById(R.id.ivBottomView);
            if (imageView != null) {
                // Changing the height through getLayoutParams takes effect on the next layout
                // pass.
                imageView.getLayoutParams().height = navigationBarHeight;
            }
            final View bottomDivider = activity.findViewById(R.id.viewBottomDivider);
            if (bottomDivider != null) {
                bottomDivider.setVisibility(View.VISIBLE);
            }
        }
        else {
            final View bottomDivider = activity.findViewById(R.id.viewBottomDivider);
            if (bottomDivider != null) {
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Does nothing unless b is true; finalizers run first so objects they release can be collected
     * by the gc calls that follow.
     */
    public static void runGarbageCollection(final boolean b) {
        if (!b) {
            return;
        }
        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Resolves the theme's action bar size attribute to pixels; a null context or an unresolved
     * attribute gives 0.
     */
    public static int getActionBarHeight(final Context context) {
        final TypedValue typedValue = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
    
    /**
     * Returns the cached ID from preferences when present; otherwise it queries Google Play
     * services, which blocks, and stores the result.
     */
    public static String getAdvertisingId(final Context context) {
        final PrefsManager instance = PrefsManager.getInstance(context);
        if (!TextUtils.isEmpty(instance.getAdvertisingId())) {
            return instance.getAdvertisingId();
        }
        String advertisingId = null;
        AdvertisingIdClient.Info advertisingIdInfo;
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        }
        catch (GooglePlayServicesNotAvailableException ex) {
            ex.printStackTrace();
            advertisingIdInfo = null;
        }
        catch (GooglePlayServicesRepairableException ex) {
            ex.printStackTrace();
            advertisingIdInfo = null;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            advertisingIdInfo = null;
        }
        // advertisingIdInfo is null after any of the failures above, and the resulting exception
        // leaves the ID null.
        try {
            advertisingId = advertisingIdInfo.getId();
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // A null ID is saved too, so the next call finds it empty and queries again.
        instance.sharedPreferences.edit().putString("ADVERTISE_ID", advertisingId).apply();
        return advertisingId;
    }
    
    /**
     * Returns true only when the current user's config has vpn parsing to 1 and a tun0 or
     * ppp0 interface is up. A missing user, a missing config or a non-numeric flag all give false.
     */
    public static boolean isVpnActive() {
        // Any failure reading the user or the config leaves extra null, which turns the check off.
        boolean vpnCheckEnabled = false;
        RemoteConfig extra = null;
        try {
            final UserService instance = UserService.getInstance(EverPicApplication.instance);
            extra = instance.currentUser.extra;
        }
        catch (Exception ex) {}
        if (extra != null) {
            try {
                vpnCheckEnabled = Integer.parseInt(extra.vpn) == 1;
            }
            catch (Exception | Error ex) {}
        }
        if (vpnCheckEnabled) {
            try {
                final ArrayList<String> list = new ArrayList<String>();
                try {
                    // Only interfaces that are up are collected, so a VPN interface that exists
                    // but is down does not count.
                    for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (networkInterface.isUp()) {
                            list.add(networkInterface.getName());
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // tun0 / ppp0 interfaces are created by VPN connections
                return list.contains("tun0") || list.contains("ppp0");
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }
    
    public static String getCountryCode() {
        try {
            final Class<?> forName = Class.forName("android.os.SystemProperties");
            // The first three digits of the operator numeric property are taken; for example
            // "310260" gives "310" and then "US", and a value shorter than three characters throws
            // and gives null.
            final String substring = ((String)forName.getMethod("get", String.class).invoke(forName, "ro.cdma.home.operator.numeric")).substring(0, 3);
            // Mobile country code to ISO country
            switch (Integer.parseInt(substring)) {
                default: {
                    return null;
                }
                case 450: {
                    return "KR";
                }
                case 204: {
                    return "NL";
                }
                case 262: {
                    return "DE";
                }
                case 232: {
                    return "AT";
                }
                case 310:
                case 311:
                case 312:
                case 316: {
                    return "US";
                }
                case 247: {
                    return "LV";
                }
                case 460: {
                    return "CN";
                }
                case 330: {
                    return "PR";
                }
                case 255: {
                    return "UA";
                }
                case 634: {
                    return "SD";
                }
                case 283: {
                    return "AM";
                }
                case 434: {
                    return "UZ";
                }
                case 455: {
                    return "MO";
                }
                case 619: {
                    return "SL";
                }
                case 414: {
                    return "MM";
                }
            }
        }
        catch (ClassNotFoundException ex) {}
        catch (NoSuchMethodException ex) {}
        catch (IllegalAccessException ex) {}
        catch (InvocationTargetException ex) {}
        catch (NullPointerException ex) {}
        catch (StringIndexOutOfBoundsException ex) {}
        catch (NumberFormatException ex) {}
        // Codes not listed in the switch, a blank or non-numeric property, and every reflection
        // failure caught above give null.
        return null;
    }
    
    /**
     * Callback used by showActionDialog and showConfirmDialog; it is called after the dialog is
     * dismissed.
     */
    public interface ConfirmListener
    {
        /**
         * Runs on the UI thread from the dialog's click handler, so long work should not be done
         * here directly.
         */
        void onConfirm();
    }
}
