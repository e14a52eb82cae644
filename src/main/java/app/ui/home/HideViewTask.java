/*
 * A Runnable that sets the target view to GONE when run; the fragment argument is accepted but not
 * kept.
 */
package app.ui.home;

import android.view.View;

public class HideViewTask implements Runnable {
    public final View target;

    public HideViewTask(final FourDDetailFragment fourDDetailFragment, final View target) {
        this.target = target;
    }

    @Override
    public void run() {
        try {
            this.target.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
