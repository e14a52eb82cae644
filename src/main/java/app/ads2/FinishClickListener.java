/*
 * Dialog click handler that closes the SplashActivity it was built with, whichever button was
 * pressed.
 */
package app.ads2;

import android.content.DialogInterface;

import hd.uhd.live.SplashActivity;

public class FinishClickListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public FinishClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
