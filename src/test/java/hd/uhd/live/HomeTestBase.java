package hd.uhd.live;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.adapter.HomeAdapter;
import app.home.callbacks.WallpaperListFragment;
import app.model.AppInitResponse;
import app.model.Wallpaper;
import app.service.UserService;
import hd.uhd.live.ui.home.HomeActivity;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stubserver.WallpaperServer;

/** Opens Home the way the app does and gives the tests a finger. */
public abstract class HomeTestBase extends ServerTest {

    /** Restarts the stub server on one of the data files under src/test/resources/server. */
    protected void useData(String name) throws Exception {
        server.stop();
        server = WallpaperServer.start(0, Paths.get(getClass().getResource("/server/" + name).toURI()));
        System.setProperty("wallpaper.server", server.baseUrl());
    }

    protected ActivityController<HomeActivity> home;

    /** Splash registers the user and caches the categories, then Home opens with the intent Splash sent. */
    protected HomeActivity openHome() throws Exception {
        // storage was granted at an earlier start, so Home asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next;
        try (ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup()) {
            ShadowActivity shadow = shadowOf(splash.get());
            waitFor(() -> shadow.peekNextStartedActivity() != null);
            next = shadow.getNextStartedActivity();
        }
        home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        return home.get();
    }

    /** Home closes as it does when the user leaves: it syncs the config again (check_user), whose answer is awaited here. */
    @After
    public void closeHome() throws Exception {
        if (home == null) return;
        AppInitResponse before = UserService.instance.currentUser;
        home.close();
        waitFor(() -> UserService.instance.currentUser != before);
    }

    /** Robolectric draws no frames: run the drawer's slide to its end. */
    protected static void settle(View drawer) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** A finger down and up on the view, then the app's delayed click runs. */
    protected static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** What SwipeRefreshLayout does when a pull is let go (Robolectric runs no end of view animations, where the widget calls it). */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static List<String> ids(List<Wallpaper> items) {
        List<String> out = new ArrayList<>();
        for (Wallpaper w : items) out.add(w.id);
        return out;
    }

    protected static View tile(WallpaperListFragment f, int position) {
        f.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((HomeAdapter.WallpaperHolder) f.recyclerView.findViewHolderForAdapterPosition(position)).card;
    }

    protected static Intent nextStarted(Activity activity) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        return i;
    }
}
