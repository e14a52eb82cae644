/*
 * Orders categories by catName without regard to case, for the A-Z choice in
 * ParentCategoryFragment.
 */
package wallpaper.ui.category;

import app.model.Category;

import java.util.Comparator;

public class NameComparator implements Comparator<Category> {

    public NameComparator(ParentCategoryFragment fragment) {

    }

    @Override
    public int compare(Category first, Category second) {
        return first.catName.compareToIgnoreCase(second.catName);
    }
}
