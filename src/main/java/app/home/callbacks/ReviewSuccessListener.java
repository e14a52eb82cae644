/*
 * When the review task succeeds, stores "1" under User_Already_Rated in the activity's shared
 * preferences and logs it. commit writes the value synchronously before it returns.
 */
package app.home.callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import hd.uhd.live.ui.home.HomeActivity;

public class ReviewSuccessListener implements OnSuccessListener<Void> {

    public final HomeActivity activity;

    public ReviewSuccessListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void unused) {
        activity.preferences.sharedPreferences.edit().putString("User_Already_Rated", "1").commit();
        Log.i("ReviewManager", "ReviewManager :: onSuccess");
    }
}
