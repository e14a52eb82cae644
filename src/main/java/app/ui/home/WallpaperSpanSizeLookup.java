package app.ui.home;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import wallpaper.util.Constants;

/**
 * Ads and items with id "-1" take Constants.spanCount; every other cell takes 1.
 */
public class WallpaperSpanSizeLookup extends GridLayoutManager.c_2 {
    public final WallpaperListFragment fragment;

    public WallpaperSpanSizeLookup(WallpaperListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager.c_2
    public int d(int i) {
        // Any exception, such as a position past the list, falls back to 1.
        try {
            return (fragment.items == null || fragment.items.size() <= 0 || TextUtils.isEmpty(fragment.items.get(i).id) || !fragment.items.get(i).id.equalsIgnoreCase("-1")) ? (fragment.items == null || fragment.items.size() <= 0 || !fragment.items.get(i).isAd) ? 1 : Constants.spanCount : Constants.spanCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
