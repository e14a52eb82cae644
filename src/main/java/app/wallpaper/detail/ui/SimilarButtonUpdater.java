/*
 * Finds the detail wallpaper's category in the cached config and updates the menu_similar button
 * of the floating action menu to match. The lookup runs on whichever thread calls run, and the
 * view work is posted to the UI thread. The lookup sets the fragment's currentCategory, and the
 * posted runnable reads it to decide whether to show the labeled button or remove it from the
 * menu.
 */
package app.wallpaper.detail.ui;

import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.api.CachedConfigRequest;
import app.model.Category;
import app.model.CategoryListResponse;
import hd.uhd.live.wallpapers.R;

import java.util.ArrayList;

public class SimilarButtonUpdater implements Runnable {
    public final WallpaperDetailFragment fragment;

    public SimilarButtonUpdater(WallpaperDetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void run() {
        // Category list cached in preferences
        CategoryListResponse response = CachedConfigRequest.parseConfig(fragment.userPrefs.sharedPreferences.getString("104", ""));
        try {
            ArrayList list = new ArrayList();
            // Nothing is matched unless the parsed response exists, has result set to true and has
            // a category list; otherwise currentCategory keeps its earlier value.
            if (response != null && response.result && response.allCategories != null) {
                list.addAll(response.allCategories);
                for (int i = 0; i < list.size(); i++) {
                    // The first category whose catId equals the wallpaper's categoryId is chosen.
                    // A null categoryId throws here, and the outer catch prints it before any UI
                    // update is posted.
                    if (fragment.wallpaper.categoryId.equals(((Category) list.get(i)).catId)) {
                        fragment.currentCategory = (Category) list.get(i);
                        break;
                    }
                }
            }

            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FloatingActionButton btnSimilar = fragment.rootView.findViewById(R.id.menu_similar);
                        FloatingActionMenu menu = fragment.rootView.findViewById(R.id.floatingActionMenu);
                        // When there is no category, the button is hidden and also removed from
                        // the menu.
                        if (fragment.currentCategory != null) {
                            btnSimilar.setLabelText(fragment.currentCategory.catName);
                            btnSimilar.setVisibility(View.VISIBLE);
                            menu.invalidate();
                        } else {
                            btnSimilar.setVisibility(View.GONE);
                            menu.removeMenuButton(btnSimilar);
                        }
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
