/*
 * Follows the three live wallpaper kinds, 4D layers, 4K image and looping video, from the Home
 * list or a feed intent through their detail screens to the change-live-wallpaper chooser. It then
 * attaches each wallpaper service's engine as the system would and checks what that engine draws
 * or plays. Static helpers supply what the screens need: a rotation-vector sensor, a display in
 * the on state, finger taps, and filters that skip started intents that are not the app's own
 * screens. Detail tests download from the stub server into the cache directory and compare bytes
 * with the files under stubs/server/data. Engine tests seed PrefsManager first, and the preview
 * flag picks between the applied wallpaper and the one a detail screen handed over.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import androidx.recyclerview.widget.RecyclerView;
import app.model.ParallaxWallpaper;
import app.ui.home.FourDDetailFragment;
import app.ui.home.FourKWallpaperRenderer;
import gl.render.GLWallpaperService;
import app.ui.home.WallpaperListFragment;
import g.a.a.database.PrefsManager;
import hd.uhd.live.ui.FourD.FourDWallpaperService;
import hd.uhd.live.ui.FourD.FourD_DetailActivity;
import hd.uhd.live.ui.FourKWall.FourKDetailActivity;
import hd.uhd.live.ui.FourKWall.FourKLiveWallpaperService;
import hd.uhd.live.ui.LiveVideo.LiveVideoDetailActivity;
import hd.uhd.live.ui.LiveVideo.VideoWallpaperService;
import hd.uhd.live.ui.home.HomeActivity;
import app.fourk.detail.FourKDetailFragment;
import live.wallpaper.ui.LiveVideoDetailFragment;
import hd.uhd.live.wallpapers.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** 4D, 4K and live video wallpapers, from the list to the set intent, and their services' engines. */
public class LiveWallpaperTest extends ServerTest {

    /** A device with a rotation-vector sensor (the 4D and 4K screens refuse to open without one). */
    static void addTiltSensor() {
        SensorManager sm = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Once the sensor is added, getDefaultSensor for TYPE_ROTATION_VECTOR returns it, both
        // here and in the tilt test below.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    /** A finger tap: the grids react to the touch (press animation, click on release), not to performClick. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // The down and up events share down time t, and the up comes 50 ms later. That is a short
        // press, well below the long-press timeout.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Running 200 ms of main-looper time lets the posted click run after the press animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The next screen the activity started (Home also asks for a permission, which is no screen of the app). */
    static Intent startedScreen(Activity activity) {
        Intent next;
        // Intents without a component, such as the permission request, are dropped. The loop
        // returns the first explicit intent, or null once the queue is empty.
        do next = shadowOf(activity).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    /** The next activity started for a result (the app's own screens are started without one). */
    static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult next;
        // Plain startActivity calls also land in this queue with a negative request code, so they
        // are skipped. The loop returns null if no real request is left.
        do next = shadowOf(activity).getNextStartedActivityForResult(); while (next != null && next.requestCode < 0);
        return next;
    }

    static int position(WallpaperListFragment list, String id) {
        // The search is linear over the adapter's items. A missing id fails the test with its
        // message instead of returning -1.
        for (int i = 0; i < list.adapter.items.size(); i++) if (id.equals(list.adapter.items.get(i).id)) return i;
        throw new AssertionError("no item " + id);
    }

    /** Splash, Home, then the 4D tab of the bottom navigation, with its first page shown. */
    static WallpaperListFragment openFourDTab() throws Exception {
        // Home gets the intent the splash produced, so the user is already registered when the tab
        // opens.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, LaunchTest.launch(null)).setup().get();
        home.bottomNavigation.setSelectedItemId(R.id.navigation_fourd);
        WallpaperListFragment list = home.fourDFragment;
        // The first page arrives asynchronously; the fragment's adapter may not even exist yet.
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() > 0);
        return list;
    }

