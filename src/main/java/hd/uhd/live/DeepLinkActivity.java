package hd.uhd.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hd.uhd.live.ui.home.HomeActivity;

/**
 * Empty activity that forwards the user either to the home screen or to the
 * splash screen, passing on the extras it received, and then closes itself.
 */

public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // Once homeScreenOpen is set, the existing home screen is reused instead of going through
        // the splash.
        if (EverPicApplication.homeScreenOpen) {
            // Bring the home screen back to the front
            intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP removes screens above home, and SINGLE_TOP hands the intent to the running
            // instance instead of recreating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            // Start at the splash screen instead
            intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        try {
            // Only the nested "bundle" extra is forwarded, with its entries as top-level extras.
            // When it is missing, nothing is forwarded.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("bundle"))
                intent.putExtras(getIntent().getBundleExtra("bundle"));
        }catch (Exception e){
            e.printStackTrace();
        }
        startActivity(intent);
        // Close the activity
        finish();
    }
}
