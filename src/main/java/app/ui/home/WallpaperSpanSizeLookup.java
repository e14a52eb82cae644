/*
 * Sizes the grid cells for WallpaperListFragment, reading the fragment's items list by position.
 */
package app.ui.home;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import wallpaper.util.AppConfig;

/**
 * Ads and items with id "-1" take AppConfig.spanCount; every other cell takes 1.
 */
public class WallpaperSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final WallpaperListFragment fragment;

    public WallpaperSpanSizeLookup(WallpaperListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public int getSpanSize(int position) {
        try {
            // The id "-1" test runs first, then selected, and a null or empty list gives 1.
            // Example: with spanCount 2, an ad row spans 2 while a post spans 1.
            return (fragment.items == null || fragment.items.size() <= 0 || TextUtils.isEmpty(fragment.items.get(position).id) || !fragment.items.get(position).id.equalsIgnoreCase("-1")) ? (fragment.items == null || fragment.items.size() <= 0 || !fragment.items.get(position).selected) ? 1 : AppConfig.spanCount : AppConfig.spanCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
