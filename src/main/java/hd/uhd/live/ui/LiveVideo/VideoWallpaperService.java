package hd.uhd.live.ui.LiveVideo;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import g.a.a.database.PrefsManager;
import live.wallpaper.ui.SurfaceHolderWrapper;

/**
 * Live wallpaper that plays the video LiveVideoDetailFragment downloaded, muted and looping, on the
 * wallpaper surface. The system's preview plays the file the fragment stored under
 * "video_wallpaper_temp"; the wallpaper itself plays PrefsManager.getLiveWallpaperPath().
 */
public class VideoWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
        public MediaPlayer mediaPlayer;
        public SurfaceHolder surfaceHolder;
        /** The path the player was last started with ("" when none was stored). */
        public String playingPath;
        public boolean prepared;

        public String getVideoPath() {
            PrefsManager prefs = PrefsManager.getInstance(getApplicationContext());
            if (isPreview()) {
                return prefs.sharedPreferences.getString("video_wallpaper_temp", "");
            }
            return prefs.getLiveWallpaperPath();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            playVideo();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // The detail screen stores the path after the chooser closes, or changes it while
                // this service is already the wallpaper: a new path restarts the player.
                if (mediaPlayer == null || !TextUtils.equals(playingPath, getVideoPath())) {
                    playVideo();
                } else if (prepared && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } else if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        /**
         * Starts the stored video on the surface. MediaPlayer is given the SurfaceHolderWrapper,
         * because a wallpaper's holder throws on setKeepScreenOn, which setDisplay calls.
         */
        public void playVideo() {
            releasePlayer();
            if (surfaceHolder == null) {
                return;
            }
            String path = getVideoPath();
            playingPath = path == null ? "" : path;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDisplay(new SurfaceHolderWrapper(surfaceHolder));
                mediaPlayer.setDataSource(path);
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        if (isVisible()) {
                            mp.start();
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                releasePlayer();
            }
        }

        public void releasePlayer() {
            prepared = false;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // never prepared
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            releasePlayer();
            surfaceHolder = null;
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            releasePlayer();
            super.onDestroy();
        }
    }
}
