/*
 * Shows a detail screen by adding a new LiveVideoDetailFragment to R.id.frame_layout and counting
 * one session on the application. The fragment gets the launching intent's extras as its
 * arguments. onDestroy clears the activity's references to the fragment and its manager.
 */
package hd.uhd.live.ui.LiveVideo;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads2.BaseAdActivity;
import live.wallpaper.ui.LiveVideoDetailFragment;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

/**
 * Hosts LiveVideoDetailFragment. Its layout also holds R.id.img_blurre, the blurred backdrop the
 * fragment fills behind its content.
 */
public class LiveVideoDetailActivity extends BaseAdActivity {

    public LiveVideoDetailFragment liveVideoDetailFragment;
    public FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_video_detail);
        mFragmentManager = getSupportFragmentManager();
        liveVideoDetailFragment = new LiveVideoDetailFragment();
        // The extras are passed through unchanged, so whatever keys the caller put on the intent
        // are what the fragment reads.
        liveVideoDetailFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.frame_layout, liveVideoDetailFragment);
        transaction.commit();
        // This runs on every onCreate, so each creation of this screen adds one to the session
        // count.
        EverPicApplication.instance.incrementSessionCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentManager = null;
        liveVideoDetailFragment = null;
    }
}
