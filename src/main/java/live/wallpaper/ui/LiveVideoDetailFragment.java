/*
 * Detail screen for one live video wallpaper. It downloads the post's video into the videos folder
 * if the file is absent, plays it muted and looping as a preview, and lets the user install it
 * through the system live-wallpaper chooser. startDownload, the download listener and
 * cleanupAndRetry share retryCount and videoReady: a failure raises the count, removes the partial
 * file and retries, and the second failure closes the screen. onActivityResult saves the video
 * path once the chooser result shows the wallpaper was applied. onDestroy keeps the file only if
 * the saved live-wallpaper path names it and playback had started.
 */
package live.wallpaper.ui;

import android.annotation.TargetApi;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.huxq17.download.DownloadConfig;
import com.huxq17.download.Pump;

import g.a.a.database.PrefsManager;
import app.model.Wallpaper;
import app.service.WebService;
import app.service.UserService;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.LiveVideo.LiveVideoDetailActivity;
import hd.uhd.live.ui.LiveVideo.VideoWallpaperService;
import hd.uhd.live.wallpapers.R;

import java.io.File;

public class LiveVideoDetailFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = LiveVideoDetailFragment.class.getSimpleName();

    public View rootView;
    public ImageView bannerView;


    /**
     * Live wallpaper active when the fragment was created, or null when the current wallpaper is
     * not live or the query failed; compared later to decide on confirmation and on saving the
     * path.
     */
    public android.app.WallpaperInfo currentWallpaper;

    public PrefsManager prefs;
    /**
     * Local file for the video: videos folder + "/" + post id + ".mp4", so post id 42 gives
     * folder/42.mp4.
     */
    public String videoPath;
    public VideoView videoView;
    public Wallpaper post;
    public String wallpaperFolder;
    /**
     * Prefix from the arguments that a relative post.videoPath is appended to, forming the
     * download address.
     */
    public String videoFolder;
    public TextView titleView;
    public CircleProgressBar progressBar;
    public View loadingLayout;


    /**
     * True once playVideo has run; until then the file on disk counts as a partial download and is
     * deleted on retry or destroy.
     */
    public boolean videoReady;
    /**
     * Failed download count, checked both here and in the download listener; a count of two ends
     * the screen.
     */
    public int retryCount = 0;
    public LiveVideoDetailFragment() {
    }

    public void startDownload(){
        // Guard for the call from cleanupAndRetry: with two failures recorded, the screen closes
        // instead of downloading again.
        if (retryCount >= 2) {
            AppUtils.showToast(getActivity(), "Error in downloading Live Wallpaper");
            getActivity().finish();
            return;
        }
        // Rebuilt from the post id on each attempt, so a retry writes to the same file.
        videoPath= AppUtils.getVideosFolderPath() + "/" + post.id + ".mp4";

        try {
            File videoFile = new File(videoPath);
            // A file already present is played at once with no download, including one left by an
            // earlier visit.
            if (videoFile.exists()) {
                playVideo();
            }
            else  {
                // The overlay is shown only for a real download; hideLoading fades it out after
                // the video is prepared.
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                // A relative path is appended to videoFolder. A value starting with "http" is
                // used as is.
                String imageUrl = videoFolder + post.videoPath;
                if (post.videoPath.startsWith("http")) {
                    imageUrl = post.videoPath;
                }

                DownloadConfig.Builder builder = DownloadConfig.newBuilder(getActivity().getApplicationContext());
                // Caps running downloads at two and sets a minimum usable storage of 10*1024
                // before the request is submitted.
                builder.setMaxRunningTaskNum(2)
                        .setMinUsableStorageSpace(10*1024L)
                        .build();

                // The fixed id "live" is what cleanupAndRetry and onDestroy pass to
                // Pump.deleteById to remove this task.
                Pump.newRequest(imageUrl, videoPath).listener(new com.huxq17.download.message.DownloadListener() {

                    @Override
                    public void onFailed() {
                        try {
                            // Counted before the check, so the first failure (count 1) retries and
                            // the second (count 2) finishes the activity.
                            retryCount++;
                            if (retryCount >= 2) {
                                AppUtils.showToast(getActivity(), "Error in downloading Live Wallpaper");
                                getActivity().finish();
                                return;
                            }
                            // cleanupAndRetry removes the partial file and then calls
                            // startDownload again.
                            LiveVideoDetailFragment.cleanupAndRetry(LiveVideoDetailFragment.this);
                        }catch(Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void onProgress(int progress) {
                        try {
                            progressBar.setProgress(progress);
                        }catch(Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            // The download can finish after the activity is gone; in that case
                            // nothing is played.
                            if (getActivity() == null) {
                                return;
                            }
                            playVideo();
                        }catch(Exception e){e.printStackTrace();}
                    }

                }).setId("live").forceReDownload(true).threadNum(3).setRetry(3, 200).submit();
            }
        }catch(Exception e) {
            e.printStackTrace();
            try {
                // Reached only for exceptions thrown while setting up the request; download
                // failures arrive in onFailed instead.
                Toast.makeText(getActivity(), "Unable to Download", Toast.LENGTH_SHORT).show();
            }catch(Exception eo) {eo.printStackTrace();}
        }
    }

    /**
     * When offline, the screen closes instead of retrying. Otherwise the Pump task and the partial
     * file are removed, but only if playback never started, and startDownload runs again even if
     * the cleanup threw.
     */
    public static void cleanupAndRetry(LiveVideoDetailFragment f) {
        try {
            if (!AppUtils.isOnline(f.getActivity())) {
                Toast.makeText(f.getActivity(), "Network not available", Toast.LENGTH_SHORT).show();
                f.getActivity().finish();
                return;
            }

            // A file that has already played is complete and is kept, so startDownload finds it
            // and plays it.
            if (!f.videoReady) {
                Pump.deleteById(("live"));
                File videoFile = new File(f.videoPath);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        f.startDownload();
    }



    public final void playVideo() {
        // Set first, so onDestroy and cleanupAndRetry keep the file even if a later step here
        // throws.
        videoReady = true;
        try {
            rootView.findViewById(R.id.img_download).setVisibility(View.GONE);
            rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.GONE);

            videoView = (VideoView) rootView.findViewById(R.id.videoView1);

            videoView.setVisibility(View.VISIBLE);
            // Rebuilt from the post id when startDownload has not set the path or onDestroy has
            // cleared it.
            if (TextUtils.isEmpty(videoPath))
                videoPath = AppUtils.getVideosFolderPath() + "/" + post.id + ".mp4";

            Uri uri = Uri.parse(videoPath);
            videoView.setVideoURI(uri);
            videoView.requestFocus();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // AUDIOFOCUS_NONE (API 26 and up) stops the muted preview from requesting audio
                // focus.
                videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }

            videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // The preview is silent and loops for as long as the screen shows it.
                    mp.setVolume(0f, 0f);
                    mp.setLooping(true);

                    // Scale the view so the video fills it without distortion
                    try {
                        if (mp.getVideoWidth() > 0  && mp.getVideoHeight() > 0 ) {
                            float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                            float screenProportion = (float) videoView.getWidth() / (float) videoView.getHeight();

                            // Worked example: a 1080x1920 video (0.5625) in a 540x720 view (0.75)
                            // gives scale 0.75, so Y is scaled by 1/0.75 ≈ 1.33. A video wider
                            // than the view gives scale ≥ 1, and X is scaled by that value.
                            float scale = videoProportion / screenProportion;
                            if (scale >= 1.0f) {
                                videoView.setScaleX(scale);
                            } else {
                                videoView.setScaleY(1.0f / scale);
                            }
                        }
                    }catch(Exception e) {

                    }catch (Error er) {

                    }
                    // Runs after preparation, so the overlay fades only once the video can play.
                    hideLoading();
                }
            });

            // VideoView holds the start until preparation completes, so calling it before
            // onPrepared is fine.
            videoView.start();

            // Stores the playing file under a temporary key; commit writes synchronously.
            prefs.sharedPreferences.edit().putString("video_wallpaper_temp", videoPath).commit();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserService.getInstance(this.getActivity().getApplicationContext());
        // The creator of the fragment must supply the post and both folder paths as arguments.
        post = (Wallpaper) getArguments().getSerializable("post");
        wallpaperFolder = getArguments().getString("wallpaperFolderPath");

        videoFolder = getArguments().getString("videoFolderPath");

        this.prefs = PrefsManager.getInstance(getActivity().getApplicationContext());

        try {
            // Snapshot taken before any change, so onClick and onActivityResult can tell whether
            // the app's video service was already the live wallpaper.
            currentWallpaper = WallpaperManager.getInstance(getActivity()).getWallpaperInfo();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_detail, container, false);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prefs != null){
            try {
                // The cache is cleared on every path. The file is deleted when the saved path
                // lacks "/id.mp4": a saved ".../7.mp4" keeps post 7's file but deletes post 8's.
                AppUtils.clearCache(EverPicApplication.instance);
                String path = prefs.getLiveWallpaperPath();
                if (post != null) {
                    String toCompare = "/" + post.id + ".mp4";
                    if (AppUtils.isBlank(path) || path.contains(toCompare) == false) {
                        String file = AppUtils.getVideosFolderPath() + "/" + post.id + ".mp4";

                        File videoFile = new File(file);
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }
                        AppUtils.clearCache(EverPicApplication.instance);
                    }
                }
                else {
                    AppUtils.clearCache(EverPicApplication.instance);
                }
            }catch(Exception e){} catch (Error er) {}
        }

        // Callbacks that arrive later find these fields null, and their own try blocks catch the
        // resulting exception.
        rootView = null;
        prefs = null;
        bannerView = null;
        progressBar = null;

        try {
            // A download that was never played is removed together with its partial file.
            if (videoReady) {
            } else {
                Pump.deleteById(("live"));

                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        videoPath = null;
        try {
            if (videoView != null) {
                // Stops playback and clears the URI to release the player before the reference is
                // dropped.
                videoView.stopPlayback();
                videoView.setVideoURI(null);
            }
            videoView = null;
        }catch(Exception e){
            e.printStackTrace();

        }
        currentWallpaper = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoView != null) {
                videoView.pause();
            }
        }catch(IllegalStateException ex) {
            ex.printStackTrace();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // videoView exists only after playVideo has run, so resuming replays only a video
            // already shown; the first play comes from the download path.
            if (videoView != null) {
                playVideo();

            }
        }catch(IllegalStateException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerView = (ImageView)rootView.findViewById(R.id.img_banner);
        loadingLayout = rootView.findViewById(R.id.layout_loading);
        titleView = (TextView)rootView.findViewById(R.id.title);
        progressBar = (CircleProgressBar)rootView.findViewById(R.id.pBar);
        rootView.findViewById(R.id.fab_delete).setVisibility(View.GONE);
        RelativeLayout rlMain = (RelativeLayout)rootView.findViewById(R.id.rlDetailMain);
        int screenWidth = AppUtils.getScreenWidth(getActivity());



        if (screenWidth > 0) {
            // The preview frame is 60% of screen width, and its height is that width times 2.4
            // minus the navigation bar. A screen 1080 wide gives 648 wide and 1555 minus the bar
            // tall.
            int width = (int) (screenWidth - (screenWidth / 2.5));
            int height = (int) (width * 2.4) - AppUtils.getNavigationBarHeight(getActivity());
            rlMain.getLayoutParams().width = width;
            rlMain.getLayoutParams().height = height;
        }


        try{
            TextView tvPercent = (TextView)rootView.findViewById(R.id.tvBetteryPercentage);
            int percentage = getBatteryPercent(getActivity());
            // A reading of 0 or below leaves the text the layout set.
            if (percentage > 0) {
                tvPercent.setText("" + percentage + "%");
            }
        }catch(Exception e){}






        rootView.findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);

        if (getActivity() != null) {
            LiveVideoDetailActivity activity = (LiveVideoDetailActivity)getActivity();
            // Load the image as a bitmap and show a blurred copy behind the content
            if (!TextUtils.isEmpty(post.getFullImageUrl())) {
                ImageView blurView = (ImageView)activity.findViewById(R.id.img_blurre);
                String imageUrl = post.getFullImageUrl();
                // The full image is loaded as a bitmap only for the blur; submit uses no view
                // target, so BlurRequestListener does all the display work.
                Glide.with(activity.getApplicationContext()).asBitmap()
                        .load(imageUrl)
                        .listener(new BlurRequestListener(activity, blurView))
                        .submit();
            }
        }
        rootView.findViewById(R.id.img_download).setOnClickListener(this);
        rootView.findViewById(R.id.rl_photos).setOnClickListener(this);

        PrefsManager prefManager = PrefsManager.getInstance(this.getActivity().getApplicationContext());

        // Viewed ids are joined by underscores. Wrapping both the list and the id in underscores
        // matches whole ids only: list "12_5" with id "1" checks "_12_5_" for "_1_", finds no
        // match, and appends.
        if (prefManager.getViewedIds().equalsIgnoreCase("")) {
            prefManager.setViewedIds(post.id);
        } else if (!("_" + prefManager.getViewedIds() + "_").contains("_" + post.id + "_")) {
            prefManager.setViewedIds(prefManager.getViewedIds() + "_" + post.id);
        }

        if (post == null) {
            getActivity().finish();
            return;
        }
        // A download starts only for a post with an id, because the file name is built from it.
        if (!TextUtils.isEmpty(post.id)) {
            startDownload();
        }

    }


    public static int getBatteryPercent(Context context) {
        // From API 21 the battery service gives the capacity as a percent. Older versions read the
        // sticky battery-changed broadcast and scale level/scale to a percent, so 45/50 gives 90.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, iFilter);

            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

            double batteryPct = level / (double) scale;

            return (int) (batteryPct * 100);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any OK result records the post's category and saves videoPath as the live-wallpaper
        // path.
        if (resultCode == getActivity().RESULT_OK) {

            // Applied categories are a comma list of single-quoted ids such as "'3','9'"; the
            // quotes stop '3' from matching inside '13'.
            if (prefs.getAppliedCategories().equalsIgnoreCase("")) {
                prefs.setAppliedCategories("'" + post.categoryId + "'");
            } else if (!prefs.getAppliedCategories().contains("'" + post.categoryId + "'")) {
                String ids = prefs.getAppliedCategories() + ",'" + post.categoryId + "'";
                prefs.setAppliedCategories(ids);
            }
            prefs.setLiveWallpaperPath(videoPath);
        } else if (resultCode == getActivity().RESULT_CANCELED) {
            // After a cancel the wallpaper may still have changed. The path is saved when no live
            // wallpaper was active before, or when the video service is now active and replaced a
            // different one.
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getActivity()).getWallpaperInfo();
            if (wallpaperInfo == null) {
                return;
            }
            if (currentWallpaper == null || (currentWallpaper.getComponent().getClassName().equals(wallpaperInfo.getComponent().getClassName()) == false &&  wallpaperInfo.getComponent().getClassName().equals(VideoWallpaperService.class.getCanonicalName()))) {
                prefs.setLiveWallpaperPath(videoPath);
            }
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // fab_delete is hidden in onViewCreated; when it is used, a delete reply with result
            // true closes the activity.
            case R.id.fab_delete:
                WebService webService = new WebService(getActivity());
                webService.requestDelete(post.id, new DeleteFinishListener(this));


                break;
            case R.id.fab_set_wallpaper:
                Analytics.logEvent("Live_Wallpaper_Screen", "Set_Live_Wallpaper", "Set");
                // Confirmation is needed only when the app's video service is already the live
                // wallpaper; then confirming just saves the path, with no system chooser.
                boolean shouldAsk = true;
                if (currentWallpaper == null ||  currentWallpaper.getComponent().getClassName().equals(VideoWallpaperService.class.getCanonicalName()) == false)
                    shouldAsk = false;

                if (shouldAsk) {
                    AppUtils.showConfirmDialog(this.getActivity(), "Info", "Are you sure want to change Live Wallpaper?", new AppUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            prefs.setLiveWallpaperPath(videoPath);
                            Toast.makeText(getActivity(), "Wallpaper Updated.", Toast.LENGTH_SHORT).show();

                        }
                    });
                } else {
                    try {
                        EverPicApplication.instance.incrementUserClickCount();

                        // Opens the system chooser preset to the video service; the result comes
                        // back to onActivityResult with request code 200.
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(getActivity(), VideoWallpaperService.class));
                        startActivityForResult(intent, 200);
                    }catch(android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.img_download:

                try {
                    Analytics.logEvent("Live_Wallpaper_Screen", "Set_Live_Wallpaper", "Set");

                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // Unlike fab_set_wallpaper, this button also passes videoPath as an extra and
                    // never asks for confirmation.
                    intent.putExtra("path", videoPath);
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getActivity(), VideoWallpaperService.class));

                    EverPicApplication.instance.incrementUserClickCount();
                    startActivityForResult(intent, 200);
                }catch(android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.rl_photos:
                // Taps do nothing before the video plays. After that, each tap toggles the set
                // button, and img_download stays hidden either way.
                if (!videoReady) {
                    return;
                }
                View img = rootView.findViewById(R.id.fab_set_wallpaper);
                if (img.getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.img_download).setVisibility(View.GONE);
                    rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.GONE);
                }
                else {
                    rootView.findViewById(R.id.img_download).setVisibility(View.GONE);
                    rootView.findViewById(R.id.fab_set_wallpaper).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void hideLoading() {
        try {
            View progressOverlay = rootView.findViewById(R.id.rl_progress);
            // Fades the overlay over 500 ms; HideProgressListener sets it to GONE when the fade
            // ends.
            progressOverlay.animate().setDuration(500).alpha(0.f).setListener(new HideProgressListener(this));


        }catch(Exception e){}catch(Error er) {}
    }

}
