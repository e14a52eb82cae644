/*
 * Tests the double wallpaper screen against the stub server. After registering a user, it opens
 * DoubleWallpaperActivity, moves to the second pair and taps its set button. It then checks the
 * lock and home wallpapers in Robolectric's WallpaperManager shadow, and the two image files saved
 * in the app's double folder.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import app.wallpaper.task.WallpaperPageFragment;
import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;
import hd.uhd.live.wallpapers.R;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import wallpaper.util.AppUtils;

public class DoubleWallpaperTest extends ServerTest {

    @Test
    public void pairIsSetOnLockAndHome() throws Exception {
        CategoryTest.registerUser();
        try (ActivityController<DoubleWallpaperActivity> c = Robolectric.buildActivity(DoubleWallpaperActivity.class).setup()) {
            DoubleWallpaperActivity screen = c.get();
            // The pager adapter is created after the pairs load, so both the adapter and its first
            // fragment must exist before the count is read.
            waitFor(() -> screen.pagerAdapter != null && screen.pagerAdapter.fragments.size() > 0);
            assertEquals(2, screen.pagerAdapter.getCount());

            // the second pair of get_double_wallpaper.php (newest first): day on the lock screen, night at home
            screen.viewPager.setCurrentItem(1, false);
            // The page fragment for position 1 is only created, and gets its view, after the pager
            // moves there. Clicking before that would find no button.
            waitFor(() -> screen.pagerAdapter.fragments.get(1) != null && screen.pagerAdapter.fragments.get(1).getView() != null);
            WallpaperPageFragment page = (WallpaperPageFragment) screen.pagerAdapter.fragments.get(1);
            page.getView().findViewById(R.id.btn_set_double_wallpaper).performClick();
            waitFor(() -> "Wallpaper Updated!".equals(ShadowToast.getTextOfLatestToast()));

            WallpaperManager wpm = WallpaperManager.getInstance(screen);
            Bitmap lock = shadowOf(wpm).getBitmap(WallpaperManager.FLAG_LOCK);
            Bitmap home = shadowOf(wpm).getBitmap(WallpaperManager.FLAG_SYSTEM);
            // Pixel (10, 10) of each bitmap is compared with a different fixed colour, so if the
            // day and night images were swapped between lock and home, the test would fail.
            assertEquals(Color.rgb(0x87, 0xCE, 0xEB), lock.getPixel(10, 10));
            assertEquals(Color.rgb(0x0D, 0x1B, 0x2A), home.getPixel(10, 10));
            assertTrue(new File(AppUtils.getDoubleFolderPath(), "day_lock.png").isFile());
            assertTrue(new File(AppUtils.getDoubleFolderPath(), "night_home.png").isFile());
        }
    }
}
