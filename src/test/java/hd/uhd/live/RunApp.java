package hd.uhd.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.model.Wallpaper;
import hd.uhd.live.ui.home.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * "Run the app" (README), not one of the tests (surefire's default includes leave it out):
 * {@code mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false}. Robolectric is the
 * host: it starts stubs/server, launches the launcher activity with the setting pointing at the
 * server, starts the screen the app asks for, and prints what the user sees there.
 */
public class RunApp extends ServerTest {

    @Test
    public void run() throws Exception {
        System.out.println("Wallpaper server stand-in at " + server.baseUrl());
        Intent next;
        try (ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup()) {
            waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, next).setup()) {
            HomeActivity home = c.get();
            waitFor(() -> wallpapers(home).size() > 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            collectTexts(home.getWindow().getDecorView(), texts);
            List<Wallpaper> grid = wallpapers(home);
            List<String> names = new ArrayList<>();
            for (Wallpaper w : grid) names.add(w.name);
            System.out.println();
            System.out.println("Current activity: " + home.getClass().getName());
            System.out.println("Visible texts: " + texts);
            System.out.println("Wallpapers in the grid: " + grid.size() + " " + names);
            System.out.println();
        }
    }

    /** The wallpapers of the home feed (the grid's other rows: category carousel, ads). */
    private static List<Wallpaper> wallpapers(HomeActivity home) {
        List<Wallpaper> out = new ArrayList<>();
        if (home.popularFragment != null) {
            for (Wallpaper w : new ArrayList<>(home.popularFragment.wallpapers)) {
                if (w != null && w.name != null) out.add(w);
            }
        }
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