    /**
     * Binds the service and attaches an engine as the system does, with the screen on (Robolectric leaves
     * the display's committed state unknown, which a wallpaper engine reads as "screen off").
     */
    static WallpaperService.Engine attachEngine(Class<? extends WallpaperService> type, boolean preview) throws Exception {
        // The current DisplayInfo is copied with committedState set to on, then pushed through the
        // shadow DisplayManagerGlobal's changeDisplay, so the engine sees the screen as on.
        Display display = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).getDefaultDisplay();
        DisplayInfo info = new DisplayInfo();
        display.getDisplayInfo(info);
        info.committedState = Display.STATE_ON;
        ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
                ClassParameter.from(int.class, display.getDisplayId()), ClassParameter.from(DisplayInfo.class, info));
        // Only create runs; the system binds a wallpaper service directly, without starting it.
        WallpaperService service = Robolectric.buildService(type).create().get();
        IBinder binder = service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE));
        // A one-element array lets the anonymous callback hand the engine back out.
        IWallpaperEngine[] attached = new IWallpaperEngine[1];
        // The remaining arguments give the window token, window type, preview flag, requested
        // size, padding, display and the system-wallpaper flag. Every callback except attachEngine
        // does nothing, and setWallpaper returns null.
        IWallpaperService.Stub.asInterface(binder).attach(new IWallpaperConnection.Stub() {
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached[0] = engine;
            }

            public void engineShown(IWallpaperEngine engine) {
            }

            public android.os.ParcelFileDescriptor setWallpaper(String name) {
                return null;
            }

            public void onWallpaperColorsChanged(android.app.WallpaperColors colors, int displayId) {
            }

            public void onLocalWallpaperColorsChanged(android.graphics.RectF area, android.app.WallpaperColors colors, int displayId) {
            }
        }, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 320, 470, new Rect(), display.getDisplayId(),
                WallpaperManager.FLAG_SYSTEM, null);
        // The attach is handled through a message on the main looper, so attached[0] is set only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // The engine starts drawing or playing only once it is visible; the second idle lets that
        // run.
        attached[0].setVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        // mEngine is the private field in which the system's wrapper holds the app's own Engine.
        return ReflectionHelpers.getField(attached[0], "mEngine");
    }

    static void assertChangeLiveWallpaper(Intent sent, Class<?> service) {
        // The chooser must be the system's change-live-wallpaper action, naming this app's service
        // as its component extra.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, sent.getAction());
        ComponentName component = sent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(service.getName(), component.getClassName());
    }

    @Test
    public void fourDListDetailDownloadsLayersAndSetsLiveWallpaper() throws Exception {
        addTiltSensor();
        WallpaperListFragment list = openFourDTab();
        // The first page is requested as index 1, with five items per page.
        assertEquals("1", server.lastForm("get_4d_list").get("index"));
        assertEquals("5", server.lastForm("get_4d_list").get("limit"));
        RecyclerView grid = list.recyclerView;
        // In the server data, item 402 is locked and 401 is not.
        RecyclerView.ViewHolder locked = grid.findViewHolderForAdapterPosition(position(list, "402"));
        RecyclerView.ViewHolder open = grid.findViewHolderForAdapterPosition(position(list, "401"));
        assertEquals(View.VISIBLE, locked.itemView.findViewById(R.id.rlLock).getVisibility());
        assertEquals(View.GONE, open.itemView.findViewById(R.id.rlLock).getVisibility());

        // The tap must land on the card view; the item's root view does not react to it.
        tap(open.itemView.findViewById(R.id.cardViewItem));
        Intent detail = startedScreen(list.getActivity());
        assertEquals(FourD_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of true makes a missing extra fail the check as well.
        assertFalse(detail.getBooleanExtra("is_locked", true));

        ActivityController<FourD_DetailActivity> c = Robolectric.buildActivity(FourD_DetailActivity.class, detail).setup();
        FourDDetailFragment screen = c.get().fourDDetailFragment;
        // Layers are cached per item under cache/4D/<id>/.
        String folder = RuntimeEnvironment.getApplication().getCacheDir() + "/4D/401/";
        // The test relies on the renderer being created only after all three layers are on disk.
        waitFor(() -> screen.renderer != null);
        for (String layer : new String[]{"back.png", "middle.png", "front.png"}) {
            // Relative paths resolve against the working directory in which the tests run.
            assertArrayEquals(bytes("stubs/server/data/files/4d/401/" + layer), bytes(folder + layer));
        }
        View set = screen.rootView.findViewById(R.id.fab_set_wallpaper);
        assertEquals(View.VISIBLE, set.getVisibility());
        // The GL view must be the first child of rl_photos, the place where it is drawn.
        assertSame(screen.glView, ((android.view.ViewGroup) screen.rootView.findViewById(R.id.rl_photos)).getChildAt(0));
        // Index 2 is the front layer, in the order back, middle, front.
        assertEquals(folder + "front.png", screen.renderer.layerPaths[2]);
        assertTrue(screen.sensorHelper.started);

        set.performClick();
        // The chooser is started for a result, which lets the screen hear whether the user
        // confirmed it.
        ShadowActivity.IntentForResult chooser = startedForResult(c.get());
        assertChangeLiveWallpaper(chooser.intent, FourDWallpaperService.class);
        PrefsManager prefs = PrefsManager.getInstance(c.get());
        // Before confirmation, the chosen item is kept only as Gson JSON under the temporary key.
        ParallaxWallpaper handed = new com.google.gson.Gson().fromJson(prefs.getString("four_d_wallpaper_path_temp"), ParallaxWallpaper.class);
        assertEquals("401", handed.id);
        // receiveResult delivers RESULT_OK to the activity, which turns the temporary choice into
        // the applied 4D wallpaper.
        shadowOf(c.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("401", prefs.getFourDWallpaper().id);
    }

    /** The extras a tap in the Home feed sends (HomeAdapter.openWallpaper) for one of the server's items. */
    Intent feedIntent(Class<?> screen, String id, String categoryId, String fullImage, String video) {
        // The full image and video names are file names that the detail screens append to the
        // folder URLs passed as extras.
        app.model.Wallpaper post = new app.model.Wallpaper();
        post.id = id;
        post.categoryId = categoryId;
        post.fullPath = fullImage;
        post.videoPath = video;
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("post", post)
                .putExtra("wallpaperFolderPath", server.baseUrl() + "/files/full/")
                .putExtra("thumbimagepath", server.baseUrl() + "/files/thumbs/")
                .putExtra("videoFolderPath", server.baseUrl() + "/files/videos/");
    }

    static byte[] bytes(String path) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void fourKDetailDownloadsImageAndSetsLiveWallpaper() throws Exception {
        addTiltSensor();
        ActivityController<FourKDetailActivity> c = Robolectric.buildActivity(FourKDetailActivity.class,
                feedIntent(FourKDetailActivity.class, "201", "1", "snow_peak_4k.png", null)).setup();
        FourKDetailFragment screen = c.get().fourKDetailFragment;
        waitFor(() -> screen.renderer != null);
        // The 4K image is cached as cache/4K/<id>, with no file extension.
        String file = RuntimeEnvironment.getApplication().getCacheDir() + "/4K/201";
        assertArrayEquals(bytes("stubs/server/data/files/full/snow_peak_4k.png"), bytes(file));
        assertEquals(file, screen.renderer.layerPaths[0]);
        assertTrue(screen.visibilityController.started);
        View set = screen.rootView.findViewById(R.id.fab_set_wallpaper);
        assertEquals(View.VISIBLE, set.getVisibility());

        set.performClick();
        ShadowActivity.IntentForResult chooser = startedForResult(c.get());
        assertChangeLiveWallpaper(chooser.intent, FourKLiveWallpaperService.class);
        PrefsManager prefs = PrefsManager.getInstance(c.get());
        // The path is kept under the temporary key until the chooser returns OK; only then is it
        // the applied 4K path.
        assertEquals(file, prefs.getString("four_k_wallpaper_path_temp"));
        shadowOf(c.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(file, prefs.getFourKWallpaperPath());
        // the set image stays when the screen closes
        c.destroy();
        // The test checks that the file still exists after destroy.
        assertTrue(new File(file).exists());
    }

    @Test
    public void liveVideoDownloadsPlaysMutedLoopingAndSetsLiveWallpaper() throws Exception {
        ActivityController<LiveVideoDetailActivity> c = Robolectric.buildActivity(LiveVideoDetailActivity.class,
                feedIntent(LiveVideoDetailActivity.class, "301", "1", "ocean_loop.png", "ocean_loop.mp4")).setup();
        LiveVideoDetailFragment screen = c.get().liveVideoDetailFragment;
        // Videos are cached as cache/Videos/<id>.mp4.
        String file = RuntimeEnvironment.getApplication().getCacheDir() + "/Videos/301.mp4";
        waitFor(() -> screen.videoReady);
        assertArrayEquals(bytes("stubs/server/data/files/videos/ocean_loop.mp4"), bytes(file));
        // The progress bar reads 100 once the download has finished.
        assertEquals(100, screen.progressBar.getProgress());
        android.widget.VideoView preview = screen.videoView;
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(file, shadowOf(preview).getVideoURIString());
        assertTrue(preview.isPlaying());
        // Robolectric's VideoView prepares no real player. The test therefore hands a fresh
        // MediaPlayer to the screen's prepared listener and checks what the listener set on it:
        // looping on and the left volume at 0.
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        shadowOf(preview).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        View set = screen.rootView.findViewById(R.id.fab_set_wallpaper);
        set.performClick();
        ShadowActivity.IntentForResult chooser = startedForResult(c.get());
        assertChangeLiveWallpaper(chooser.intent, VideoWallpaperService.class);
        PrefsManager prefs = PrefsManager.getInstance(c.get());
        assertEquals(file, prefs.getString("video_wallpaper_temp"));
        shadowOf(c.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(file, prefs.getLiveWallpaperPath());
        // The applied categories are stored as quoted ids; '1' comes from the categoryId of the
        // feed intent.
        assertEquals("'1'", prefs.getAppliedCategories());
    }

    @Test
    public void lockedFourDItemOpensTheRewardGateAndAnUnavailableAdStillUnlocksIt() throws Exception {
        addTiltSensor();
        // installed from the store, so the gate asks the ad network (the stand-ins have no ad to show)
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        WallpaperListFragment list = openFourDTab();
        int locked = position(list, "402");
        tap(list.recyclerView.findViewHolderForAdapterPosition(locked).itemView.findViewById(R.id.cardViewItem));
        // loadingDialog is the unlock gate that the tap on the locked card opened.
        app.ui.dialog.UnlockDialog gate = list.loadingDialog;
        assertTrue(gate.isShowing());

        gate.actionButton.performClick();
        assertEquals("Loading Ads...", gate.actionButton.getText().toString());
        // Idling delivers the failed ad load; the button text checked above is what shows while
        // the request is pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fail to load Ads", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isShowing());
        Intent detail = startedScreen(list.getActivity());
        assertEquals(FourD_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("402", ((ParallaxWallpaper) detail.getSerializableExtra("post")).id);
        // The failed ad still unlocks the item: the detail screen opens for 402 with is_locked
        // true, and the lock overlay on the card is hidden.
        assertTrue(detail.getBooleanExtra("is_locked", false));
        assertEquals(View.GONE, list.recyclerView.findViewHolderForAdapterPosition(locked).itemView.findViewById(R.id.rlLock).getVisibility());
    }

    @Test
    public void fourDNextPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        server.stop();
        // Restarts the stub server on a data file whose first page yields nine items, so the next
        // page can be followed.
        server = stubserver.WallpaperServer.start(0, java.nio.file.Paths.get(getClass().getResource("/server/fourd_pages.json").toURI()));
        System.setProperty("wallpaper.server", server.baseUrl());
        WallpaperListFragment list = openFourDTab();
        assertEquals(9, list.adapter.getItemCount());

        // the connection drops while the second page is asked for
        System.setProperty("wallpaper.server", "http://127.0.0.1:1");
        // Scrolling far past the end makes the list ask for the next page; loadingMore is set
        // before the request returns.
        list.recyclerView.scrollBy(0, 10_000);
        assertTrue(list.loadingMore);
        // The failed request must clear loadingMore, or no later scroll could ask again.
        waitFor(() -> !list.loadingMore);
        System.setProperty("wallpaper.server", server.baseUrl());
        // A one-pixel scroll fires the scroll listener once more, which asks for page 2 again, now
        // at the working server.
        list.recyclerView.scrollBy(0, -1);
        // A count of two is the first page plus the retried second one; the failed request never
        // reached the server.
        waitFor(() -> server.requestCount("get_4d_list") == 2);
        assertEquals("2", server.lastForm("get_4d_list").get("index"));
        waitFor(() -> list.adapter.getItemCount() == 10);
        // The retried page adds item 411 at position 9, right after the nine first-page items.
        assertEquals("411", list.adapter.items.get(9).id);
    }

    @Test
    public void liveVideoLeftUnsetIsDeletedAndAFailedDownloadIsRetriedOnceThenClosed() throws Exception {
        ActivityController<LiveVideoDetailActivity> c = Robolectric.buildActivity(LiveVideoDetailActivity.class,
                feedIntent(LiveVideoDetailActivity.class, "302", "2", "fire_dance.png", "fire_dance.mp4")).setup();
        waitFor(() -> c.get().liveVideoDetailFragment.videoReady);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir() + "/Videos/302.mp4");
        assertTrue(file.exists());
        // The video was never set as wallpaper, so closing the screen deletes it from the cache.
        c.pause().stop().destroy();
        assertFalse(file.exists());

        ActivityController<LiveVideoDetailActivity> missing = Robolectric.buildActivity(LiveVideoDetailActivity.class,
                feedIntent(LiveVideoDetailActivity.class, "399", "2", "fire_dance.png", "no_such_video.mp4")).setup();
        LiveVideoDetailFragment screen = missing.get().liveVideoDetailFragment;
        waitFor(() -> missing.get().isFinishing());
        // retryCount reads 2 after the retried download also fails. The screen then shows the
        // error toast and finishes without a video.
        assertEquals(2, screen.retryCount);
        assertEquals("Error in downloading Live Wallpaper", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(screen.videoReady);
    }

    static ParallaxWallpaper parallax(String id) {
        // movements becomes layerTypes and speed_division becomes layerScales, in the same order
        // as the layers (see the checks in the tilt test).
        return new com.google.gson.Gson().fromJson("{\"img_id\":\"" + id + "\",\"layers\":[\"back.png\",\"middle.png\",\"front.png\"],"
                + "\"movements\":\"1,0,0\",\"speed_division\":\"6,3,1.5\"}", ParallaxWallpaper.class);
    }

    @Test
    public void fourDEngineDrawsTheStoredLayersMovedByTheTilt() throws Exception {
        addTiltSensor();
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFourDWallpaper(parallax("401"));
        // The applied and the temporary wallpapers differ (401 and 402), so each engine's choice
        // between them can be seen.
        prefs.sharedPreferences.edit().putString("four_d_wallpaper_path_temp", new com.google.gson.Gson().toJson(parallax("402"))).commit();
        String cache = RuntimeEnvironment.getApplication().getCacheDir() + "/4D/";

        GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine) attachEngine(FourDWallpaperService.class, false);
        FourKWallpaperRenderer renderer = engine.renderer;
        // Each path is cache/4D/<id>/<layer>, built from the stored id and layer names.
        assertArrayEquals(new String[]{cache + "401/back.png", cache + "401/middle.png", cache + "401/front.png"}, renderer.layerPaths);
        assertArrayEquals(new int[]{1, 0, 0}, renderer.layerTypes);
        assertArrayEquals(new float[]{6f, 3f, 1.5f}, renderer.layerScales, 0f);
        // tilting the phone moves the back layer against the front ones, the nearest most
        SensorManager sm = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // A rotation vector holds a quaternion; this one is 20 degrees about the x axis. half is
        // about 0.1745 rad, giving values of about 0.1736, 0, 0 and 0.9848.
        float half = (float) Math.toRadians(20) / 2;
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{(float) Math.sin(half), 0, 0, (float) Math.cos(half)}).build());
        // The back layer, of type 1, moves opposite to the front layer, of type 0.
        assertTrue(renderer.targetY[0] * renderer.targetY[2] < 0);
        // The middle layer moves half as far as the front one, matching the division values 1.5 /
        // 3 = 0.5.
        assertEquals(renderer.targetY[2] / 2, renderer.targetY[1], 1e-6);

        // the system's preview shows the one the detail screen handed over
        GLWallpaperService.GLEngine preview = (GLWallpaperService.GLEngine) attachEngine(FourDWallpaperService.class, true);
        // A preview engine reads the temporary key, so it shows 402, not the applied 401.
        assertEquals(cache + "402/back.png", preview.renderer.layerPaths[0]);
    }

    @Test
    public void fourKEngineDrawsTheStoredImageAndTakesUpAChangedOne() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        // Only the stored string is checked, so the path does not have to exist.
        prefs.setFourKWallpaperPath("/data/4K/201");
        GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine) attachEngine(FourKLiveWallpaperService.class, false);
        assertArrayEquals(new String[]{"/data/4K/201"}, engine.renderer.layerPaths);
        assertEquals(1, engine.renderer.delay);

        // "change 4K wallpaper" confirmed on another 4K screen while this one is set
        FourKWallpaperRenderer first = engine.renderer;
        prefs.setFourKWallpaperPath("/data/4K/202");
        // Hiding and showing the engine makes it read the preference again and build a new
        // renderer for the changed path.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertNotSame(first, engine.renderer);
        assertArrayEquals(new String[]{"/data/4K/202"}, engine.renderer.layerPaths);
    }

    @Test
    public void videoEnginePlaysTheStoredVideoMutedAndLooping() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        String video = new File("stubs/server/data/files/videos/ocean_loop.mp4").getAbsolutePath();
        String preview = new File("stubs/server/data/files/videos/fire_dance.mp4").getAbsolutePath();
        for (String path : new String[]{video, preview}) {
            // ShadowMediaPlayer accepts only data sources it has info for. Each path gets a
            // 10-second duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        }
        prefs.setLiveWallpaperPath(video);
        // The applied and preview videos differ, so the preview engine's pick can be seen.
        prefs.sharedPreferences.edit().putString("video_wallpaper_temp", preview).commit();

        VideoWallpaperService.VideoEngine engine = (VideoWallpaperService.VideoEngine) attachEngine(VideoWallpaperService.class, false);
        ShadowMediaPlayer player = shadowOf(engine.mediaPlayer);
        assertEquals(DataSource.toDataSource(video), player.getDataSource());
        assertTrue(engine.mediaPlayer.isLooping());
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(0f, player.getRightVolume(), 0f);
        // Becoming visible in attachEngine started playback; hiding the engine pauses it.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        VideoWallpaperService.VideoEngine shown = (VideoWallpaperService.VideoEngine) attachEngine(VideoWallpaperService.class, true);
        // The preview engine plays the temporary video instead of the applied one.
        assertEquals(DataSource.toDataSource(preview), shadowOf(shown.mediaPlayer).getDataSource());
    }
}
