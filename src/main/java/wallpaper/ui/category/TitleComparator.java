package wallpaper.ui.category;

import app.model.Category;

import java.util.Comparator;

/**
 * Operands are swapped, so this sorts by event flag in descending order ignoring case: "b" comes
 * before "a".
 */
public class TitleComparator implements Comparator {

    public TitleComparator(ParentCategoryFragment fragment) {

    }

    @Override
    public int compare(Object classObj1, Object classObj2) {
        Category obj1 = (Category) classObj1;
        Category obj2 = (Category) classObj2;
        return obj2.getEventFlag().compareToIgnoreCase(obj1.getEventFlag());
    }
}
