package hd.uhd.live.ui.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import d.n.a.i_2;
import d.n.a.j_2;
import d.n.a.r;

import app.ads2.BaseAdActivity;
import app.home.callbacks.WallpaperListFragment;
import app.service.UserService;
import app.ui.fragments.HomeFragment;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

/**
 * Shows either the user's downloads or favourites, chosen once in onCreate by the "isDownload"
 * extra.
 */
public class FavoriteActivity extends BaseAdActivity {

    public i_2 fragmentManager;
    public WallpaperListFragment favoriteFragment;
    /**
     * False when the activity starts without extras or without the "isDownload" key, which opens
     * the favourites screen.
     */
    public boolean isDownload;
        public HomeFragment downloadFragment;

    public AdView adView;

    /**
     * onCreate does not call this, so adView stays null and the lifecycle methods skip it until
     * loadAd is called.
     */
    public void loadAd() {
        LinearLayout AdContainer1 = (LinearLayout) findViewById(R.id.AdContainer1);
        adView = loadAdmobBanner(this, AdContainer1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isDownload = bundle.getBoolean("isDownload");
        }
        UserService.getInstance(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        x(toolbar);
        t().n(true);
        t().m(true);
        if (isDownload) {
            t().r("My Download");
        } else {
            t().r("My Favorite");
        }

        fragmentManager = o();
        if (isDownload) {
            downloadFragment = new HomeFragment();
            r transaction = new d.n.a.a_2((j_2) fragmentManager);
            transaction.b(R.id.frame_layout, downloadFragment);
            transaction.f();
            transaction.d();
        } else {
            favoriteFragment = new WallpaperListFragment();
            Bundle extras = new Bundle();
            // Tells the shared list fragment to act as the favourites screen.
            extras.putBoolean("isFavScreen", true);
            favoriteFragment.setArguments(extras);

            r transaction = new d.n.a.a_2((j_2) fragmentManager);
            transaction.b(R.id.frame_layout, favoriteFragment);
            transaction.f();
            transaction.d();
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
            // Exactly one of the two fragments was created, so a null favoriteFragment means the
            // download fragment is the one attached.
            if (favoriteFragment != null) {
                r transaction = new d.n.a.a_2((j_2) fragmentManager);
                transaction.i(favoriteFragment);
                transaction.d();
            } else {
                r transaction = new d.n.a.a_2((j_2) fragmentManager);
                transaction.i(downloadFragment);
                transaction.d();
            }
            // These fields are cleared only if the removal succeeds.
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
