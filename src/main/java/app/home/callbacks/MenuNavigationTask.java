/*
 * Opens the screen or action for a chosen side-menu item on the home activity. The item id selects
 * one branch. Double wallpaper and auto wallpaper settings go through
 * EverPicApplication.showAdThenStart, which takes the intent, while the other screens start
 * directly. Share, about and rate first increment the application's user click count. An id
 * matching no branch does nothing.
 */
package app.home.callbacks;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import app.ui.fragments.ProfileFragment;

import app.wallpaper.core.util.Analytics;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;
import hd.uhd.live.ui.WallChanger.AlneTixSettingActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.ui.profile.AboutUsActivity;
import hd.uhd.live.ui.profile.FavoriteActivity;
import hd.uhd.live.ui.profile.Termsactivity;
import hd.uhd.live.wallpapers.R;

public class MenuNavigationTask implements Runnable {

    public final HomeActivity activity;
    public final MenuItem menuItem;

    public MenuNavigationTask(HomeActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void run() {
        // Every exception, including startActivity finding no activity, is printed and the user
        // is told the item could not be opened.
        try {
            // The ids are compared with an if/else chain, so the first match wins and later
            // branches are not checked.
            int id = menuItem.getItemId();

            // Dispatch based on menu item
            if (id == R.id.left_double_wallpaper) {
                Intent intent = new Intent(activity, DoubleWallpaperActivity.class);
                // The intent is passed on rather than started here, so the false flag and any ad
                // step are decided inside showAdThenStart.
                EverPicApplication.showAdThenStart(activity, intent, false);
            } else if (id == R.id.left_my_fav) {
                Analytics.logEvent("Home_Screen", "Fav_age", "Fav_Page_Click");
                Intent intent = new Intent(activity, FavoriteActivity.class);
                activity.startActivity(intent);
            } else if (id == R.id.left_my_downloads) {
                Analytics.logEvent("Home_Screen", "Download_Page", "Download_Page_Click");
                Intent intent = new Intent(activity, FavoriteActivity.class);
                // Favourites and downloads open the same activity, and this extra is all that
                // tells them apart.
                intent.putExtra("isDownload", true);
                activity.startActivity(intent);
            } else if (id == R.id.left_nav_share_app) {
                // A null application instance throws here, which lands in the catch and shows the
                // failure toast.
                EverPicApplication.instance.incrementUserClickCount();
                ProfileFragment.shareApp(activity);
            } else if (id == R.id.left_nav_about_us) {
                EverPicApplication.instance.incrementUserClickCount();
                Intent intent = new Intent(activity, AboutUsActivity.class);
                activity.startActivity(intent);
            } else if (id == R.id.left_nav_privacy_policy) {
                Intent intent = new Intent(activity, Termsactivity.class);
                // The privacy extra set to true is what sets this launch of Termsactivity apart.
                intent.putExtra("privacy", true);
                activity.startActivity(intent);
            } else if (id == R.id.left_nav_rate_us) {
                EverPicApplication.instance.incrementUserClickCount();
                ProfileFragment.rateApp(activity);
            } else if (id == R.id.left_nav_auto_wallpaper_settings) {
                Intent intent = new Intent(activity, AlneTixSettingActivity.class);
                EverPicApplication.showAdThenStart(activity, intent, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast names the item by its menu title, so the message matches whatever text the
            // menu shows.
            Toast.makeText(activity, "Unable to open " + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
        }
    }
}
