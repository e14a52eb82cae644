package wallpaper.util;

/**
 * Fixed settings of the app (grid, paging, blur, auto wallpaper changer, notification texts).
 * Not the server's config block, which is app.model.RemoteConfig.
 */
public class AppConfig {

    /** Columns of the wallpaper grids. */
    public static int spanCount = 3;

    /** Page size used when the server config gives none. */
    public static int defaultPaginationLimit = 30;

    /** Blur radius of the detail screen's backdrop. */
    public static int blurLevel = 25;

    /** Extra logging and toasts for the live video wallpaper. */
    public static boolean DEBUG_MODE = false;

    /** Texts for notifications that carry no message of their own. */
    public static String[] randomMessages = {
            "New wallpapers are waiting for you. Take a look!",
            "Fresh wallpapers just arrived. Give your screen a new look.",
            "Your next favourite wallpaper is here.",
            "Tap to see today's best wallpapers."
    };

    /** Auto wallpaper changer: choices of the duration spinner ... */
    public static String[] DURATION_OPTIONS = {"15 Minutes", "30 Minutes", "1 Hour", "6 Hours", "12 Hours", "1 Day"};

    /** ... and the same durations in milliseconds, in the same order. */
    public static int[] intervals = {15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 6 * 60 * 60 * 1000, 12 * 60 * 60 * 1000, 24 * 60 * 60 * 1000};

    /** Auto wallpaper changer: the image the set wallpaper shows, in AppUtils.getAutoFolderPath(). */
    public static String WALLPAPER_FILE_NAME = "auto_wallpaper.webp";

    /** The image downloaded for the preview, before the wallpaper is set. */
    public static String TEMP_WALLPAPER_NAME = "auto_wallpaper_temp.webp";

    /**
     * The preview image kept once the wallpaper is set: it becomes the set wallpaper's image, so it
     * is kept under that one name, the file AlneTixService checks for and replaces.
     */
    public static String BACKUP_WALLPAPER_NAME = WALLPAPER_FILE_NAME;
}
