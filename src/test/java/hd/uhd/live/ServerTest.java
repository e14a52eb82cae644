package hd.uhd.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.WallpaperServer;

/** Base of the app tests: the stub wallpaper server runs on a free port and the app's setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected WallpaperServer server;

    @Before
    public void startServer() throws Exception {
        server = WallpaperServer.start(0);
        // a fresh process: the app's singletons would keep the previous test's application, listeners and ads,
        // and FileProvider's cached roots the previous test's storage folders
        app.service.UserService.instance = null;
        app.events2.ChannelRegistry.instance = null;
        app.ads.NativeAdManager.instance = null;
        app.reward.RewardedAdManager.instance = null;
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        System.setProperty("wallpaper.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("wallpaper.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (background requests post their answers to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
