/*
 * Walks through the Home feed tabs against the stub server in one test. On Popular it checks the
 * carousel and "you may like" rows, the carousel's timed page turn, paging on scroll, pull to
 * refresh and opening a detail with the image folder paths. It then checks the Live and 4K tabs,
 * which open different detail activities, and how a missing rotation sensor stops the 4K detail.
 * Back from the 4K tab returns to Popular. The steps share one HomeActivity and the server's last
 * recorded forms, so their order matters.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import app.adapter.HomeAdapter;
import app.home.callbacks.WallpaperListFragment;
import app.model.Wallpaper;
import hd.uhd.live.ui.FourKWall.FourKDetailActivity;
import hd.uhd.live.ui.LiveVideo.LiveVideoDetailActivity;
import hd.uhd.live.ui.category.WallpaperListActivity;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

public class HomeFeedTest extends HomeTestBase {

    @Test
    public void feedTabsPageRefreshAndOpenDetails() throws Exception {
        HomeActivity home = openHome();
        assertNull("no config flag is on, so no dialog", ShadowDialog.getLatestDialog());
        WallpaperListFragment popular = home.popularFragment;
        // youMayLikeItems is filled by a separate request. Waiting for it means both rows are in
        // place before the item ids are compared.
        waitFor(() -> popular.adapter != null && popular.adapter.youMayLikeItems != null);
        // Popular: carousel and "you may like" rows, then the first page of the most downloaded
        assertEquals(List.of("-1", "-2", "108", "101", "103", "110", "105"), ids(popular.adapter.items));
        assertEquals("1", server.lastForm("get_trending_wallpaper").get("type"));
        assertEquals(3, popular.adapter.carouselAdapter.getItemCount());
        // the carousel turns its page every 5 s
        assertEquals(0, popular.adapter.pager.getCurrentPosition());
        // Idling the main looper for 6 s runs the 5 s timer once, so the carousel moves from page
        // 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, popular.adapter.pager.getCurrentPosition());
        // Carousel page 1 is the "Abstract" category, so the tap opens WallpaperListActivity with
        // that name.
        tap(popular.adapter.pager.findViewHolderForAdapterPosition(1).itemView);
        Intent category = nextStarted(home);
        assertEquals(WallpaperListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Abstract", category.getStringExtra("category_name"));
        assertEquals("1", server.lastForm("get_random_wallpaper_type_wise").get("type"));
        HomeAdapter.YouMayLikeHolder youMayLike = (HomeAdapter.YouMayLikeHolder) popular.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, youMayLike.container.getVisibility());
        assertEquals(5, youMayLike.recycler.getAdapter().getItemCount());

        // scrolling to the end asks for page 2 without the ids already shown
        popular.recyclerView.scrollBy(0, 5000);
        // 7 items before and 12 after: the two rows plus page 1, then the five wallpapers of page
        // 2 appended at indexes 7 to 11.
        waitFor(() -> popular.adapter.items.size() == 12);
        assertEquals("2", server.lastForm("get_trending_wallpaper").get("index"));
        // The avoid list is the ids of page 1, in display order, joined with commas. The two row
        // ids are not in it.
        assertEquals("108,101,103,110,105", server.lastForm("get_trending_wallpaper").get("avoid_item_ids"));
        assertEquals(List.of("109", "112", "107", "102", "104"), ids(popular.adapter.items).subList(7, 12));

        // pull to refresh reloads page 1
        popular.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullToRefresh(popular.refreshLayout);
        // Both the request index and the size are awaited, because the refresh must replace the 12
        // items with the 7 of page 1.
        waitFor(() -> "1".equals(server.lastForm("get_trending_wallpaper").get("index")) && popular.adapter.items.size() == 7);
        assertEquals("", server.lastForm("get_trending_wallpaper").get("avoid_item_ids"));

        // a tap on a wallpaper opens its detail with the folders the list came with
        tap(tile(popular, 2));
        Intent detail = nextStarted(home);
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("108", ((Wallpaper) detail.getSerializableExtra("post")).id);
        assertEquals(server.baseUrl() + "/files/full/", detail.getStringExtra("wallpaperFolderPath"));
        assertEquals(server.baseUrl() + "/files/thumbs/", detail.getStringExtra("thumbimagepath"));

        // Live tab
        home.bottomNavigation.findViewById(R.id.navigation_live_wall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperListFragment live = home.liveFragment;
        waitFor(() -> live.adapter != null);
        assertSame(live, home.currentFragment);
        // The tab switch hides the Popular fragment instead of removing it, so the same fragment
        // instance can become current again on back.
        assertTrue(popular.isHidden());
        assertEquals(List.of("302", "301"), ids(live.adapter.items));
        tap(tile(live, 0));
        detail = nextStarted(home);
        assertEquals(LiveVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/videos/fire_dance.mp4", ((Wallpaper) detail.getSerializableExtra("post")).videoPath);

        // 4K tab; its detail needs the rotation sensor: without one a dialog says so and nothing opens
        home.bottomNavigation.findViewById(R.id.navigation_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperListFragment fourK = home.otherFragment;
        waitFor(() -> fourK.adapter != null);
        assertEquals(List.of("202", "201"), ids(fourK.adapter.items));
        tap(tile(fourK, 1));
        // With no rotation-vector sensor registered, the tap shows a dialog and starts no
        // activity. After the sensor is added, the same tap opens FourKDetailActivity.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Sensor not available", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        tap(tile(fourK, 1));
        detail = nextStarted(home);
        assertEquals(FourKDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", ((Wallpaper) detail.getSerializableExtra("post")).id);

        // back returns to the Popular tab
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(popular, home.currentFragment);
        assertFalse(home.isFinishing());
    }
}
