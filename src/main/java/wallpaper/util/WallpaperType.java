package wallpaper.util;

/**
 * Kind of wallpaper list a screen shows; passed as the "wallpaperType" argument.
 */
public enum WallpaperType {
    POPULAR, TRENDING, LIVE, FOURK, FOURD
}
