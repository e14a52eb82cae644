/*
 * Opens the 4K detail screen in a full-screen window: onCreate adds one new FourKDetailFragment
 * into R.id.frame_layout, counts a session and wires the back button, and onDestroy removes that
 * same fragment and clears both fields.
 */
package hd.uhd.live.ui.FourKWall;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads2.BaseAdActivity;
import app.fourk.detail.FourKDetailFragment;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

/**
 * Hosts FourKDetailFragment the way FourD_DetailActivity hosts the 4D screen. The extras "post",
 * "wallpaperFolderPath", "thumbimagepath" and "videoFolderPath" become the fragment's arguments.
 */
public class FourKDetailActivity extends BaseAdActivity {

    public FourKDetailFragment fourKDetailFragment;
    public FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature has to be requested before setContentView, since Android throws once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Lays the content out behind the status and navigation bars, so the wallpaper can fill
        // the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper_detail);
        mFragmentManager = getSupportFragmentManager();
        fourKDetailFragment = new FourKDetailFragment();
        fourKDetailFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.frame_layout, fourKDetailFragment);
        transaction.commit();
        EverPicApplication.instance.incrementSessionCount();
        findViewById(R.id.ivBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal runs after super.onDestroy, so a failure such as committing after the state was
        // saved is caught and logged instead of crashing the close.
        try {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(fourKDetailFragment);
            transaction.commit();
            mFragmentManager = null;
            fourKDetailFragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
