/*
 * Runs when the progress overlay's fade-out ends and sets rl_progress to GONE. Any error is
 * swallowed, for example when rootView has already been cleared by onDestroy.
 */
package app.fourk.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import hd.uhd.live.wallpapers.R;

public class HideProgressListener extends AnimatorListenerAdapter {
    public final FourKDetailFragment fragment;

    public HideProgressListener(FourKDetailFragment fourKDetailFragment) {
        this.fragment = fourKDetailFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        try {
            this.fragment.rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        } catch (Exception | Error unused) {
        }
    }
}
