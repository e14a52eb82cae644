package wallpaper.util;

/**
 * Marks the screen that hosts a category list and receives its navigation.
 */
public interface CategoryNavigator {
}
