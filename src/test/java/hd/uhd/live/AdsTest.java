package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import app.adapter.CategoryAdapter;
import app.ads.NativeAdManager;
import app.holder.AdvertViewHolder;
import app.home.callbacks.WallpaperListFragment;
import com.greedygame.core.adview.GGAdview;
import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import stubserver.WallpaperServer;
import wallpaper.ui.category.ParentCategoryFragment;
import wallpaper.util.AppUtils;

public class AdsTest extends HomeTestBase {

    /** Installed from the store: the app asks its ad networks only then. */
    static void storeInstall() {
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("hd.uhd.live", "com.android.vending");
    }

    @Test
    public void everyAdKindAnswersNoFillAndTheScreensGoOn() throws Exception {
        useData("house_ad.json"); // AdMob picked for the interstitials
        storeInstall();
        HomeActivity home = openHome(); // the splash interstitial answered "no fill" and Home opened
        EverPicApplication app = EverPicApplication.instance;
        WallpaperListFragment popular = home.popularFragment;
        waitFor(() -> popular.adapter != null && popular.adapter.youMayLikeItems != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // interstitial for the next screen and the app-open ad: asked with the config's units, none came
        assertEquals(EverPicApplication.AdNetwork.ADMOB, app.adNetwork);
        assertEquals("ca-app-pub-0000000000000000/1000000002", app.interstitialAd.getAdUnitId());
        assertFalse(EverPicApplication.adLoading);
        assertNotNull(EverPicApplication.appOpenManager.loadCallback);
        assertNull(EverPicApplication.appOpenManager.appOpenAd);
        // native ads: Facebook asked, then AdMob and ADX; the grid stays whole, without ad rows
        assertNotNull(NativeAdManager.instance.facebookAdsManager);
        assertEquals(0, NativeAdManager.instance.adSourceMode);
        assertEquals(List.of("-1", "-2", "108", "101", "102"), ids(popular.adapter.items));

        // a tap goes through showAdThenStart: no interstitial is loaded, so the detail opens at once
        tap(tile(popular, 2));
        assertEquals(WallpaperDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // back from another app (ProcessLifecycleOwner starts AppOpenManager): no app-open ad to show, Home goes on
        this.home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        this.home.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // a banner screen: AdMob's banner answers "no fill" and GreedyGame's takes its place
        try (ActivityController<DoubleWallpaperActivity> c = Robolectric.buildActivity(DoubleWallpaperActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup banner = c.get().findViewById(R.id.AdContainer);
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof GGAdview);
        }
    }

    @Test
    public void houseAdFromTheConfigShowsItsCardPlaysItsVideoAndOpensItsLink() throws Exception {
        useData("house_ad.json");
        HomeActivity home = openHome();
        // Home downloads the ad's video into the videos folder
        File video = new File(AppUtils.getVideosFolderPath(), "ocean_loop.mp4");
        long size = Files.size(WallpaperServer.findDefaultDataFile().resolveSibling("files/videos/ocean_loop.mp4"));
        waitFor(() -> video.length() == size);

        // the carousel ends with the ad's card; a tap opens its link
        WallpaperListFragment popular = home.popularFragment;
        waitFor(() -> popular.adapter != null && popular.adapter.carouselAdapter != null);
        CategoryAdapter carousel = popular.adapter.carouselAdapter;
        int last = carousel.getItemCount() - 1;
        popular.adapter.pager.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        AdvertViewHolder card = (AdvertViewHolder) popular.adapter.pager.findViewHolderForAdapterPosition(last);
        assertEquals("Try our camera app", card.titleView.getText().toString());
        card.categoryLayout.performClick();
        Intent open = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ads.example/our-camera-app", open.getDataString());

        // the categories list starts with the ad's card, whose video plays in a loop from the downloaded file
        home.bottomNavigation.findViewById(R.id.navigation_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ParentCategoryFragment categories = home.menuFragment;
        waitFor(() -> categories.adapter != null && categories.recyclerView.findViewHolderForAdapterPosition(0) != null);
        AdvertViewHolder row = (AdvertViewHolder) categories.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Try our camera app", row.titleView.getText().toString());
        DataSource file = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.adVideo.onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64); // the system hands the view its surface
        MediaPlayer player = row.adVideo.mediaPlayer;
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 64); // what a decoder reads from this 64x64 video
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 64);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file, shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // the card takes the video's (square) shape
        assertTrue(row.adLayout.getWidth() > 0);
        assertEquals(row.adLayout.getWidth(), row.categoryLayout.getLayoutParams().height);
        row.categoryLayout.performClick();
        assertEquals("https://ads.example/our-camera-app", nextStarted(home).getDataString());
        // the row leaves the screen: the system takes its surface back, and the player ends with it
        assertTrue(row.adVideo.onSurfaceTextureDestroyed(new SurfaceTexture(0)));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void adsDisabledAsksNoAdNetwork() throws Exception {
        useData("ads_disabled.json");
        storeInstall();
        HomeActivity home = openHome();
        WallpaperListFragment popular = home.popularFragment;
        waitFor(() -> popular.adapter != null);
        EverPicApplication app = EverPicApplication.instance;
        assertEquals(EverPicApplication.AdNetwork.NONE, app.adNetwork);
        assertNull(app.interstitialAd);
        assertFalse(NativeAdManager.instance.loadRequested);
        assertNull(NativeAdManager.instance.facebookAdsManager);
        EverPicApplication.loadDownloadInterstitial(home);
        assertNull(app.facebookInterstitial);
        tap(tile(popular, 2));
        assertEquals(WallpaperDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
