/*
 * Builds a wallpaper listing screen for either a "you may like" list or a category passed in the
 * intent extras, with a header image, a title and an ad banner. onCreate reads the extras to
 * choose the header image URL and the title, then gives the same extras to a
 * CategoryListingFragment placed in frame_layout. The banner created at the end of onCreate is
 * kept in a field so that onPause, onResume and onDestroy can forward to it. onDestroy also
 * removes the fragment and clears both references.
 */
package hd.uhd.live.ui.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads2.BaseAdActivity;
import app.model.Category;
import app.model.Wallpaper;
import wallpaper.ui.category.CategoryListingFragment;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

import java.util.List;
import java.util.Random;

public class WallpaperListActivity extends BaseAdActivity {

    /**
     * Created in onCreate and removed in onDestroy, which then sets it to null.
     */
    public CategoryListingFragment wallpaperFragment;
    public FragmentManager fragmentManager;
    /**
     * Null until loadAdmobBanner returns; onPause, onResume and onDestroy each check it before
     * use.
     */
    public AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.requestNoTitle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_listing);
        AppUtils.adjustNavigationBarView(this);

        // These are the defaults: with no usable extras the title falls back to the app name and
        // no header image is loaded.
        String name = null;
        String avatarUrl = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("you_may_like_list")) {
                name = getResources().getString(R.string.txt_you_may_like);
                List<Wallpaper> wallpapers = (List<Wallpaper>) bundle.getSerializable("you_may_like_list");
                try {
                    // Picks any entry except the first one
                    int lowestIndex = 1;
                    int entryCount = wallpapers.size();
                    // For 5 entries, nextInt(4) gives 0..3, and adding 1 gives an index of 1..4.
                    // With one entry, nextInt(0) throws IllegalArgumentException, and a null list
                    // throws on size(). Both land in the catch and leave avatarUrl empty.
                    int pickedIndex = new Random().nextInt(entryCount - lowestIndex) + lowestIndex;
                    Wallpaper wallpaper = wallpapers.get(pickedIndex);
                    avatarUrl = wallpaper.getThumbnailUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without "category_name", name stays null and the title becomes the app name.
                if (bundle.containsKey("category_name")) {
                    name = bundle.getString("category_name");
                }

                try {
                    if (bundle.containsKey("category")) {
                        Category category = (Category) bundle.getSerializable("category");
                        try {
                            // The header URL is the category's folder path with its first image
                            // name appended. An empty images list or a null category throws into
                            // the inner catch, and avatarUrl stays empty.
                            avatarUrl = category.folderPath + category.images.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        ImageView ivTop = (ImageView) findViewById(R.id.ivTop);

        try {
            // Blank URLs are skipped, so ivTop keeps whatever the layout gives it.
            if (!AppUtils.isBlank(avatarUrl)) {
                AppUtils.loadImage(this, -1, avatarUrl, ivTop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // A null or empty name shows the app name; any other name is shown title-cased.
        tvTitle.setText(TextUtils.isEmpty(name) ? getResources().getString(R.string.app_name) : AppUtils.toTitleCase(name));

        findViewById(R.id.ivBackArrow).setVisibility(View.VISIBLE);
        findViewById(R.id.statusBarView).setVisibility(View.VISIBLE);
        findViewById(R.id.rlTitle).setVisibility(View.VISIBLE);

        findViewById(R.id.ivBackArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentManager = getSupportFragmentManager();

        wallpaperFragment = new CategoryListingFragment();
        // The fragment receives the same extras read above, so it sees the wallpaper list or the
        // category.
        wallpaperFragment.setArguments(getIntent().getExtras());

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, wallpaperFragment);
        fragmentTransaction.commit();
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.AdContainer1);
        EverPicApplication.instance.incrementSessionCount();

        // Kept in adView so the lifecycle callbacks can pause, resume and destroy the banner.
        adView = loadAdmobBanner(this, adContainer);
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
        // The fragment is removed after super.onDestroy. If the transaction throws, the exception
        // is printed and the two references are left set.
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(wallpaperFragment);
            fragmentTransaction.commit();
            fragmentManager = null;
            wallpaperFragment = null;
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
