/*
 * Robolectric tests of the auto wallpaper changer against the stub server. They open the settings
 * screen after a launch, tick categories, pick an interval and start the changer, then drive
 * AlneTixService's engine through visibility changes and check the requests it sends. Images are
 * compared by their centre pixel, with a tolerance per channel.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.alnetix.callbacks.CategoryAdapter;
import g.a.a.database.PrefsManager;
import hd.uhd.live.ui.WallChanger.AlneTixService;
import hd.uhd.live.ui.WallChanger.AlneTixSettingActivity;
import java.io.File;
import java.nio.file.Paths;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubserver.WallpaperServer;

/** The auto wallpaper changer's settings screen and its live wallpaper (drawn for real: native graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoWallpaperChangerTest extends ServerTest {

    /** The splash caches the category list; then the settings screen opens on it. */
    static AlneTixSettingActivity openSettings() throws Exception {
        // Robolectric's setup() runs create, start and resume, so the category list is bound by
        // the time the activity is returned.
        LaunchTest.launch(null);
        return Robolectric.buildActivity(AlneTixSettingActivity.class).setup().get();
    }

    static CategoryAdapter.CategoryViewHolder tile(AlneTixSettingActivity screen, String name) {
        // Each position is looked up through its laid-out view holder, so this assumes every tile
        // is on screen; a missing name ends in an AssertionError.
        for (int i = 0; i < screen.adapter.getItemCount(); i++) {
            CategoryAdapter.CategoryViewHolder h = (CategoryAdapter.CategoryViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(i);
            if (name.equals(h.title.getText().toString())) return h;
        }
        throw new AssertionError("no tile " + name);
    }

    /** The centre pixel, which tells the server's placeholder images apart. */
    static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int centre(String serverFile) throws java.io.IOException {
        return centre(decode("stubs/server/data/files/full/" + serverFile));
    }

    /** The saved files are lossy WEBP: the colour comes back within a few steps. */
    static void assertSameColour(int expected, int actual) {
        // Compares blue (shift 0), green (8) and red (16) separately, each within 6, and leaves
        // alpha out. For example, 0xFF336699 against 0xFF34659A passes, since each channel differs
        // by 1.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, 6);
        }
    }

    static Bitmap decode(String path) throws java.io.IOException {
        // The path is resolved against the test's working directory; decodeByteArray returns null
        // when the bytes are not an image.
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void startKeepsTheChoicesAndTheWallpaperChangesOnceTheIntervalHasPassed() throws Exception {
        AlneTixSettingActivity screen = openSettings();
        // The stub server's default data lists five categories.
        assertEquals(5, screen.adapter.getItemCount());
        tile(screen, "Animals").categoryLayout.performClick();
        assertTrue(tile(screen, "Animals").checkBox.isChecked());
        // Position 1 of the duration choices is 30 minutes, which is checked later as
        // engine.frameTime of 1,800,000 ms.
        screen.durationSpinner.setSelection(1); // 30 minutes
        screen.festivalSwitch.setChecked(false);
        screen.startButton.performClick();

        // Waits until the single image request has been made and the download dialog has been
        // cleared.
        waitFor(() -> server.requestCount("get_auto_wallpaper_img") == 1 && screen.downloadDialog == null);
        ShadowActivity.IntentForResult chooser = LiveWallpaperTest.startedForResult(screen);
        LiveWallpaperTest.assertChangeLiveWallpaper(chooser.intent, AlneTixService.class);
        Map<String, String> form = server.lastForm("get_auto_wallpaper_img");
        // Category ids are sent quoted, so the Animals tile yields '3'. The first request avoids
        // no item, and the switched-off festival option is sent as "0".
        assertEquals("'3'", form.get("cat_ids"));
        assertEquals("", form.get("avoid_item_ids"));
        assertEquals("0", form.get("festival_enable"));
        PrefsManager prefs = PrefsManager.getInstance(screen);
        // The preview image saved before the chooser opens, read back through the path stored
        // under previewUrlsKey, must match wild_tiger.png.
        assertSameColour(centre("wild_tiger.png"), centre(decode(prefs.getString(prefs.previewUrlsKey))));

        // the system sets the wallpaper, then the chooser reports back
        AlneTixService.WallpaperEngine engine = (AlneTixService.WallpaperEngine) LiveWallpaperTest.attachEngine(AlneTixService.class, false);
        // Attaching the engine before the chooser reports back must not cause a second request.
        assertEquals(1, server.requestCount("get_auto_wallpaper_img"));
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        waitFor(() -> engine.drawables.size() == 1);
        Bitmap shown = engine.drawables.get(0);
        assertSameColour(centre("wild_tiger.png"), centre(shown));
        assertEquals("'3'", prefs.getString("AUTO_CATEGORY"));
        assertFalse(prefs.sharedPreferences.getBoolean("auot_festival_enable", true));
        assertEquals(1, prefs.getDurationPosition());
        assertEquals(30 * 60 * 1000, engine.frameTime);
        long changed = prefs.sharedPreferences.getLong("Last_Auto_Change_Time", 0);
        // The last change time must fall within the last minute, which shows it was written by
        // this run.
        assertTrue(System.currentTimeMillis() - changed < 60_000);

        // seen again within the interval: nothing is fetched
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(1, server.requestCount("get_auto_wallpaper_img"));
        // seen again once it has passed (the last change put 31 minutes back): the next image of the
        // chosen category replaces it
        engine.lastChangeTime = changed - 31 * 60 * 1000;
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        waitFor(() -> engine.drawables.size() == 1 && engine.drawables.get(0) != shown);
        assertSameColour(centre("sleeping_cat.png"), centre(engine.drawables.get(0)));
        form = server.lastForm("get_auto_wallpaper_img");
        assertEquals("'3'", form.get("cat_ids"));
        // The follow-up request keeps the same category and festival values and now names one item
        // to avoid.
        assertEquals("'109'", form.get("avoid_item_ids"));
        assertEquals("0", form.get("festival_enable"));
        // The new image is written to the file whose path is stored under wallpaperUrlsKey.
        File saved = new File(prefs.getString(prefs.wallpaperUrlsKey));
        assertSameColour(centre("sleeping_cat.png"), centre(decode(saved.getPath())));
        assertTrue(prefs.sharedPreferences.getLong("Last_Auto_Change_Time", 0) > changed);
    }

    @Test
    public void aFailedReplyIsShownAndTheChangerAsksAgain() throws Exception {
        // category 9 holds no wallpaper: the server answers with a failed result
        server.stop();
        // Restarts the stub server on a free port (0) with data in which category 9 is empty. The
        // app is pointed at it through the wallpaper.server system property.
        server = WallpaperServer.start(0, Paths.get(getClass().getResource("/server/empty_category.json").toURI()));
        System.setProperty("wallpaper.server", server.baseUrl());
        AlneTixSettingActivity screen = openSettings();
        tile(screen, "Empty").categoryLayout.performClick();
        screen.startButton.performClick();
        waitFor(() -> screen.downloadDialog == null);
        assertEquals(1, server.requestCount("get_auto_wallpaper_img"));
        assertEquals("Error in downloading wallpapers. Please try again.", ShadowToast.getTextOfLatestToast());
        // After the failed reply no wallpaper chooser is started.
        assertNull(LiveWallpaperTest.startedForResult(screen));

        // a changer set on that category before: seen again after the failed reply, it asks again
        PrefsManager.getInstance(screen).sharedPreferences.edit().putString("AUTO_CATEGORY", "'9'").commit();
        AlneTixService.WallpaperEngine engine = (AlneTixService.WallpaperEngine) LiveWallpaperTest.attachEngine(AlneTixService.class, false);
        // Each pass hides and shows the engine. waitFor repeats the lambda until three requests
        // are counted: the settings screen's one plus at least two from the engine.
        waitFor(() -> {
            engine.onVisibilityChanged(false);
            engine.onVisibilityChanged(true);
            return server.requestCount("get_auto_wallpaper_img") >= 3;
        });
    }

    @Test
    public void everyStoredImageIsShown() throws Exception {
        String full = new File("stubs/server/data/files/full").getAbsolutePath();
        // setImagePath takes several paths joined by '#'. Both server images are given here, and
        // the engine must decode two drawables with different centres.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setImagePath(full + "/wild_tiger.png#" + full + "/sleeping_cat.png");
        AlneTixService.WallpaperEngine engine = (AlneTixService.WallpaperEngine) LiveWallpaperTest.attachEngine(AlneTixService.class, false);
        waitFor(() -> engine.drawables.size() == 2);
        assertNotEquals(centre(engine.drawables.get(0)), centre(engine.drawables.get(1)));
    }

    @Test
    public void grantingStorageListsEachCategoryOnce() throws Exception {
        AlneTixSettingActivity screen = openSettings();
        // A granted storage result with request code 1000 must leave five tiles and one spacing
        // decoration, so listing again does not add duplicates.
        screen.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(5, screen.adapter.getItemCount());
        assertEquals(1, screen.recyclerView.getItemDecorationCount());
    }

    @Test
    public void startWithoutACategoryIsRefused() throws Exception {
        AlneTixSettingActivity screen = openSettings();
        screen.startButton.performClick();
        // With no tile ticked, start only shows a toast: no request is sent and no chooser is
        // opened.
        assertEquals("Please select atleast one category", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount("get_auto_wallpaper_img"));
        assertNull(LiveWallpaperTest.startedForResult(screen));
    }
}
