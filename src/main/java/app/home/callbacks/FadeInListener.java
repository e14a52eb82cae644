/*
 * Keeps the lock-screen preview looping. When the slide-up and fade-out set ends without a cancel,
 * it moves firstContainer back to its start and fades it in over 800 ms. It then hands the
 * finished set to RestartListener, which replays it. The cancelled flag is shared with
 * RestartListener so that one cancel stops the loop.
 */
package app.home.callbacks;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInListener implements Animator.AnimatorListener {
    public final SetWallpaperFragment fragment;
    public boolean cancelled;

    public FadeInListener(SetWallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Cleared on each start, so a cancel from an earlier run does not block this run.
        cancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // firstContainer is null after onDestroy, so the loop ends there.
            if (fragment.firstContainer == null) {
                return;
            }
            fragment.firstContainer.setTranslationY(0);
            Animator fadeIn = ObjectAnimator.ofFloat(fragment.firstContainer, View.ALPHA, 0, 1).setDuration(800);
            fadeIn.start();
            fadeIn.addListener(new RestartListener(this, animation));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
