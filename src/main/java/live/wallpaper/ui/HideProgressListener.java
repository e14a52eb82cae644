/*
 * Animator callback that sets the fragment's progress overlay to GONE once its fade-out ends, so
 * the transparent overlay no longer takes part in layout or touches.
 */
package live.wallpaper.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import hd.uhd.live.wallpapers.R;

public class HideProgressListener extends AnimatorListenerAdapter {
    public final LiveVideoDetailFragment fragment;

    public HideProgressListener(LiveVideoDetailFragment liveVideoDetailFragment) {
        this.fragment = liveVideoDetailFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            // rootView is set to null in the fragment's onDestroy, so a late callback can throw;
            // the error is ignored.
            fragment.rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        }catch(Exception e){} catch (Error er) {}
    }
}
