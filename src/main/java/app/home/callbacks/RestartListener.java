/*
 * Ends one cycle of the preview loop. When the fade-in finishes, it restarts the original animator
 * after a 2000 ms delay, unless FadeInListener has recorded a cancel.
 */
package app.home.callbacks;

import android.animation.Animator;

public class RestartListener implements Animator.AnimatorListener {
    public final FadeInListener listener;
    public final Animator animator;

    public RestartListener(FadeInListener listener, Animator animator) {
        this.listener = listener;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancel of the set during the fade-in leaves cancelled true, so the set is not started
        // again.
        if (!listener.cancelled) {
            if (animator != null) {
                // The delay stays on the animator, so every later replay also waits 2000 ms.
                animator.setStartDelay(2000);
                animator.start();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
