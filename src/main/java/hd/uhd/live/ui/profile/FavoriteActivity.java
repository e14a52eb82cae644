/*
 * Hosts either the user's downloads or favorites, chosen by the boolean "isDownload" extra.
 * onCreate sets the toolbar title and adds a HomeFragment for downloads, or a
 * WallpaperListFragment flagged with "isFavScreen" for favorites, so only one of the two fragment
 * fields is set. loadAd puts a banner into AdContainer1 and keeps it so onPause, onResume and
 * onDestroy can forward to it. onDestroy also removes whichever fragment was added.
 */
package hd.uhd.live.ui.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads2.BaseAdActivity;
import app.home.callbacks.WallpaperListFragment;
import app.service.UserService;
import app.ui.fragments.HomeFragment;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

public class FavoriteActivity extends BaseAdActivity {

    public FragmentManager fragmentManager;
    public WallpaperListFragment favoriteFragment;
    /**
     * False when the extra or the whole bundle is absent, and false selects the favorites screen.
     */
    public boolean isDownload;
        public HomeFragment downloadFragment;

    public AdView adView;

    /**
     * Until this runs, adView stays null and the lifecycle callbacks skip the banner.
     */
    public void loadAd() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.AdContainer1);
        adView = loadAdmobBanner(this, adContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isDownload = bundle.getBoolean("isDownload");
        }
        // The returned service is not kept; the call is made with the application context rather
        // than the activity.
        UserService.getInstance(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (isDownload) {
            getSupportActionBar().setTitle("My Download");
        } else {
            getSupportActionBar().setTitle("My Favorite");
        }

        fragmentManager = getSupportFragmentManager();
        if (isDownload) {
            downloadFragment = new HomeFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frame_layout, downloadFragment);
            transaction.commit();
        } else {
            favoriteFragment = new WallpaperListFragment();
            // The favorites fragment gets a fresh bundle that carries only isFavScreen = true, not
            // the intent extras.
            Bundle extras = new Bundle();
            extras.putBoolean("isFavScreen", true);
            favoriteFragment.setArguments(extras);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frame_layout, favoriteFragment);
            transaction.commit();
        }
        EverPicApplication.instance.incrementSessionCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {

            }
        }
        try {
            // A null favoriteFragment means download mode, so downloadFragment is removed instead.
            if (favoriteFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(favoriteFragment);
                transaction.commit();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(downloadFragment);
                transaction.commit();
            }
            // If a transaction throws, these assignments are skipped and the exception is printed.
            fragmentManager = null;
            favoriteFragment = null;
            downloadFragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The home item closes the screen directly.
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception e) {

            }
        }
    }
}
