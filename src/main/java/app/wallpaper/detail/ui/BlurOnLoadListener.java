/*
 * Glide request listener that passes a loaded bitmap to a BlurWallpaperThread, which blurs it and
 * sets the wallpapers for the owning detail fragment. Both callbacks return false, so Glide still
 * delivers the result or the failure to its target as usual.
 */
package app.wallpaper.detail.ui;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BlurOnLoadListener implements RequestListener {
    public final WallpaperDetailFragment fragment;

    public BlurOnLoadListener(WallpaperDetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast requires the request to load a Bitmap; any other resource type throws here.
        Bitmap bitmap = (Bitmap) resource;
        if (bitmap != null) {
            // Failures while starting the thread, including Errors such as OutOfMemoryError, are
            // printed and swallowed, so this callback never throws them back into Glide.
            try {
                new BlurWallpaperThread(this, bitmap).start();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        return false;
    }
}
