package hd.uhd.live.ui.FourKWall;

import android.content.SharedPreferences;

import app.ui.home.FourKWallpaperRenderer;
import g.a.a.database.PrefsManager;
import gl.render.GLWallpaperService;

/**
 * The 4K live wallpaper: the image FourKDetailFragment downloaded and stored
 * (PrefsManager.getFourKWallpaperPath()), moving with the tilt. The system's preview shows the
 * image the detail screen handed over under "four_k_wallpaper_path_temp".
 */
public class FourKLiveWallpaperService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new FourKEngine();
    }

    public class FourKEngine extends GLEngine {

        /** The image file path, "" when none is stored. */
        @Override
        public String readSource(boolean preview) {
            PrefsManager store = PrefsManager.getInstance(getApplicationContext());
            if (preview) {
                return store.sharedPreferences.getString("four_k_wallpaper_path_temp", "");
            }
            return store.getFourKWallpaperPath();
        }

        /**
         * One layer over the stored image with the detail screen's depth and speed. Without a
         * stored image the bundled placeholder image is drawn.
         */
        @Override
        public FourKWallpaperRenderer createRenderer(String source, boolean preview) {
            FourKWallpaperRenderer renderer = new FourKWallpaperRenderer(getApplicationContext(),
                    FourKWallpaperRenderer.DEFAULT_LAYERS, new String[]{source == null ? "" : source},
                    FourKWallpaperRenderer.DEFAULT_DEPTHS, this, preview);
            SharedPreferences prefs = rendererPrefs();
            renderer.setDepth(prefs.getInt("range", 10));
            // Stored as on the 4K screen: 31 - delay, at least one step.
            renderer.setDelay(Math.max(1, 31 - prefs.getInt("delay", 30)));
            renderer.setScrollEnabled(prefs.getBoolean("scroll", false));
            renderer.setDefaultWallpaper(prefs.getInt("default_picture", 1) == 0);
            return renderer;
        }
    }
}
