/*
 * Shows a downloaded 4K picture as a tilt-driven OpenGL preview and lets the user set it through
 * the app's live wallpaper service. When the view is created, the post id is recorded and
 * startDownload either reuses the file at folder/id or fetches it with Pump under the task id
 * "live". Success leads to showWallpaper and failure to retryOrFinish. showWallpaper builds the
 * GLSurfaceView, the renderer and the SensorHelper: orientation updates become renderer tilt, and
 * redraws come back through requestRender. Lifecycle callbacks and a power-save receiver switch
 * the sensor and the renderer on and off, and the chosen localPath is saved in PrefsManager.
 */
package app.fourk.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.huxq17.download.DownloadConfig;
import com.huxq17.download.Pump;
import com.huxq17.download.message.DownloadListener;

import app.model.Wallpaper;
import app.service.WebService;
import g.a.a.database.PrefsManager;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.FourKWall.FourKLiveWallpaperService;
import hd.uhd.live.wallpapers.R;

import app.ui.home.FourKWallpaperRenderer;
import parallax.sensor.SensorHelper;

import java.io.File;

/**
 * Acts as its own click listener, as SensorHelper's orientation listener and as the renderer's
 * RenderRequester, so all three kinds of callback land on this instance.
 */
public class FourKDetailFragment extends Fragment implements View.OnClickListener, SensorHelper.OrientationListener, FourKWallpaperRenderer.RenderRequester {
    public static final String TAG = FourKDetailFragment.class.getSimpleName();
    public View rootView;
    public PrefsManager store;
    /**
     * Prefix for relative image URLs, read from the "wallpaperFolderPath" argument.
     */
    public String folderPath;
    /**
     * Live wallpaper that was active when onCreate ran, or null if none; the set button and
     * onActivityResult compare against this snapshot.
     */
    public WallpaperInfo currentWallpaper;
    /**
     * Local file for the picture, folder/post.id; it is also the value saved as the 4K wallpaper
     * path.
     */
    public String localPath;
    public TextView mTitle;
    /**
     * Read from the "post" argument; its id names the local file and the entry in the stored id
     * list.
     */
    public Wallpaper post;
    /**
     * Whether the system power save mode is on, refreshed from PowerManager on API 21+.
     */
    public boolean powerSaveActive = false;
    /**
     * User setting: whether the sensor should pause while system power saving is on.
     */
    public boolean powerSaveEnabled = false;
    public BroadcastReceiver powerSaveReceiver;
    public CircleProgressBar progressBar;
    public SharedPreferences prefs;
    public FourKWallpaperRenderer renderer;
    public SensorHelper visibilityController;
    /**
     * Set at the start of showWallpaper; until then a partial download is discarded on retry or
     * destroy, and taps on the photo area do nothing.
     */
    public boolean wallpaperShown;

