/*
 * Gives a full grid row to the two POPULAR placeholder rows (ids "-1" and "-2") and to any
 * selected wallpaper, and one column to every other row. It reads the fragment's current list by
 * adapter position.
 */
package app.home.callbacks;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import wallpaper.util.AppConfig;

public class WallpaperSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final WallpaperListFragment fragment;

    public WallpaperSpanLookup(WallpaperListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        try {
            if (this.fragment.wallpapers != null && this.fragment.wallpapers.size() > 0 && !TextUtils.isEmpty(this.fragment.wallpapers.get(position).id) && this.fragment.wallpapers.get(position).id.equalsIgnoreCase("-1")) {
                return AppConfig.spanCount;
            }
            if (this.fragment.wallpapers != null && this.fragment.wallpapers.size() > 0 && !TextUtils.isEmpty(this.fragment.wallpapers.get(position).id) && this.fragment.wallpapers.get(position).id.equalsIgnoreCase("-2")) {
                return AppConfig.spanCount;
            }
            // A null or empty list, or an unselected row, takes one column.
            if (this.fragment.wallpapers == null || this.fragment.wallpapers.size() <= 0 || !this.fragment.wallpapers.get(position).selected) {
                return 1;
            }
            return AppConfig.spanCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
