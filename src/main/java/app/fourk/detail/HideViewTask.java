/*
 * Delayed Runnable that sets the given view to GONE, printing any exception instead of throwing.
 */
package app.fourk.detail;

import android.view.View;

public class HideViewTask implements Runnable {
    public final View view;

    public HideViewTask(FourKDetailFragment fourKDetailFragment, View viewToHide) {
        this.view = viewToHide;
    }

    @Override
    public void run() {
        try {
            this.view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
