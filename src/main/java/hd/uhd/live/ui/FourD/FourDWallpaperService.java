package hd.uhd.live.ui.FourD;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.model.ParallaxWallpaper;
import app.ui.home.FourKWallpaperRenderer;
import g.a.a.database.PrefsManager;
import gl.render.GLWallpaperService;
import common.json.JsonHelper;

/**
 * The 4D live wallpaper: the layers of the wallpaper FourDDetailFragment applied
 * (PrefsManager.getFourDWallpaper()), moving with the tilt. The system's preview shows the one
 * the detail screen handed over under "four_d_wallpaper_path_temp".
 */
public class FourDWallpaperService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new FourDEngine();
    }

    public class FourDEngine extends GLEngine {

        /** The wallpaper as JSON, "" when none is stored. */
        @Override
        public String readSource(boolean preview) {
            PrefsManager settings = PrefsManager.getInstance(getApplicationContext());
            if (preview) {
                return settings.sharedPreferences.getString("four_d_wallpaper_path_temp", "");
            }
            ParallaxWallpaper current = settings.getFourDWallpaper();
            return current == null ? "" : JsonHelper.getInstance().toJson(current);
        }

        /**
         * The stored layers with the detail screen's depth and speed. Without a stored wallpaper
         * the bundled placeholder image is drawn.
         */
        @Override
        public FourKWallpaperRenderer createRenderer(String source, boolean preview) {
            ParallaxWallpaper wallpaper = null;
            if (!TextUtils.isEmpty(source)) {
                try {
                    wallpaper = new Gson().fromJson(source, ParallaxWallpaper.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FourKWallpaperRenderer renderer;
            if (wallpaper != null && wallpaper.layers != null && wallpaper.layers.length > 0) {
                renderer = new FourKWallpaperRenderer(getApplicationContext(), wallpaper, this, preview);
            } else {
                renderer = new FourKWallpaperRenderer(getApplicationContext(), FourKWallpaperRenderer.DEFAULT_LAYERS,
                        new String[]{""}, FourKWallpaperRenderer.DEFAULT_DEPTHS, this, preview);
            }
            SharedPreferences prefs = rendererPrefs();
            renderer.setDepth(prefs.getInt("range", 10));
            // Stored as on the 4D screen: 10 - delay, at least one step.
            renderer.setDelay(Math.max(1, 10 - prefs.getInt("delay", 9)));
            renderer.setScrollEnabled(prefs.getBoolean("scroll", false));
            renderer.setDefaultWallpaper(prefs.getInt("default_picture", 1) == 0);
            return renderer;
        }
    }
}
