package hd.uhd.live.ui.FourD;

import android.os.Bundle;
import android.view.View;

import d.n.a.i_2;
import d.n.a.j_2;
import d.n.a.r;

import app.ads2.BaseAdActivity;
import app.ui.home.FourDDetailFragment;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

public class FourD_DetailActivity extends BaseAdActivity {

    public FourDDetailFragment fourDDetailFragment;
    public i_2 mFragmentManager;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(9);
        getWindow().getDecorView().setSystemUiVisibility(1280);
        setContentView(R.layout.activity_wallpaper_detail);
        mFragmentManager = o();
        fourDDetailFragment = new FourDDetailFragment();
        // The detail fragment receives this activity's intent extras unchanged as its arguments.
        fourDDetailFragment.setArguments(getIntent().getExtras());
        r transaction = new d.n.a.a_2((j_2) mFragmentManager);
        transaction.b(R.id.frame_layout, fourDDetailFragment);
        transaction.f();
        transaction.d();
        EverPicApplication.instance.incrementSessionCount();
        findViewById(R.id.ivBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        f.a();
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes the fragment and drops both references. Any failure is only logged, so destroy
        // always completes.
        try {
            r transaction = new d.n.a.a_2((j_2) mFragmentManager);
            transaction.i(fourDDetailFragment);
            transaction.d();
            mFragmentManager = null;
            fourDDetailFragment=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
