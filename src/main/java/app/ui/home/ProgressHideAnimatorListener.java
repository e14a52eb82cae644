/*
 * When the animation ends, hides the rl_progress view found under the fragment's rootView. Any
 * exception or error, such as a missing root view, is swallowed silently.
 */
package app.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import hd.uhd.live.wallpapers.R;

public class ProgressHideAnimatorListener extends AnimatorListenerAdapter {
    public final FourDDetailFragment fragment;

    public ProgressHideAnimatorListener(final FourDDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            this.fragment.rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        } catch(Exception ex) {

        } catch(Error err) {

        }
    }
}
