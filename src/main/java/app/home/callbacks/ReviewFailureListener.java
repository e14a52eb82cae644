/*
 * Handles a failed review task by logging a fixed message and printing the stack trace. Nothing is
 * stored, so the rated flag stays as it was.
 */
package app.home.callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import hd.uhd.live.ui.home.HomeActivity;

public class ReviewFailureListener implements OnFailureListener {

    public final HomeActivity activity;

    public ReviewFailureListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        Log.i("ReviewManager", "ReviewManager :: onFailure Exception");
        exception.printStackTrace();
    }
}
