/*
 * Sets a view's background color from each animation frame. The animator must produce Integer
 * values; any other value fails the cast, and the exception is only printed.
 */
package app.home.callbacks;

import android.animation.ValueAnimator;
import android.view.View;

public final class ColorFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final View colorTarget;

    public ColorFadeListener(View target) {
        this.colorTarget = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            this.colorTarget.setBackgroundColor(((Integer) animator.getAnimatedValue()).intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
