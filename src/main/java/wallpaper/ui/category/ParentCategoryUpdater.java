/*
 * Applies a category-list reply to ParentCategoryFragment on the UI thread. It hides the progress,
 * then on success appends the categories, reorders them through sortAndRefresh and shows the list.
 * When the result is false, it shows the server's message in a dialog.
 */
package wallpaper.ui.category;

import android.view.View;

import app.model.ApiResponse;
import app.model.CategoryListResponse;

import hd.uhd.live.wallpapers.R;

import wallpaper.util.AppUtils;

public class ParentCategoryUpdater implements Runnable {
    public final ParentCategoryFragment fragment;
    public final ApiResponse response;

    public ParentCategoryUpdater(ParentCategoryFragment fragment, ApiResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        fragment.rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        try {
            CategoryListResponse model = (CategoryListResponse) response;
            if (model != null && (model.result)) {
                if (model.allCategories != null) {
                    fragment.allItems.addAll(model.allCategories);
                    // items gets the same entries here, but sortAndRefresh clears it and rebuilds
                    // it from allItems right after.
                    fragment.items.addAll(model.allCategories);
                    ParentCategoryFragment.sortAndRefresh(fragment, false);
                }
                fragment.showItems();
            } else if (model != null && (!model.result)) {
                AppUtils.showInfoDialog(fragment.getActivity(), fragment.getString(R.string.error_title), model.message, "Ok");
            }
        } catch (Exception e) {
            // A reply of another type fails the cast and ends here, leaving the list unchanged.
            e.printStackTrace();
        }
    }
}
