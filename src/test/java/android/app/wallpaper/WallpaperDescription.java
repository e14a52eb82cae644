// Test support for Robolectric 4.18.1 on SDK 35: its ShadowWallpaperManager names this API 36 class in
// method signatures, and android-all 35 lacks it, so WallpaperManager could not load at all. Only the
// name is needed; nothing on SDK 35 creates one.
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
