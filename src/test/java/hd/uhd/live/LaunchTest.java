package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.service.UserService;
import g.a.a.database.PrefsManager;
import hd.uhd.live.ui.home.HomeActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class LaunchTest extends ServerTest {
    @Test
    public void splashRegistersUserAndOpensHome() throws Exception {
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            ShadowActivity shadow = shadowOf(c.get());
            waitFor(() -> shadow.peekNextStartedActivity() != null);
            Intent next = shadow.getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            String userId = PrefsManager.getInstance(c.get()).getUserId();
            assertEquals(server.userIds().get(0), userId);
            assertNotNull(UserService.getInstance(c.get()).currentUser.extra);
        }
    }
}
