/*
 * Downloads the layers of a layered parallax wallpaper one at a time into a folder named after the
 * post id, then shows them in an OpenGL view that tilts with the device, and lets the user apply
 * it as the live wallpaper. onViewCreated records the post id and starts downloadNextPicture. Each
 * finished or already present layer goes through advanceDownload, which requests the next layer
 * until the count reaches post.layers.length and then calls setupWallpaperView. After that,
 * onPause and onResume switch rendering and sensors through setRenderActive. onDestroy deletes the
 * layers unless they belong to the applied wallpaper, and releases the GL, sensor and receiver
 * objects.
 */
package app.ui.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.huxq17.download.DownloadConfig;
import com.huxq17.download.Pump;
import com.huxq17.download.message.DownloadListener;

import common.json.JsonHelper;
import common.util.StringUtils;

import g.a.a.database.PrefsManager;
import app.model.ParallaxWallpaper;
import app.model.Wallpaper;
import app.ui.home.FourKWallpaperRenderer.RenderRequester;
import wallpaper.util.AppUtils;
import app.wallpaper.core.util.Analytics;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.FourD.FourDWallpaperService;
import hd.uhd.live.wallpapers.R;

import parallax.sensor.SensorHelper;
import parallax.sensor.SensorHelper.OrientationListener;

import java.io.File;
import java.io.IOException;

