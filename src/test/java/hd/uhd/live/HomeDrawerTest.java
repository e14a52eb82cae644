/*
 * Tests the Home screen's navigation drawer, the feed's search and settings buttons, and how Home
 * reacts to flags in the config data set. pick sends one drawer menu action, lets the drawer
 * settle and returns the activity the action started. The config tests choose a stub data set with
 * useData before openHome, because the dialogs and the ad network are decided while Home starts.
 * They then read the dialogs Robolectric recorded and click their buttons, checking the intents
 * started and whether Home finishes.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.home.callbacks.WallpaperListFragment;
import g.a.a.database.PrefsManager;
import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;
import hd.uhd.live.ui.Search.SearchWallpaperActivity;
import hd.uhd.live.ui.WallChanger.AlneTixSettingActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.ui.profile.AboutUsActivity;
import hd.uhd.live.ui.profile.FavoriteActivity;
import hd.uhd.live.ui.profile.ProfileActivity;
import hd.uhd.live.ui.profile.Termsactivity;
import hd.uhd.live.wallpapers.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeDrawerTest extends HomeTestBase {

    /**
     * Returns the next started activity, or null when the menu action started none. settle runs
     * after the action, so the drawer's close animation has finished before the caller checks its
     * state.
     */
    static Intent pick(HomeActivity home, int itemId) {
        Menu menu = home.navigationView.getMenu();
        menu.performIdentifierAction(itemId, 0);
        settle(home.findViewById(R.id.drawer_layout));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerItemsAndFeedButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = openHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        WallpaperListFragment popular = home.popularFragment;

        // The menu icon sits in the Popular feed's own view, not in Home's toolbar. Opening the
        // drawer goes through that fragment's rootView.
        popular.rootView.findViewById(R.id.iv_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        assertEquals(DoubleWallpaperActivity.class.getName(), pick(home, R.id.left_double_wallpaper).getComponent().getClassName());
        assertFalse("the drawer closes on a pick", drawer.isDrawerOpen(GravityCompat.START));
        Intent favourites = pick(home, R.id.left_my_fav);
        assertEquals(FavoriteActivity.class.getName(), favourites.getComponent().getClassName());
        // My favourites and My downloads open the same FavoriteActivity. The isDownload extra is
        // what tells them apart: false here, true below.
        assertFalse(favourites.getBooleanExtra("isDownload", false));
        Intent downloads = pick(home, R.id.left_my_downloads);
        assertEquals(FavoriteActivity.class.getName(), downloads.getComponent().getClassName());
        assertTrue(downloads.getBooleanExtra("isDownload", false));
        assertEquals(AlneTixSettingActivity.class.getName(), pick(home, R.id.left_nav_auto_wallpaper_settings).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), pick(home, R.id.left_nav_about_us).getComponent().getClassName());
        Intent privacy = pick(home, R.id.left_nav_privacy_policy);
        assertEquals(Termsactivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy policy item reuses Termsactivity and selects the privacy text with the
        // boolean extra "privacy".
        assertTrue(privacy.getBooleanExtra("privacy", false));

        // the feed's search and settings buttons
        popular.rootView.findViewById(R.id.rlSearch).performClick();
        assertEquals(SearchWallpaperActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        popular.rootView.findViewById(R.id.img_setting).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void updateAvailableAndMaintenanceFollowTheConfig() throws Exception {
        useData("update_and_maintenance.json");
        HomeActivity home = openHome();
        // maintenance: a dialog with the server's message whose OK closes the app
        Dialog maintenance = ShadowDialog.getLatestDialog();
        assertEquals("We are improving the servers. Please come back later.",
                ((TextView) maintenance.findViewById(R.id.txt_dialog_description)).getText().toString());
        // A single shown dialog confirms that the update in this data set, which is not forced,
        // opens no dialog of its own at start.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // an update that is not forced shows no dialog at once, but the tag in the "you may like" row
        WallpaperListFragment popular = home.popularFragment;
        // Position 1 of the Popular list is the "you may like" row, which carries the update tag.
        // The test waits until that row's holder is bound.
        waitFor(() -> popular.adapter != null && popular.recyclerView.findViewHolderForAdapterPosition(1) != null);
        View tag = popular.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llUpdateTag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        tag.performClick();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button puts the update off. After idling, the dialog is expected to be
        // dismissed while the maintenance dialog stays open.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isShowing());
        maintenance.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void adNetworksThatAllEqualTheLastOneDoNotHangHome() throws Exception {
        // no ad_flag entry differs from the last network: Home still starts (a fault here hangs the test, no timeout can end it)
        useData("same_ad_flags.json");
        PrefsManager prefs = PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The preference is written before openHome, so Home starts with an earlier network
        // already recorded. With every ad_flag entry equal to it, Home must still settle on ADMOB
        // and keep running.
        prefs.sharedPreferences.edit().putString(prefs.lastAdNetworkKey, "AM").commit(); // picked at an earlier start
        HomeActivity home = openHome();
        assertEquals(EverPicApplication.AdNetwork.ADMOB, EverPicApplication.instance.adNetwork);
        assertFalse(home.isFinishing());
    }

    @Test
    public void forcedUpdateAndOldAppDialogs() throws Exception {
        useData("forced_update.json");
        PackageInfo oldApp = new PackageInfo();
        // Installs a package under this name so Home finds it installed at start and shows the
        // second dialog, which offers to uninstall it.
        oldApp.packageName = "hd.uhd.ai.livewallpaper";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(oldApp);
        HomeActivity home = openHome();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The two dialogs are read from the end of the shown list: the forced update comes second
        // to last and the old-app dialog last.
        AlertDialog forced = (AlertDialog) shown.get(shown.size() - 2);
        AlertDialog old = (AlertDialog) shown.get(shown.size() - 1);
        assertEquals("a forced update cannot be put off", View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        old.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = nextStarted(home);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:hd.uhd.ai.livewallpaper", uninstall.getDataString());
        // Accepting the forced update opens the store URL from the config and finishes Home, so
        // the app cannot be used without updating.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://store.example/new-version", nextStarted(home).getDataString());
        assertTrue(home.isFinishing());
    }
}
