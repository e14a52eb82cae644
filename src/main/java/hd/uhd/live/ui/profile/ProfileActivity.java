/*
 * Shows a ProfileFragment inside the category-listing layout with its title text hidden, and
 * passes the intent extras on as the fragment's arguments. The fragment reference is kept so
 * onDestroy can remove it after super.onDestroy and then clear both references; any exception from
 * that transaction is printed. Unlike the other screens here, it extends AppCompatActivity
 * directly and sets up no banner.
 */
package hd.uhd.live.ui.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragments.ProfileFragment;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

public class ProfileActivity extends AppCompatActivity {

    public FragmentManager fragmentManager;
    public ProfileFragment profileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.requestNoTitle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_listing);
        AppUtils.adjustNavigationBarView(this);
        // The layout is shared with the wallpaper listing screen, so its title text is hidden
        // here.
        findViewById(R.id.tvTitle).setVisibility(View.GONE);

        fragmentManager = getSupportFragmentManager();

        profileFragment = new ProfileFragment();
        profileFragment.setArguments(getIntent().getExtras());

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, profileFragment);
        fragmentTransaction.commit();

        EverPicApplication.instance.incrementSessionCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(profileFragment);
            fragmentTransaction.commit();

            fragmentManager = null;
            profileFragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item finishes the screen directly.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