public class FourDDetailFragment extends Fragment
implements View.OnClickListener, OrientationListener, RenderRequester {
    /**
     * Read from the "is_locked" argument; when true, onDestroy only clears the cache and keeps the
     * layer files.
     */
    public boolean locked = false;
    /**
     * Index into post.layers of the layer being fetched; advanceDownload raises it, and it equals
     * post.layers.length once every layer is on disk.
     */
    public int currentIndex = 0;
    public View rootView;
    public ImageView bannerImage;
    public TextView titleView;
    public TextView statusView;
    public ParallaxWallpaper post;
    public PrefsManager settings;
    public static final String TAG = FourDDetailFragment.class.getSimpleName();
    public WallpaperInfo currentWallpaper;
    public SensorHelper sensorHelper;
    public SharedPreferences prefs;
    public CircleProgressBar progressBar;
    /**
     * powerSaver is the stored option to react to battery saver; powerSaveMode is the system state
     * as last read from PowerManager. setRenderActive keeps sensors untouched only when both are
     * true.
     */
    public boolean powerSaver = false;
    public boolean powerSaveMode = false;
    public BroadcastReceiver powerSaveReceiver;
    public boolean surfaceReady;
    public GLSurfaceView glView;
    public FourKWallpaperRenderer renderer;
    /**
     * Failed downloads of the current layer. The second one closes the screen.
     */
    public int retryCount = 0;

    /**
     * Called by the renderer to ask for a frame, which the view needs because it renders only when
     * dirty; the null check covers calls before setupWallpaperView or after onDestroy clears
     * glView.
     */
    @Override
    public void requestRender()
    {
        if (glView != null) {
            glView.requestRender();
        }
    }

    /**
     * Maps two orientation values to the renderer's tilt axes; in portrait, index 2 is negated and
     * used as the first axis and index 1 as the second, while landscape passes index 1 and index 2
     * unchanged.
     */
    @Override
    public void onOrientationUpdate(float[] orientation) {
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            this.renderer.setTilt(orientation[1], orientation[2]);
        } else {
            this.renderer.setTilt(-orientation[2], orientation[1]);
        }
    }

    /**
     * Resolves the local file for layer currentIndex inside the post's category folder. A file
     * already on disk is passed straight to advanceDownload; otherwise the progress overlay is
     * shown and folderPath plus the layer name is downloaded with Pump, whose success callback
     * continues the chain.
     */
    public void downloadNextPicture() {

        String basePath = post.id;

        String localImagePath = AppUtils.getCategoryFolderPath(basePath )  + "/" + post.layers[currentIndex];
        try {
            File imgFile = new File(localImagePath);
            // Canonical paths turn a layer name such as "../x" into a location outside the folder,
            // so the check fails and the IOException reaches the catch below, which shows a toast
            // and ends the chain.
            if (!isInsideFolder(new File(AppUtils.getCategoryFolderPath(basePath)), imgFile)) {
                throw new IOException("Invalid layer name: " + post.layers[currentIndex]);
            }
            if (imgFile.exists()) {
                // Because presence is judged by existence alone, reopening a post whose layers
                // were kept skips every download and reaches setupWallpaperView at once.
                advanceDownload();
            } else {
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                String img = "";

                // remote url of the current layer
                img = this.post.folderPath + post.layers[currentIndex];
                statusView.setText("Downloading "+(currentIndex+1)+" of "+post.layers.length);
                statusView.setVisibility(View.VISIBLE);
                DownloadConfig config = DownloadConfig.newBuilder(getActivity().getApplicationContext())
                        .setMaxRunningTaskNum(2)
                        .setMinUsableStorageSpace(10 * 1024)
                        .build();
                Pump.newRequest(img, localImagePath).listener(new DownloadListener() {
                    // progress change callback

                    @Override
                    public void onProgress(int progress) {

                        try {
                            // Progress adds up across layers, with each finished layer worth 100.
                            // For example, layer index 1 at 40% gives 140, out of the max of 300
                            // that onViewCreated sets for three layers.
                            progressBar.setProgress(((currentIndex*100)+progress));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // download success callback

                    @Override
                    public void onSuccess() {
                        // Clearing the count after each downloaded layer gives the next layer its
                        // own single retry.
                        retryCount = 0;
                        advanceDownload();
                    }
                    // download failed callback: retry once while online, otherwise leave the screen

                    @Override
                    public void onFailed() {
                        try {
                            try {
                                // Being offline ends the screen at once without spending the
                                // retry.
                                if (!AppUtils.isOnline(getActivity())) {
                                    Toast.makeText(getActivity(), "Network not available", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The count is reset only in onSuccess, so layers that were already on
                            // disk and skipped through advanceDownload leave it unchanged.
                            if (++retryCount >= 2) {
                                Toast.makeText(getActivity(), "Unable to Download", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                                return;
                            }
                            // currentIndex is not advanced, so this asks for the same layer again.
                            downloadNextPicture();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).forceReDownload(true).threadNum(3).setRetry(3, 200).submit();
            }
        }catch (Exception e){
            e.printStackTrace();
            try {
                Toast.makeText(getActivity(), "Unable to Download", Toast.LENGTH_SHORT).show();
            }catch (Exception ae){
                ae.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links. The separator is appended so that a
     * base of "/d/12" does not accept "/d/123/a.png", since the prefix checked is "/d/12/".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Pre-increments currentIndex before comparing. With three layers, finishing index 2 makes it
     * 3, which equals the length and starts setupWallpaperView; smaller values post the next
     * download to the UI thread so its view updates run there. A detached fragment (null activity)
     * stops the chain.
     */
    public final void advanceDownload () {
        try {
            if (getActivity() != null) {
                if (++currentIndex == post.layers.length) {
                    // done
                    statusView.setVisibility(View.GONE);
                    setupWallpaperView();
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadNextPicture();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until setupWallpaperView has created sensorHelper, so lifecycle calls during
     * the download are no-ops. With both power flags set, only the renderer is switched and the
     * sensors stay stopped; otherwise sensors and renderer start or stop together.
     */
    public void setRenderActive(boolean active)
    {
        if (sensorHelper == null) {
            return;
        }
        if (powerSaver && powerSaveMode) {
            if (active) {
                renderer.start();
            } else {
                renderer.stopUpdates();
            }
        } else if (active) {
            sensorHelper.start();
            renderer.start();
        } else {
            sensorHelper.stop();
            renderer.stopUpdates();
        }
    }

    /**
     * surfaceReady is set first so taps on rl_photos are handled from now on, even if a later step
     * throws.
     */
    public final void setupWallpaperView() {
        surfaceReady = true;
        try {
            rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.VISIBLE);
            glView = new GLSurfaceView(getActivity().getApplicationContext());
            bannerImage.setVisibility(View.GONE);
            // Requests an OpenGL ES 2 context with 8 bits each for red, green and blue, and no
            // alpha, depth or stencil bits.
            this.glView.setEGLContextClientVersion(2);
            this.glView.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
            this.renderer = new FourKWallpaperRenderer(getActivity().getApplicationContext(), this.post, this, true);
            this.glView.setRenderer(this.renderer);
            // Frames are drawn only when requestRender is called, which the renderer does through
            // this fragment as its RenderRequester.
            this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            // The helper reports to onOrientationUpdate on this fragment.
            this.sensorHelper = new SensorHelper(getActivity().getApplicationContext(), this, 60);

            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Fixed values are written and then read back, so the defaults below never apply.
            // Traced: depth 15, delay 10 - 9 = 1, scroll off, default_picture 1 gives
            // setDefaultWallpaper(false), and power_saver false.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("power_saver", false);
            editor.putInt("default_picture", 1);

            editor.putInt("range", 15);

            editor.putInt("delay", 9);

            editor.putBoolean("scroll", false);
            editor.apply();

            this.renderer.setDepth(this.prefs.getInt("range", 10));
            this.renderer.setDelay(10 - this.prefs.getInt("delay", 10));

            this.renderer.setScrollEnabled(this.prefs.getBoolean("scroll", true));
            this.renderer.setDefaultWallpaper(this.prefs.getInt("default_picture", 0) == 0);

            ((RelativeLayout)rootView.findViewById(R.id.rl_photos)).addView(this.glView);

            // Fades the progress overlay out over 700 ms; the listener gets this fragment so it
            // can act when the fade ends.
            try {
                rootView
                        .findViewById(R.id.rl_progress)
                        .animate()
                        .setDuration(700)
                        .alpha(0.0f)
                        .setListener(
                                new ProgressHideAnimatorListener(
                                        FourDDetailFragment.this
                                )
                        );


            } catch (Exception|Error e) {}

            // With power_saver stored as false, this takes the branch that starts the sensors;
            // setRenderActive then starts them and the renderer.
            setPowerSaverMode(this.prefs.getBoolean("power_saver", true));
            setRenderActive(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The help overlay shows only if the flag was stored as false, because a missing flag
        // reads as true. It is then marked done with commit and hidden after 5 s or on a tap.
        if(!settings.sharedPreferences.getBoolean("is_fourk_help_done", true)) {
            try {
                final View rlFhelp = rootView.findViewById(R.id.rlFourkHelp);
                boolean state = settings.sharedPreferences.getBoolean("is_fourk_help_done", true);
                if (state) {
                    rlFhelp.setVisibility(View.GONE);
                } else {
                    rlFhelp.setVisibility(View.VISIBLE);
                    settings.sharedPreferences.edit().putBoolean("is_fourk_help_done", true).commit();
                    rlFhelp.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rlFhelp.setVisibility(View.GONE);
                        }
                    }, 5000);
                    rlFhelp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rlFhelp.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
    }

    /**
     * Below API 21 only the flag is stored. When true, this registers a receiver for battery saver
     * changes that stops the sensors and zeroes the tilt when saver turns on while the fragment is
     * visible, restarts them when it turns off, and applies the current state once now. When
     * false, it unregisters an earlier receiver and starts the sensors.
     */
    public void setPowerSaverMode(boolean mode)
    {
        this.powerSaver = mode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final PowerManager powerService = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (this.powerSaver) {
                this.powerSaveReceiver = new BroadcastReceiver()
                {
                    @Override
                    @TargetApi(21)
                    public void onReceive(Context context, Intent intent)
                    {
                        // Each broadcast re-reads the state instead of trusting the intent.
                        FourDDetailFragment.this.powerSaveMode = powerService.isPowerSaveMode();
                        if ((FourDDetailFragment.this.powerSaveMode) && (FourDDetailFragment.this.isVisible()))
                        {
                            FourDDetailFragment.this.sensorHelper.stop();
                            FourDDetailFragment.this.renderer.setTilt(0.0f, 0.0f);
                        }
                        else if ((!FourDDetailFragment.this.powerSaveMode) && (FourDDetailFragment.this.isVisible())) {
                            FourDDetailFragment.this.sensorHelper.start();
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                getActivity().registerReceiver(this.powerSaveReceiver, filter);

                this.powerSaveMode = powerService.isPowerSaveMode();
                if ((powerSaveMode) && (isVisible())) {
                    this.sensorHelper.stop();
                    this.renderer.setTilt(0.0f, 0.0f);
                }

            }
            else
            {
                if (this.powerSaveReceiver != null) {
                    getActivity().unregisterReceiver(this.powerSaveReceiver);
                }
                this.powerSaveMode = powerService.isPowerSaveMode();
                this.sensorHelper.start();
            }
        }
    }

    /**
     * RESULT_OK stores the post as the applied 4D wallpaper. A cancelled result still stores it
     * when this app's service is now the live wallpaper and either no live wallpaper was recorded
     * in onCreate or its class differs from the current one.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            settings.setFourDWallpaper(post);
        } else if (resultCode == Activity.RESULT_CANCELED) {

            WallpaperManager wm = WallpaperManager.getInstance(getActivity());
            WallpaperInfo info = wm.getWallpaperInfo();

            if(info == null){
                return;
            }

            if(this.currentWallpaper == null ||
                    (!this.currentWallpaper.getComponent().getClassName().equals(info.getComponent().getClassName())
                            &&
                            info.getComponent().getClassName().equals(FourDWallpaperService.class.getCanonicalName()))
                    ) {
                settings.setFourDWallpaper(post);
            }

        }
    }

    /**
     * The set button opens a confirmation when this app's service was already the live wallpaper
     * at open time; otherwise it stores the post as JSON and opens the system picker preset to the
     * service. If that fails, it tries the generic chooser and finally shows a toast. Request code
     * 200 is not checked in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_set_wallpaper:
                Analytics.logEvent("FourD_Wallpaper_Screen",
                        "FourD_Wallpaper",
                        "Set");

                WallpaperInfo openedWallpaper = currentWallpaper;
                boolean canGoDirect =(openedWallpaper != null
                        && openedWallpaper.getComponent().getClassName().equals(
                        FourDWallpaperService.class
                                .getCanonicalName()));

                if (canGoDirect) {
                    AppUtils.showConfirmDialog(getActivity(), "Info", "Are you sure want to change 4D Wallpaper?",  new WallpaperUpdatedCallback(this));
                } else {
                    // hand the selected wallpaper to the service before opening the system picker
                    String json = JsonHelper.getInstance().toJson(post);
                    StringUtils.savePreference(settings.sharedPreferences, "four_d_wallpaper_path_temp", json);
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getActivity(),  FourDWallpaperService.class));
                        startActivityForResult(
                                intent,
                                200);
                    } catch (Exception exc) {
                        try {
                            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            startActivityForResult(
                                    intent,
                                    200);
                        } catch (Exception exc2) {
                            Toast.makeText(getActivity(),
                                    R.string.toast_failed_launch_wallpaper_chooser,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            // Taps are ignored until setupWallpaperView sets surfaceReady; a visible button
            // becomes GONE, and any other state becomes INVISIBLE.
            case R.id.rl_photos:
                if(!surfaceReady){
                    return;
                }
                if(rootView.findViewById(R.id.fab_set_wallpaper).getVisibility()  == View.VISIBLE){
                    rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.GONE);
                }else {
                    rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Reads the "post" and "is_locked" arguments and keeps a snapshot of the live wallpaper at
     * open time, which onClick and onActivityResult compare against.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        post = (ParallaxWallpaper) getArguments().getSerializable("post");
        locked = getArguments().getBoolean("is_locked", false);
        String previewFile = post.thumbImage;

        settings = PrefsManager.getInstance(getActivity().getApplicationContext());

        Analytics.logEvent("FourD_Wallpaper_Screen", 
                "FourD_Wallpaper", 
                "Open");

        currentWallpaper = WallpaperManager.getInstance(getActivity()).getWallpaperInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fourd_detail, container, false);
        return rootView;
    }

    /**
     * Unless the post is missing or locked, deletes the downloaded layer files when the post is
     * not the stored applied 4D wallpaper, so an applied wallpaper keeps its layers. Afterwards it
     * stops the sensors, unregisters the receiver, releases the renderer and clears the
     * references.
     */
    @Override
    public void onDestroy() {
        if(settings!=null) {
            try {
                AppUtils.clearCache(EverPicApplication.instance);
                if(post == null || locked) {
                    AppUtils.clearCache(EverPicApplication.instance);
                }else{


                    Wallpaper appliedWallpaper = settings.getFourDWallpaper();
                  if(appliedWallpaper == null || AppUtils.isBlank(appliedWallpaper.id) || AppUtils.isBlank(post.id) || !appliedWallpaper.id.equals(post.id)) {

                      // delete the downloaded layers unless this is the applied wallpaper
                      String[] paths = post.layers;
                      String basePath = AppUtils.getCategoryFolderPath(post.id) + "/";
                      for (String layer : paths) {
                          // Entries are plain file names until the renderer prefixes the post's
                          // folder; either way only files inside that folder are deleted.
                          if (!AppUtils.isBlank(layer)) {
                              File imgFile = new File(layer.contains(basePath) ? layer : basePath + layer);

                              if (imgFile.exists() && isInsideFolder(new File(basePath), imgFile)) {
                                  imgFile.delete();
                              }
                          }
                      }

                      AppUtils.clearCache(EverPicApplication.instance);
                  }
                }

            }catch(Exception|Error e) {

            }
        }
        rootView = null;
        settings = null;
        this.bannerImage = null;

        currentWallpaper = null;
        try {
            this.sensorHelper.stop();
            // The receiver exists only when setPowerSaverMode(true) registered it; the inner try
            // absorbs a failure to unregister.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (this.powerSaveReceiver != null) && (this.powerSaver)) {
                try {
                    getActivity().unregisterReceiver(this.powerSaveReceiver);
                }catch(Exception ex) {}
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
        this.sensorHelper = null;
        this.prefs = null;
        this.renderer = null;
        this.powerSaveReceiver = null;
        this.progressBar = null;

        currentWallpaper = null;
        super.onDestroy();
    }

    /**
     * Pauses the GL view before stopping sensors and rendering; onResume resumes it before
     * starting them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.glView != null) {
            this.glView.onPause();
        }
        setRenderActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.glView != null) {
            this.glView.onResume();
        }
        setRenderActive(true);
    }

    /**
     * Binds the views, sets the progress scale and button listener, adds the post id to the stored
     * list and starts the layer downloads.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bannerImage = (ImageView)rootView.findViewById(R.id.img_banner);
        titleView = (TextView)rootView.findViewById(R.id.title);
        statusView = (TextView)rootView.findViewById(R.id.tView);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.pBar);
        // The max is 100 per layer, which the per-layer progress is measured against.
        progressBar.setMax(100 * post.layers.length);
        rootView.findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);

        final PrefsManager settings;
        settings = PrefsManager.getInstance(getActivity().getApplicationContext());
        // Selected ids are kept as one string joined by "_". The first id is stored alone, and
        // later ids are added only when not already in the list.
        if(settings.getFourDIds().equalsIgnoreCase("")){
            settings.setFourDIds(this.post.id);
        }else {
            // Wrapping both sides in "_" makes the check match whole ids: for a stored "12_345"
            // and id "34", "_12_345_" does not contain "_34_", so the id is appended.
            if (!("_" + settings.getFourDIds() + "_").contains("_" + this.post.id + "_")) {
                settings.setFourDIds(settings.getFourDIds()+"_"+this.post.id);
            }
        }
        if(this.post == null){
            getActivity().finish();
            return;
        }



        // With an empty id, nothing is downloaded and the screen keeps showing the banner.
        if (!TextUtils.isEmpty(post.id)) {
            downloadNextPicture();
        }


        DisplayMetrics   displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    }


}
