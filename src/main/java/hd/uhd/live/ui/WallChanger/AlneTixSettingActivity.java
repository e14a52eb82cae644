/*
 * Lets the user choose wallpaper categories, a change interval and a festival toggle, then starts
 * or updates the auto wallpaper changer. Categories come from a cached config string in
 * preferences. Saved selections are restored from a quoted id list and shown in a two-column grid.
 * The start button builds a new quoted id list, writes the choices under temporary preference keys
 * and sends an AlneTixRequest whose result goes to WallpaperSetupCallback. Static helpers load an
 * image through Glide into a temp file, and backupWallpaperFile renames that file to the backup
 * name. When request code 2000 reports the changer as set, the saved settings are written again
 * and analytics are logged.
 */
package hd.uhd.live.ui.WallChanger;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.BaseAdActivity;
import app.events2.ChannelRegistry;
import app.api.AlneTixRequest;
import app.api.CachedConfigRequest;
import g.a.a.database.PrefsManager;
import app.model.Category;
import app.model.CategoryListResponse;
import app.model.Wallpaper;
import g.a.a.network.BaseApiRequest;
import app.service.WebService;
import app.alnetix.callbacks.CategoryAdapter;
import app.alnetix.callbacks.WallpaperSetupCallback;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppConfig;
import wallpaper.util.AppUtils;
import wallpaper.util.SpacingDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import hd.uhd.live.wallpapers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlneTixSettingActivity extends BaseAdActivity implements AdapterView.OnItemSelectedListener {

    /**
     * This is the same list instance that is handed to CategoryAdapter. The start button reads
     * each item's selected flag from it, and loadCategories refills it in place instead of
     * replacing it.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    public PrefsManager settings;

    public View startButton = null;
    public ProgressDialog downloadDialog;
    public boolean updating;
    public WallpaperInfo currentWallpaper;
    public Spinner durationSpinner;
    public SwitchCompat festivalSwitch;
    /**
     * Starts at -1 and holds the stored duration position once onCreate has run. onItemSelected
     * keeps it in step with the spinner, but downloadWallpaper reads the spinner's own position
     * instead.
     */
    public int selectedPosition = -1;
    /**
     * Set in onCreate; the static helpers touch the progress dialog only while this reference
     * still resolves.
     */
    public WeakReference<Activity> activityRef;

    public RecyclerView recyclerView;
    public CategoryAdapter adapter;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dismisses and clears the dialog only when the activity reference is live and the dialog is
     * showing; in any other case the field keeps its current value.
     */
    public static void hideProgressDialog(AlneTixSettingActivity activity) {
        if (activity.activityRef != null && activity.activityRef.get() != null) {
            if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
                activity.downloadDialog.dismiss();
                activity.downloadDialog = null;
            }
        }
    }

    public boolean festivalEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wallpaper_settings);
        activityRef = new WeakReference<>(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Auto Wallpaper Settings");

        festivalSwitch = (SwitchCompat) findViewById(R.id.switch_festival);

        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        currentWallpaper = wallpaperManager.getWallpaperInfo();
        recyclerView = (RecyclerView) findViewById(R.id.idRecyclerViewHorizontalList);

        settings = PrefsManager.getInstance(getApplicationContext());
        // Both this field and the spinner selection below start from the stored position, so
        // reopening the screen shows the last saved interval.
        selectedPosition = settings.getDurationPosition();
        // Defaults to true, so the switch starts checked when the key has never been written; the
        // start flow writes to a separate _temp key, not to this one.
        festivalEnabled = settings.sharedPreferences.getBoolean("auot_festival_enable", true);
        festivalSwitch.setChecked(festivalEnabled);

        durationSpinner = (Spinner) findViewById(R.id.spinner_frame_duration);
        ArrayAdapter durationAdapter = new ArrayAdapter(this, R.layout.item_spinner, AppConfig.DURATION_OPTIONS);
        durationSpinner.setAdapter(durationAdapter);
        durationSpinner.setOnItemSelectedListener(this);
        durationSpinner.setSelection(settings.getDurationPosition());



        // Must run after settings and recyclerView are assigned above, because loadCategories
        // reads both.
        loadCategories();

        startButton = findViewById(R.id.btnStartAuto);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder tag = new StringBuilder();
                // Example: if categories with catId 3 and 7 are selected, tag becomes "'3','7',",
                // and the trim below yields "'3','7'".
                if (categories != null && categories.size() > 0) {
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).selected) {
                            tag.append("'" + categories.get(i).catId + "'");
                            tag.append(",");
                        }
                    }
                }
                // Drop the trailing comma of the quoted id list
                String quotedIds = null;
                if (!AppUtils.isBlank(tag.toString())) {
                    quotedIds = tag.toString().substring(0, tag.toString().length() - 1);
                }
                final String tags = quotedIds;
                if (AppUtils.isBlank(tags)) {
                    AppUtils.showToast(AlneTixSettingActivity.this,
                            "Please select atleast one category");
                    return;
                }
                updating = false;
                // Only the field is updated here; downloadWallpaper reads the switch state
                // directly.
                festivalEnabled = festivalSwitch.isChecked();
                // The wallpaper info is read again rather than reusing the onCreate value, because
                // the user may have changed wallpapers since then; onActivityResult compares
                // against this snapshot.
                currentWallpaper = wallpaperManager.getWallpaperInfo();
                // Ask for confirmation only when the auto changer is already the live wallpaper
                boolean changerRunning = currentWallpaper != null && currentWallpaper.getComponent().getClassName()
                        .equals(AlneTixService.class.getCanonicalName());
                if (changerRunning) {
                    AppUtils.showConfirmDialog(AlneTixSettingActivity.this, "Info", "Are you sure want to update Auto Wallpaper Changer?", new AppUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            downloadWallpaper(AlneTixSettingActivity.this, tags, true);
                        }
                    });
                } else {
                    downloadWallpaper(AlneTixSettingActivity.this, tags, false);
                }
            }
        });



        // Logged once for each creation of the activity.
        Analytics.logEvent("Auto_Wallpaper_Changer", "Auto_Wallpaper", "Open");


    }

    /**
     * Rebuilds the category grid from cached config. It can run again after a storage permission
     * grant, so each step has to tolerate running twice: the list is cleared first, and spacing is
     * added only once.
     */
    public final void loadCategories() {
        // Reads the config cached under preference key 104.
        CategoryListResponse catList = CachedConfigRequest.parseConfig(settings.sharedPreferences.getString("104", ""));
        categories.clear();
        categories.addAll(catList.allCategories);
        String tags = settings.sharedPreferences.getString("AUTO_CATEGORY", "");
        if (!AppUtils.isBlank(tags)) {
            for (int i = 0; i < categories.size(); i++) {
                Category cat = categories.get(i);
                // Matching on the quoted id stops id 1 from matching inside '12', because the
                // stored list wraps each id in single quotes.
                if (tags.contains("'" + cat.catId + "'")) {
                    categories.get(i).selected = true;
                }
            }
        }

        // Selected categories first
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(Category first, Category second) {
                // Returns 1 when only second is selected, which moves it ahead.
                // Collections.sort is stable, so categories keep their config order inside the
                // selected and unselected groups.
                return (second.selected ? 1 : 0) - (first.selected ? 1 : 0);
            }
        });

        // Every call writes false under settings.autoWallpaperEnabledKey, including reloads after a permission
        // grant.
        settings.sharedPreferences.edit().putBoolean(settings.autoWallpaperEnabledKey, false).commit();
        adapter = new CategoryAdapter(this, categories);

        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        int margin = (int) getResources().getDimension(R.dimen.value_8);
        // Guards against stacking a second SpacingDecoration when loadCategories runs again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacingDecoration(margin));
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Stores the user's choices under temporary keys, then asks the API for a wallpaper.
     * changerAlreadySet is passed to WallpaperSetupCallback, which handles the response. An empty
     * tag list clears the backup and temp paths and returns without showing a dialog or sending a
     * request.
     */
    public static void downloadWallpaper(AlneTixSettingActivity activity, final String tags, boolean changerAlreadySet) {
        if (TextUtils.isEmpty(tags)) {
            activity.settings.setBackupPath("");
            activity.settings.setTempPath("");
            return;
        }
        if (activity.activityRef != null && activity.activityRef.get() != null) {
            // The dialog is created only while the activity reference is live, so downloadDialog
            // can stay null.
            activity.downloadDialog = new ProgressDialog(activity.activityRef.get(), ProgressDialog.THEME_HOLO_LIGHT);
            activity.downloadDialog.setMessage("Downloading wallpaper");
            activity.downloadDialog.setCancelable(false);
            activity.downloadDialog.show();
        }
        // The duration is taken from the spinner itself at this moment, not from selectedPosition.
        int position = activity.durationSpinner.getSelectedItemPosition();

        // Each edit uses commit, so every value is written synchronously before the request
        // starts.
        activity.settings.sharedPreferences.edit()
                .putBoolean("auot_festival_enable_temp", activity.festivalSwitch.isChecked())
                .commit();

        activity.settings.sharedPreferences.edit()
                .putInt(activity.settings.durationKey, position)
                .commit();

        activity.settings.sharedPreferences.edit()
                .putString("AUTO_CATEGORY_TEMP", tags)
                .commit();

        WebService service = new WebService(activity);
        String shownWallpaperIds = activity.settings.getAutoWallpaperIds();
        service.callback = new WallpaperSetupCallback(activity, changerAlreadySet);
        // Passes the chosen tags and the ids returned by getAutoWallpaperIds; the callback was
        // attached to the service on the line above.
        BaseApiRequest request = new AlneTixRequest(service.context, tags, shownWallpaperIds, true, service);
        // The status code is set before execute so the request carries 119 when it runs.
        request.statusCode = 119;
        request.execute();
    }

    /**
     * Returns the absolute path of the saved temp image, or null if loading or saving throws. On
     * success the path is also recorded as the temp path.
     */
    public static String fetchWallpaperImagePath(AlneTixSettingActivity activity, final Wallpaper wallpaper)  {
        String path = null;
        try {
            // Only http(s) addresses are loaded; anything else becomes an empty model
            String url = wallpaper.getFullImageUrl();
            String model = !TextUtils.isEmpty(url) && url.startsWith("http") ? url : "";
            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
            requestBuilder = requestBuilder.load(model);
            FutureTarget<Bitmap> futureTarget = requestBuilder.submit();
            // Blocks the calling thread until Glide delivers the bitmap or fails; a failure
            // surfaces as an exception and the method returns null.
            final Bitmap bitmap = futureTarget.get();
            path = activity.saveBitmap(bitmap);
            // The temp path is recorded only when saveBitmap produced a path.
            if (!TextUtils.isEmpty(path)) {
                activity.settings.setTempPath(path);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return path;
    }

    /**
     * Writes the bitmap as WEBP at quality 90 to the fixed temp file name in the auto folder.
     * Returns its absolute path, or null if any step throws.
     */
    public final String saveBitmap(Bitmap bitmap) {
        String path = AppUtils.getAutoFolderPath() + "/" + AppConfig.TEMP_WALLPAPER_NAME;
        File tempFile = new File(path);
        // Any earlier temp image is deleted first, so the file holds only the newest download.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);
            fos.flush();
            fos.close();
            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Moves the temp image to the backup name. If no temp file exists, or the rename fails, it
     * does nothing and neither the path nor the event is updated.
     */
    public final void backupWallpaperFile() {
        String path = AppUtils.getAutoFolderPath() + "/" + AppConfig.TEMP_WALLPAPER_NAME;
        File tempFile = new File(path);
        if (tempFile.exists()) {
            String backupPath = AppUtils.getAutoFolderPath() + "/" + AppConfig.BACKUP_WALLPAPER_NAME;
            File backupFile = new File(backupPath);
            // An existing backup is deleted before the rename.
            if (backupFile.exists()) {
                backupFile.delete();
            }
            if (tempFile.renameTo(backupFile) && backupFile.exists()) {
                settings.setBackupPath(backupPath);
                // a running changer takes up the new image (AlneTixService event 10)
                ChannelRegistry.getInstance().getChannel(5).dispatch(10, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2000 is the only one handled; other results only reach the superclass.
        if (requestCode == 2000) {
            boolean changed = false;
            switch (resultCode) {
                // RESULT_OK always counts as a change. A cancelled result counts only when the
                // condition below holds.
                case Activity.RESULT_OK: {
                    changed = true;
                    break;
                }
                case Activity.RESULT_CANCELED: {
                    WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
                    if (wallpaperInfo != null) {
                        // && binds tighter than ||, so a cancelled result counts as a change when
                        // no live wallpaper was recorded before, or when the class name differs
                        // from the recorded one and equals AlneTixService.
                        if (currentWallpaper == null ||
                                !currentWallpaper.getComponent().getClassName().equals(wallpaperInfo.getComponent().getClassName())
                                        && wallpaperInfo.getComponent().getClassName().equals(AlneTixService.class.getCanonicalName())) {
                            changed = true;
                        }
                    }
                    break;
                }
            }
            if (changed) {
                // These three values are read before backupWallpaperFile and committed again
                // afterwards, so the keys end up holding the values read here. If the festival key
                // was never written, true is stored.
                boolean festivalTemp = settings.sharedPreferences.getBoolean("auot_festival_enable_temp", true);
                int position = settings.getDurationPosition();
                String savedWallpaperPath = settings.getWallpaperPath();
                backupWallpaperFile();
                settings.sharedPreferences.edit().putBoolean("auot_festival_enable_temp", festivalTemp).commit();
                settings.sharedPreferences.edit().putInt(settings.durationKey, position).commit();
                settings.saveWallpaperPath(savedWallpaperPath);
                Analytics.logEvent("Auto_Wallpaper_Changer", "Auto_Set", "Set Auto");
                Analytics.logEvent("Auto_Wallpaper_Changer", "Auto_Festival", "" + festivalSwitch.isChecked());
                try {
                    // Reading the spinner's selected item is wrapped so that an exception here
                    // only skips the duration event.
                    String duration = durationSpinner.getSelectedItem().toString();
                    Analytics.logEvent("Auto_Wallpaper_Changer", "Auto_Duration", duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1000: a grant reloads the categories. A denial shows a toast and, on API 23
        // and later, asks again while write storage access is still not granted. An empty result
        // array does neither.
        if (requestCode == 1000) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadCategories();
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "Please Allow permission in order to set auto wallpaper changer", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
