package wallpaper.ui.category;

import app.model.Category;

import java.util.Comparator;

/**
 * Sorts by catName ascending, ignoring case, so "apple" comes before "Banana". The fragment
 * argument is not kept.
 */
public class NameComparator implements Comparator {

    public NameComparator(ParentCategoryFragment fragment) {

    }

    @Override
    public int compare(Object classObj1, Object classObj2) {
        Category obj1 = (Category) classObj1;
        Category obj2 = (Category) classObj2;
        return obj1.catName.compareToIgnoreCase(obj2.catName);
    }
}
