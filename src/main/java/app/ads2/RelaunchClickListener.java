/*
 * Dialog click handler that restarts the splash screen: it launches a new SplashActivity carrying
 * the current intent's extras, when there are any, and then finishes the current instance.
 */
package app.ads2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import hd.uhd.live.SplashActivity;

public class RelaunchClickListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public RelaunchClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent mainIntent = new Intent(this.activity, SplashActivity.class);
        Bundle bundleExtra = this.activity.getIntent().getExtras();
        if (bundleExtra != null) {
            mainIntent.putExtras(bundleExtra);
        }
        this.activity.startActivity(mainIntent);
        this.activity.finish();
    }
}
