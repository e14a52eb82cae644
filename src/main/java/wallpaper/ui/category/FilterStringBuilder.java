package wallpaper.ui.category;

import wallpaper.util.AppUtils;

// Builds a comma-separated list of the quoted ids of the already loaded wallpapers
public class FilterStringBuilder implements Runnable {

    public final CategoryListingFragment fragment;

    public FilterStringBuilder(CategoryListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs only while excludedIds is blank, so it never overwrites an exclusion list the
        // server already supplied. With ids 7 and 9 the result is "'7','9'".
        if (AppUtils.isBlank(fragment.excludedIds) && fragment.items.size() > 0) {
            for (int i = 0; i < fragment.items.size(); i++) {
                String id = fragment.items.get(i).id;
                if (AppUtils.isBlank(fragment.excludedIds)) {
                    // The first id starts the list without a leading comma.
                    fragment.excludedIds = "'" + id + "'";
                } else {
                    String oldList = fragment.excludedIds;
                    fragment.excludedIds = oldList + "," + "'" + id + "'";
                }
            }
        }
    }
}
