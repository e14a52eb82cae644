/*
 * Shows the about screen: a toolbar with an up arrow and the about title, the app name from
 * resources and "Version " followed by AppUtils.getVersionName, and it adds one session to the
 * application's count each time it is created.
 */
package hd.uhd.live.ui.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ads2.BaseAdActivity;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

/**
 * The about page: the app name and its version.
 */
public class AboutUsActivity extends BaseAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.about_us_title));

        TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
        tvAppName.setText(getString(R.string.app_name));
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText("Version " + AppUtils.getVersionName(this));
        // The session count is skipped when the application singleton is not set, so the screen
        // still opens without it.
        if (EverPicApplication.instance != null) {
            EverPicApplication.instance.incrementSessionCount();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and just finishes this screen; every
        // other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