    /**
     * Called from the download's onFailed. Offline, it shows a toast and finishes the activity
     * with no retry. Online, each failure starts a fresh download.
     */
    public static void retryOrFinish(FourKDetailFragment fourKDetailFragment) {
        try {
            if (!AppUtils.isOnline(fourKDetailFragment.getActivity())) {
                Toast.makeText(fourKDetailFragment.getActivity(), "Network not available", Toast.LENGTH_SHORT).show();
                fourKDetailFragment.getActivity().finish();
                return;
            }
            // Cancels the Pump task and removes the partial file, so the next download starts
            // clean and startDownload does not mistake the fragment for a finished file.
            if (!fourKDetailFragment.wallpaperShown) {
                Pump.deleteById("live");
                File file = new File(fourKDetailFragment.localPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when the cleanup above throws, but not after the offline return.
        fourKDetailFragment.startDownload();
    }

    @Override
    public void requestRender() {
        // The renderer calls this to draw a frame; with RENDERMODE_WHEN_DIRTY nothing is drawn
        // otherwise. glView is null before showWallpaper and after onDestroy.
        GLSurfaceView glSurface = this.glView;
        if (glSurface != null) {
            glSurface.requestRender();
        }
    }

    @Override
    public void onOrientationUpdate(float[] angles) {
        // Axes are swapped depending on the screen orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // SensorHelper is created in showWallpaper after renderer, so renderer is already set
            // when the first update arrives.
            this.renderer.setTilt(angles[1], angles[2]);
        } else {
            this.renderer.setTilt(-angles[2], angles[1]);
        }
    }

    /**
     * Existence of the local file decides the path: a cached file goes straight to showWallpaper,
     * otherwise a download is started and its listener continues the flow.
     */
    public void startDownload() {
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.get4KFolderPath());
        sb.append("/");
        sb.append(this.post.id);
        sb.append("");
        this.localPath = sb.toString();
        try {
            // A file left by an earlier completed download is reused without any network access.
            if (new File(this.localPath).exists()) {
                showWallpaper();
            } else {
                this.rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(this.folderPath);
                urlBuilder.append(this.post.getFullImageUrl());
                String remoteUrl = urlBuilder.toString();
                // A relative image name is appended to folderPath; a value that already starts
                // with "http" is used as is.
                if (this.post.getFullImageUrl().startsWith("http")) {
                    remoteUrl = this.post.getFullImageUrl();
                }
                // Allows at most two concurrent Pump tasks.
                DownloadConfig.newBuilder(getActivity().getApplicationContext()).setMaxRunningTaskNum(2).setMinUsableStorageSpace(10240).build();
                // The id "live" is the handle that retryOrFinish and onDestroy use to cancel this
                // same task.
                Pump.newRequest(remoteUrl, this.localPath).listener(new DownloadListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            // The callback may arrive after the fragment has left its activity;
                            // showWallpaper needs getActivity() for contexts and resources.
                            if (FourKDetailFragment.this.getActivity() != null) {
                                FourKDetailFragment.this.showWallpaper();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {
                        try {
                            FourKDetailFragment.retryOrFinish(FourKDetailFragment.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        try {
                            // Drives the circular bar inside rl_progress, which stays visible
                            // until showWallpaper fades it out.
                            FourKDetailFragment.this.progressBar.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setId("live").forceReDownload(true).threadNum(3).setRetry(3, 200).submit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(getActivity(), "Unable to Download", Toast.LENGTH_SHORT).show();
            } catch (Exception toastError) {
                toastError.printStackTrace();
            }
        }
    }

    /**
     * Created in showWallpaper and cleared in onDestroy, so every use checks for null.
     */
    public GLSurfaceView glView;

    /**
     * This does nothing until showWallpaper has created the controller. The renderer always
     * follows enabled. The controller calls are skipped only while saver mode is both enabled and
     * active.
     */
    public void setRenderingEnabled(boolean enabled) {
        if (this.visibilityController != null) {
            // While power saving is active the sensor controller stays stopped
            if (!this.powerSaveEnabled || !this.powerSaveActive) {
                if (enabled) {
                    this.visibilityController.start();
                    this.renderer.start();
                } else {
                    this.visibilityController.stop();
                    this.renderer.stopUpdates();
                }
            } else if (enabled) {
                this.renderer.start();
            } else {
                this.renderer.stopUpdates();
            }
        }
    }

    /**
     * Builds the GL preview for localPath, applies fixed renderer settings, wires sensor and
     * power-save handling, then shows the one-time help overlay.
     */
    public final void showWallpaper() {
        // Set before the try, so even if the setup below fails, the file is treated as shown and
        // is not deleted as a partial download.
        this.wallpaperShown = true;
        try {
            this.rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.VISIBLE);
            this.glView = new GLSurfaceView(getActivity().getApplicationContext());
            this.glView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            // Rebuilds the same folder/id path as startDownload if localPath was not set.
            if (TextUtils.isEmpty(this.localPath)) {
                StringBuilder sb = new StringBuilder();
                sb.append(AppUtils.get4KFolderPath());
                sb.append("/");
                sb.append(this.post.id);
                this.localPath = sb.toString();
            }
            // GLSurfaceView requires the ES version and the config chooser before setRenderer; the
            // chooser asks for 8-bit red, green and blue with no alpha, depth or stencil.
            this.glView.setEGLContextClientVersion(2);
            this.glView.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
            // The single path is the picture layer, and this fragment is passed as the
            // RenderRequester that requestRender serves.
            this.renderer = new FourKWallpaperRenderer(getActivity().getApplicationContext(), FourKWallpaperRenderer.DEFAULT_LAYERS, new String[]{this.localPath}, FourKWallpaperRenderer.DEFAULT_DEPTHS, this, true);
            this.glView.setRenderer(this.renderer);
            // RENDERMODE_WHEN_DIRTY: frames are drawn only through requestRender().
            this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            Context applicationContext = getActivity().getApplicationContext();
            // Must exist before setPowerSaverMode and setRenderingEnabled below, since both call
            // into it.
            SensorHelper controller = new SensorHelper(applicationContext, this, 60);
            this.visibilityController = controller;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // These values are written and then read straight back, because apply updates the
            // in-memory preferences at once; the fallback defaults in the reads below are not
            // reached.
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putBoolean("power_saver", false);
            edit.putInt("default_picture", 1);
            edit.putInt("range", 20);
            edit.putInt("delay", 30);
            edit.putBoolean("scroll", false);
            edit.apply();
            // Reads back range 20 as the tilt depth.
            this.renderer.setDepth(this.prefs.getInt("range", 10));
            // A longer delay means a slower speed
            this.renderer.setDelay(31 - this.prefs.getInt("delay", 10));
            this.renderer.setScrollEnabled(this.prefs.getBoolean("scroll", true));
            // default_picture is 1, so this passes false and the renderer uses the given file
            // rather than its default picture.
            this.renderer.setDefaultWallpaper(this.prefs.getInt("default_picture", 0) == 0);
            RelativeLayout relativeLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_photos);
            relativeLayout.addView(this.glView);
            // Posted so the fade starts after the GL view has been added; the 700 ms fade ends in
            // HideProgressListener, which sets rl_progress to GONE.
            relativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FourKDetailFragment.this.rootView.findViewById(R.id.rl_progress).animate().setDuration(700).alpha(0.0f).setListener(new HideProgressListener(FourKDetailFragment.this));
                    } catch (Exception | Error unused) {
                    }
                }
            });
            // power_saver was just stored as false, so this takes the disabled branch, which
            // starts the controller.
            setPowerSaverMode(this.prefs.getBoolean("power_saver", true));
            // Starts both the sensor and the renderer, because saver mode is not both enabled and
            // active.
            setRenderingEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default is true, so the overlay appears only when the flag was stored as false.
        if (!this.store.sharedPreferences.getBoolean("is_fourk_help_done", true)) {
            try {
                View findViewById = this.rootView.findViewById(R.id.rlFourkHelp);
                if (this.store.sharedPreferences.getBoolean("is_fourk_help_done", true)) {
                    findViewById.setVisibility(View.GONE);
                } else {
                    findViewById.setVisibility(View.VISIBLE);
                    // Committed at once so the overlay is shown a single time; it then hides after
                    // 5000 ms or on a tap.
                    this.store.sharedPreferences.edit().putBoolean("is_fourk_help_done", true).commit();
                    findViewById.postDelayed(new HideViewTask(this, findViewById), 5000);
                    findViewById.setOnClickListener(new HideViewOnClick(this, findViewById));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below API 21 only the flag is stored. Otherwise the controller must already exist. Enabling
     * registers a POWER_SAVE_MODE_CHANGED receiver and applies the current state at once. The
     * disabled branch calls start() unconditionally.
     */
    public void setPowerSaverMode(boolean enabled) {
        // The flag is stored first, so setRenderingEnabled sees the new choice even below API 21,
        // where nothing else happens.
        this.powerSaveEnabled = enabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (this.powerSaveEnabled) {
                // Each broadcast re-reads the system state: while the fragment is visible, power
                // saving stops the sensor and levels the tilt at 0,0, and leaving power saving
                // restarts it. When the fragment is not visible, only the flag changes.
                this.powerSaveReceiver = new BroadcastReceiver() {
                    @Override
                    @TargetApi(21)
                    public void onReceive(Context context, Intent intent) {
                        FourKDetailFragment.this.powerSaveActive = powerManager.isPowerSaveMode();
                        if (FourKDetailFragment.this.powerSaveActive && FourKDetailFragment.this.isVisible()) {
                            FourKDetailFragment.this.visibilityController.stop();
                            FourKDetailFragment.this.renderer.setTilt(0.0f, 0.0f);
                        } else if (!FourKDetailFragment.this.powerSaveActive && FourKDetailFragment.this.isVisible()) {
                            FourKDetailFragment.this.visibilityController.start();
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                getActivity().registerReceiver(this.powerSaveReceiver, intentFilter);
                // The broadcast fires only on later changes, so the current state is read and
                // applied once here.
                this.powerSaveActive = powerManager.isPowerSaveMode();
                if (this.powerSaveActive && isVisible()) {
                    this.visibilityController.stop();
                    this.renderer.setTilt(0.0f, 0.0f);
                }
            } else {
                if (this.powerSaveReceiver != null) {
                    getActivity().unregisterReceiver(this.powerSaveReceiver);
                }
                // Keeps powerSaveActive current even though it no longer gates the controller
                // while powerSaveEnabled is false.
                this.powerSaveActive = powerManager.isPowerSaveMode();
                this.visibilityController.start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK from the picker saves localPath as the 4K wallpaper path.
            this.store.setFourKWallpaperPath(this.localPath);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getActivity()).getWallpaperInfo();
            if (wallpaperInfo != null) {
                WallpaperInfo openedWallpaper = this.currentWallpaper;
                // On cancel, the path is still saved when a live wallpaper is now set, and either
                // none was active at onCreate or it changed to FourKLiveWallpaperService.
                if (openedWallpaper == null || (!openedWallpaper.getComponent().getClassName().equals(wallpaperInfo.getComponent().getClassName()) && wallpaperInfo.getComponent().getClassName().equals(FourKLiveWallpaperService.class.getCanonicalName()))) {
                    this.store.setFourKWallpaperPath(this.localPath);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fab_delete) {
            // ResultHandler finishes the activity only on a successful response; the button is
            // hidden in onViewCreated.
            new WebService(getActivity()).requestDelete(this.post.id, new ResultHandler(this));
        } else if (id == R.id.fab_set_wallpaper) {
            Analytics.logEvent("FourK_Wallpaper_Screen", "FourK_Wallpaper", "Set");
            WallpaperInfo wallpaperInfo = this.currentWallpaper;
            // The picker is needed when no live wallpaper was active at open, or a different
            // service was.
            boolean needsPicker = wallpaperInfo == null || !wallpaperInfo.getComponent().getClassName().equals(FourKLiveWallpaperService.class.getCanonicalName());
            // Our live wallpaper is already active: only the picture changes
            if (!needsPicker) {
                // On confirmation, WallpaperUpdateListener saves localPath for the running
                // service.
                AppUtils.showConfirmDialog(getActivity(), "Info", "Are you sure want to change 4K Wallpaper?", new WallpaperUpdateListener(this));
            } else {
                // commit writes synchronously, so the value is stored before the picker activity
                // starts.
                this.store.sharedPreferences.edit().putString("four_k_wallpaper_path_temp", this.localPath).commit();
                try {
                    // It first tries to open the preview of this app's service directly. If that
                    // is missing, it falls back to the general chooser, and then to a toast. Both
                    // launches use request code 200.
                    startActivityForResult(new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(getActivity(), FourKLiveWallpaperService.class)), 200);
                }  catch (ActivityNotFoundException anf) {
                    try {
                        startActivityForResult(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"), 200);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getActivity(), R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (id == R.id.rl_photos && this.wallpaperShown) {
            if (this.rootView.findViewById(R.id.fab_set_wallpaper).getVisibility() == View.VISIBLE) {
                this.rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.GONE);
            } else {
                this.rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both arguments are read without null checks; a missing Bundle throws here.
        this.post = (Wallpaper) getArguments().getSerializable("post");
        this.folderPath = getArguments().getString("wallpaperFolderPath");
        getArguments().getString("thumbimagepath");
        getArguments().getString("videoFolderPath");
        this.store = PrefsManager.getInstance(getActivity().getApplicationContext());
        Analytics.logEvent("FourK_Wallpaper_Screen", "FourK_Wallpaper", "Open");
        // Snapshot of the live wallpaper at open, compared later with what is active after the
        // user acts.
        this.currentWallpaper = WallpaperManager.getInstance(getActivity()).getWallpaperInfo();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        this.rootView = layoutInflater.inflate(R.layout.fragment_fourk_detail, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        if (this.store != null) {
            try {
                AppUtils.clearCache(EverPicApplication.instance);
                String p  =this.store.getFourKWallpaperPath();
                if (post != null) {
                	// Keep the file only if it is the one set as wallpaper
                	if ((AppUtils.isBlank(p))||(!(p.contains("/" + this.post.id)))) {
                		File file = new File(AppUtils.get4KFolderPath() + "/" + this.post.id);
                		if (file.exists()) {
                			file.delete();
                		}
                		AppUtils.clearCache(EverPicApplication.instance);
                	}
                }

                else {
                	AppUtils.clearCache(EverPicApplication.instance);
                }
            } catch (Exception | Error unused) {
            }
        }
        this.currentWallpaper = null;
        this.rootView = null;
        this.store = null;
        try {
            // Uses localPath before it is cleared below: a download that never reached
            // showWallpaper is cancelled by its id and its partial file removed.
            if (!this.wallpaperShown) {
                Pump.deleteById("live");
                File partialFile = new File(this.localPath);
                if (partialFile.exists()) {
                    partialFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.localPath = null;
        try {
            this.visibilityController.stop();
            // The receiver is registered only when saver mode was enabled on API 21+, so it is
            // unregistered under the same condition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.powerSaveReceiver != null && this.powerSaveEnabled) {
                try {
                    getActivity().unregisterReceiver(this.powerSaveReceiver);
                } catch (Exception ignored) {
                }
            }
            if (this.renderer != null) {
                this.renderer.release();
            }
            if (this.glView != null) {
                this.glView.setRenderer(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.glView = null;
        this.visibilityController = null;
        this.prefs = null;
        this.renderer = null;
        this.powerSaveReceiver = null;
        this.progressBar = null;
        this.currentWallpaper = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        GLSurfaceView glSurface = this.glView;
        if (glSurface != null) {
            // GLSurfaceView must be told about host pause and resume so it can release and
            // recreate its GL context.
            glSurface.onPause();
        }
        // Stops the sensor and the renderer updates while the fragment is not in the foreground.
        setRenderingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        GLSurfaceView glSurface = this.glView;
        if (glSurface != null) {
            glSurface.onResume();
        }
        // Restarts rendering; the sensor stays stopped if saver mode is enabled and power saving
        // is active.
        setRenderingEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mTitle = (TextView) this.rootView.findViewById(R.id.title);
        this.progressBar = (CircleProgressBar) this.rootView.findViewById(R.id.pBar);
        this.rootView.findViewById(R.id.fab_delete).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);
        this.rootView.findViewById(R.id.rl_photos).setOnClickListener(this);
        PrefsManager prefsManager = PrefsManager.getInstance(getActivity().getApplicationContext());
        // Remember the ids of opened 4K wallpapers, joined by "_"
        if (prefsManager.getFourKIds().equalsIgnoreCase("")) {
            prefsManager.setFourKIds(this.post.id);
        } else if (!("_" + prefsManager.getFourKIds() + "_").contains("_" + this.post.id + "_")) {
            StringBuilder idsBuilder = new StringBuilder();
            idsBuilder.append(prefsManager.getFourKIds());
            idsBuilder.append("_");
            idsBuilder.append(this.post.id);
            prefsManager.setFourKIds(idsBuilder.toString());
        }
        if (this.post == null) {
            getActivity().finish();
            return;
        }
        // With an empty id there is no file name, so no download or preview is started.
        if (!TextUtils.isEmpty(this.post.id)) {
            startDownload();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float f = displayMetrics.density;
        // No event is consumed here, so the view's own click handling still sees the tap. Only
        // the last position is stored.
        this.rootView.findViewById(R.id.rl_photos).setOnTouchListener(new View.OnTouchListener() {
            // Only the last touched position is kept.
            public float downX;
            public float downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent != null) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        FourKWallpaperRenderer current = FourKDetailFragment.this.renderer;
                    }
                    this.downX = x;
                    this.downY = y;
                }
                return false;
            }
        });
    }
}
