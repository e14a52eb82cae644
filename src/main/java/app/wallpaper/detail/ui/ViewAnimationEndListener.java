/*
 * Animator listener that starts the fragment's pulse animation on the given view once an animation
 * ends, chaining the two animations on that view.
 */
package app.wallpaper.detail.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimationEndListener extends AnimatorListenerAdapter {
    public final WallpaperDetailFragment fragment;
    public final View view;

    public ViewAnimationEndListener(WallpaperDetailFragment detailFragment, View btn) {
        this.fragment = detailFragment;
        this.view = btn;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        fragment.startPulseAnimation(view);
    }
}
