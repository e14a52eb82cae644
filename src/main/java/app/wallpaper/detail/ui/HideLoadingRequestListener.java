/*
 * Glide listener that hides the detail fragment's loading view whether the image load fails or
 * succeeds; on success it also clears a cache through AppUtils. Both callbacks return false, so
 * Glide still delivers the result to its target.
 */
package app.wallpaper.detail.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import wallpaper.util.AppUtils;

public class HideLoadingRequestListener implements RequestListener {
    public final WallpaperDetailFragment fragment;

    public HideLoadingRequestListener(WallpaperDetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException loadException, Object model, Target target, boolean isFirstResource) {
        fragment.loadingView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast requires a Drawable resource; any other type throws here, before the loading
        // view is hidden.
        Drawable drawable = (Drawable) resource;
        AppUtils.clearCache(fragment.getActivity());
        fragment.loadingView.setVisibility(View.GONE);
        return false;
    }
}
