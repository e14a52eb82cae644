/*
 * Sorts categories by event flag, ignoring case and in reverse text order, so a flag "b" comes
 * before "A".
 */
package wallpaper.ui.category;

import app.model.Category;

import java.util.Comparator;

public class EventFlagComparator implements Comparator<Category> {

    public EventFlagComparator(ParentCategoryFragment fragment) {

    }

    @Override
    public int compare(Category first, Category second) {
        return second.getEventFlag().compareToIgnoreCase(first.getEventFlag());
    }
}
